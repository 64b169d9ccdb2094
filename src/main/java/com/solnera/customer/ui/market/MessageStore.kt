/*
 * Holds the session's chat threads in a snapshot list, seeded with three sample conversations.
 * threadFor reuses the first thread whose listingId matches the listing; otherwise it builds one
 * with id "t-" plus the listing id and an avatar colour picked from AVATARS by the seller name's
 * hash, and inserts it at index 0 so it appears first. The mod call keeps that index non-negative
 * even when hashCode is negative, unlike the % operator.
 */
package com.solnera.customer.ui.market

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.Color

/** Oturum-içi mesajlaşma durumu. */
object MessageStore {
    /**
     * Only the first seed thread links to a listing, "p1"; the others have a null listingId.
     */
    val threads: SnapshotStateList<ChatThread> = mutableStateListOf(
        ChatThread(
            "t-p1", "Mehmet K.", Color(0xFF1E88E5), ThreadType.Parca,
            "Fiat Egea sağ ön far — orijinal", "2.450 ₺", "p1",
            listOf(
                ChatMessage(true, "Merhaba, far hâlâ satılık mı?", "13:58"),
                ChatMessage(false, "Evet satılık. Tırnakları sağlam, camında çizik yok.", "14:05"),
            ), unread = 1,
        ),
        ChatThread(
            "t-tr", "Ege Oto Taşıma", Color(0xFF0F766E), ThreadType.Transfer,
            "Manisa → Antalya · 15 Kasım", "1.800 ₺", null,
            listOf(ChatMessage(false, "Merhaba, 14 Kasım Cumartesi seferimizde 2 motor yerimiz var. 1.800 ₺ teklif verdik.", "Dün")),
            unread = 1,
        ),
        ChatThread(
            "t-noyan", "Noyan Lastik", Color(0xFFFF5A0A), ThreadType.Isletme,
            "Yol yardım · Ahmetli – Salihli", "1.500 ₺", null,
            listOf(
                ChatMessage(true, "Yarın sabah lastik değişimi için gelebilir miyim?", "Pzt"),
                ChatMessage(false, "Tabii, 7/24 açığız. Bekliyoruz 🙂", "Pzt"),
            ),
        ),
    )

    /**
     * Recomputed on every read and not cached, so MarketUi.openChat setting one thread to zero
     * lowers it at once; example: unread counts 1, 1, 0 give 2.
     */
    val totalUnread: Int get() = threads.sumOf { it.unread }

    /** İlan için mevcut sohbet iş parçacığı; yoksa oluştur ve listenin başına koy. */
    fun threadFor(l: PartListing): ChatThread = threads.firstOrNull { it.listingId == l.id }
        ?: ChatThread(
            "t-${l.id}", l.seller, AVATARS[l.seller.hashCode().mod(AVATARS.size)],
            ThreadType.Parca, l.title, l.price.priceText(), l.id,
        ).also { threads.add(0, it) }
}
