package com.solnera.customer.ui.assist

internal class AssistRequestScreenAssistRequestScreenClosure6x1x3x4x1(private val receiver: AssistRequestViewModel) : (String) -> Unit {
    override fun invoke(note: String) {
        receiver.onNotes(note)
    }
}
