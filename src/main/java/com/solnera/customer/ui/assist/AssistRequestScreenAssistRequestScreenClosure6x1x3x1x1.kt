package com.solnera.customer.ui.assist

// Wrapper for clearReady
internal class AssistRequestScreenAssistRequestScreenClosure6x1x3x1x1(private val receiver: AssistRequestViewModel) : () -> Unit {
    override fun invoke() {
        receiver.clearReady()
    }
}
