/*
 * An end-to-end market flow over the global MarketStore and MessageStore objects. It opens listing
 * p2, taps "Mesaj gönder", types and sends a message, and backs out twice. It then swaps
 * MessagesScreen in to check that the listing's thread carries the sent message. MarketHost is
 * stacked in the same Box, so the detail and chat screens show over whichever base screen is
 * composed. Since the stores are global, state left by other tests in the same process is visible
 * here.
 */
package com.solnera.customer.ui.market

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import com.solnera.testing.SolneraTestRunner

@RunWith(SolneraTestRunner::class)
class MarketFlowTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun openListingMessageSellerAndSeeThreadInMessages() {
        var messages by mutableStateOf(false)
        rule.setContent {
            Box {
                // Flipping messages later recomposes this Box with MessagesScreen in place of
                // MarketScreen; setContent is not called again.
                if (messages) MessagesScreen(0.dp, 0.dp) else MarketScreen(0.dp, 0.dp)
                MarketHost()
            }
        }
        val l = MarketStore.listings.first { it.id == "p2" }
        // The view count is read before any click; after opening the listing and tapping "Mesaj
        // gönder" it must be exactly one higher, e.g. 5 becomes 6.
        val views = MarketStore.views(l)
        rule.onNodeWithText(l.title).performClick()
        rule.onNodeWithText("Mesaj gönder").performClick()
        assertEquals(views + 1, MarketStore.views(l))
        // The chat input is found as the only node with a set-text action; a second text field on
        // screen would make onNode fail.
        rule.onNode(hasSetTextAction()).performTextInput("Balata hâlâ satılık mı?")
        rule.onNodeWithContentDescription("Gönder").performClick()
        // Several "Geri" buttons can exist at once; the last match is pressed twice, closing the
        // chat first and then the detail.
        rule.onAllNodesWithContentDescription("Geri").onLast().performClick() // sohbet
        rule.onAllNodesWithContentDescription("Geri").onLast().performClick() // detay
        messages = true
        // Expects p2 to be priced 890, shown after its title in the same "890 ₺" format that
        // priceText produces.
        rule.onNodeWithText("${l.title} · 890 ₺").assertExists()
        val t = MessageStore.threads.first()
        assertEquals("p2", t.listingId)
        assertTrue(t.messages.any { it.mine && it.text == "Balata hâlâ satılık mı?" })
    }
}
