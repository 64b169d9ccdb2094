package com.solnera.customer.ui.assist

internal class AssistRequestScreenAssistRequestScreenClosure6x1x3x12x1(
    private val receiver: AssistRequestViewModel,
) : () -> Unit {
    override fun invoke() {
        receiver.continueToSummary()
    }
}
