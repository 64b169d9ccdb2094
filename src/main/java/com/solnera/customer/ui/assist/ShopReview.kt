/*
 * Shop review record; tag, helpful count and reply have defaults.
 */
package com.solnera.customer.ui.assist

data class ShopReview(
    val author: String,
    val rating: Int,
    val text: String,
    val ago: String,
    val tag: String = "Hizmet aldı",
    val helpful: Int = 0,
    val reply: String? = null,
)
