/*
 * One chat message: whether it is mine, its text, time and an optional offer.
 */
package com.solnera.customer.ui.assist

data class ChatMsg(val mine: Boolean, val text: String, val time: String, val offer: String? = null)
