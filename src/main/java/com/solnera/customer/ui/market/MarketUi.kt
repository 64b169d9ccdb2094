/*
 * Singleton screen state for the marketplace: which listing detail, chat or offer sheet is open,
 * plus a pending toast message. openDetail counts a view before showing the detail, and openChat
 * clears the thread's unread count and sets the offer flag before assigning chat.
 */
package com.solnera.customer.ui.market

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/** Pazaryeri ekran durumu: detay / sohbet / teklif sayfaları. */
object MarketUi {
    var detail by mutableStateOf<PartListing?>(null)
    var chat by mutableStateOf<ChatThread?>(null)
    var startOffer by mutableStateOf(false)
    var newListing by mutableStateOf(false)
    var toast by mutableStateOf<String?>(null)
    var offerFor by mutableStateOf<Pair<ChatThread, PartListing?>?>(null)

    fun openDetail(l: PartListing) {
        MarketStore.extraViews[l.id] = (MarketStore.extraViews[l.id] ?: 0) + 1
        detail = l
    }

    fun openChat(t: ChatThread, offer: Boolean = false) {
        t.unread = 0
        startOffer = offer
        chat = t
    }
}
