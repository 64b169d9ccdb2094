/*
 * Renders a multi-line notes field bound to state.notes. Each edit goes to onNotes, and the text
 * changes only once the caller updates state.
 */
package com.solnera.customer.ui.assist

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

internal class NotesInput(
    private val state: AssistRequestUiState,
    private val onNotes: (String) -> Unit,
) {
    @Composable
    operator fun invoke() {
        SoftInput(
            value = state.notes,
            onValueChange = onNotes,
            placeholder = "İsteğe bağlı not",
            singleLine = false,
            minHeight = 78.dp,
        )
    }
}
