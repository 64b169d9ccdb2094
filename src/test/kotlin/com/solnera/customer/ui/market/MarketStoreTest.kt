/*
 * Checks three behaviours. threadFor returns a listing's existing thread, or inserts a new one at
 * index 0 and returns that same one on later calls. priceText puts a dot between each group of
 * three digits. openChat zeroes a thread's unread count, which unreadMessages() follows, and sets
 * chat and startOffer.
 */
package com.solnera.customer.ui.market

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

/** Plain JVM test: the stores are global snapshot state, kept out of the Robolectric sandbox the Compose tests share. */
class MarketStoreTest {
    @Test
    fun threadForReusesListingThreadOrCreatesOneOnTop() {
        val p1 = MarketStore.listings.first { it.id == "p1" }
        assertSame(MessageStore.threads.first { it.id == "t-p1" }, MessageStore.threadFor(p1))

        // "polygenelubricants".hashCode() == Int.MIN_VALUE: avatar index must stay in range.
        val l = p1.copy(id = "x-new", seller = "polygenelubricants", price = 12500)
        // The size is taken before threadFor, so the two size checks prove one insert by the first
        // call and none by the repeat.
        val n = MessageStore.threads.size
        val t = MessageStore.threadFor(l)
        assertSame(t, MessageStore.threads[0])
        assertEquals(n + 1, MessageStore.threads.size)
        // Seller becomes name, title becomes topic, and price 12500 is formatted as "12.500 ₺".
        assertEquals(listOf("x-new", "polygenelubricants", l.title, "12.500 ₺"), listOf(t.listingId, t.name, t.topic, t.topicPrice))
        assertEquals(ThreadType.Parca, t.type)
        assertSame(t, MessageStore.threadFor(l))
        assertEquals(n + 1, MessageStore.threads.size)
    }

    @Test
    fun priceTextGroupsThousandsWithDots() {
        // For example 1234567 is grouped from the right as 1.234.567, and 0 and 890 get no dot.
        assertEquals(listOf("0 ₺", "890 ₺", "2.450 ₺", "1.234.567 ₺"), listOf(0, 890, 2450, 1234567).map { it.priceText() })
    }

    @Test
    fun openChatClearsUnreadAndBadgeFollows() {
        val t = MessageStore.threads.first { it.id == "t-tr" }
        // Forcing 3 unread makes the expected badge drop exact: before minus 3.
        t.unread = 3
        val before = unreadMessages()
        MarketUi.openChat(t, offer = true)
        assertEquals(0, t.unread)
        assertEquals(before - 3, unreadMessages())
        assertTrue(MarketUi.startOffer)
        assertSame(t, MarketUi.chat)
        // Resets the MarketUi globals so later tests in the same JVM do not start with an open
        // chat or offer.
        MarketUi.chat = null
        MarketUi.startOffer = false
    }
}
