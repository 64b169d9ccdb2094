package com.solnera.customer.ui.assist

internal class TowCallScreenTowCallScreenClosure13x1x5x2x1x1x6x1x1x2x1(private val receiver: Any?) : (String) -> Unit {
    override fun invoke(notes: String) {
        return (receiver as AssistRequestViewModel).onNotes(notes)
    }
}
