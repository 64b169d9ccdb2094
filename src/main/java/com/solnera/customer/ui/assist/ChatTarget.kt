/*
 * A chat opened with a shop, optionally about a product or starting with an offer.
 */
package com.solnera.customer.ui.assist

data class ChatTarget(val shop: DemoShop, val product: ShopProduct?, val startOffer: Boolean = false)
