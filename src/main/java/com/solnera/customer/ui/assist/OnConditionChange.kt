/*
 * Turns the view model's onCondition into a function value that takes the chosen condition.
 */
package com.solnera.customer.ui.assist

// Wrapper for onCondition
internal class OnConditionChange(private val receiver: AssistRequestViewModel) : (VehicleConditionOption) -> Unit {
    override fun invoke(option: VehicleConditionOption) {
        receiver.onCondition(option)
    }
}
