/*
 * Holds one conversation as Compose snapshot state, so changes to its message list, unread count
 * or typing flag recompose every reader, while the constructor's seed and unread values only set
 * the starting state.
 */
package com.solnera.customer.ui.market

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color

class ChatThread(
    val id: String,
    val name: String,
    val avatarColor: Color,
    val type: ThreadType,
    val topic: String,
    val topicPrice: String?,
    val listingId: String? = null,
    seed: List<ChatMessage> = emptyList(),
    unread: Int = 0,
) {
    /**
     * Adds the seed messages to a new observable list; later messages go into this list, and the
     * seed list is not read again.
     */
    val messages = mutableStateListOf<ChatMessage>().also { it.addAll(seed) }
    var unread by mutableIntStateOf(unread)
    var typing by mutableStateOf(false)
}
