/*
 * Holds one chat line: which side sent it, its text, a display time and an optional offer.
 */
package com.solnera.customer.ui.market

data class ChatMessage(
    val mine: Boolean,
    val text: String,
    val time: String,
    val offer: String? = null,
)
