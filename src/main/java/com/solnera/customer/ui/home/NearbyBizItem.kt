/*
 * Holds one nearby business's display fields, with text fields as ready-made strings.
 */
package com.solnera.customer.ui.home

internal data class NearbyBizItem(
    val name: String,
    val categories: List<String>,
    val rating: String,
    val distanceKm: String,
    val eta: String,
    val openLabel: String,
    val photoRes: Int,
)
