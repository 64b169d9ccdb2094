package com.solnera.customer.ui.assist

// Wrapper for onCondition
internal class AssistRequestScreenAssistRequestScreenClosure6x1x3x10x1(private val receiver: AssistRequestViewModel) : (VehicleConditionOption) -> Unit {
    override fun invoke(option: VehicleConditionOption) {
        receiver.onCondition(option)
    }
}
