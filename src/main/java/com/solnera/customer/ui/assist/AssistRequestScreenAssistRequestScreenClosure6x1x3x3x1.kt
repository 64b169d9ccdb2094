package com.solnera.customer.ui.assist

internal class AssistRequestScreenAssistRequestScreenClosure6x1x3x3x1(private val receiver: AssistRequestViewModel) : (String) -> Unit {
    override fun invoke(plate: String) {
        receiver.onPlate(plate)
    }
}
