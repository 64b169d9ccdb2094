/*
 * Waits 280 milliseconds, then asks the held BringIntoViewRequester to scroll its attached element
 * into view, packaged as a suspend function value taking a scope.
 */
package com.solnera.customer.ui.assist

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.relocation.BringIntoViewRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** Scrolls the note field into view after a short delay. */
@OptIn(ExperimentalFoundationApi::class)
internal class BringNoteIntoView(
    private val bringIntoView: BringIntoViewRequester,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The delay is cancellable, so cancelling the calling coroutine during this wait skips the
        // scroll entirely.
        delay(280)
        bringIntoView.bringIntoView()
    }
}
