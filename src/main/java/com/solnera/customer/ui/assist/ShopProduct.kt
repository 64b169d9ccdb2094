/*
 * Immutable product record; price is a display string while priceValue, qty and the counters are
 * plain Ints.
 */
package com.solnera.customer.ui.assist

data class ShopProduct(
    val id: String,
    val name: String,
    val size: String,
    val season: String,
    val condition: String,
    val price: String,
    val priceValue: Int,
    val year: String,
    val tread: String?,
    val qty: Int,
    val details: List<String>,
    val style: Int,
    val baseViews: Int,
    val favs: Int,
)
