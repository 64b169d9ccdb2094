/*
 * Forwards each edited note to AssistRequestViewModel.onNotes as a plain (String) -> Unit.
 */
package com.solnera.customer.ui.assist

internal class OnNotesChange(private val receiver: AssistRequestViewModel) : (String) -> Unit {
    override fun invoke(note: String) {
        receiver.onNotes(note)
    }
}
