/*
 * Exposes the view model's clearReady as a no-argument function value.
 */
package com.solnera.customer.ui.assist

// Wrapper for clearReady
internal class ClearReady(private val receiver: AssistRequestViewModel) : () -> Unit {
    override fun invoke() {
        receiver.clearReady()
    }
}
