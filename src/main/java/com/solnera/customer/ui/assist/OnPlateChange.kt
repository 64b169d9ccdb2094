/*
 * Forwards each edited plate text to AssistRequestViewModel.onPlate as a plain (String) -> Unit.
 */
package com.solnera.customer.ui.assist

internal class OnPlateChange(private val receiver: AssistRequestViewModel) : (String) -> Unit {
    override fun invoke(plate: String) {
        receiver.onPlate(plate)
    }
}
