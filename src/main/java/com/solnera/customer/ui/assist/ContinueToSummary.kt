/*
 * Exposes the view model's continueToSummary as a no-argument function value.
 */
package com.solnera.customer.ui.assist

internal class ContinueToSummary(
    private val receiver: AssistRequestViewModel,
) : () -> Unit {
    override fun invoke() {
        receiver.continueToSummary()
    }
}
