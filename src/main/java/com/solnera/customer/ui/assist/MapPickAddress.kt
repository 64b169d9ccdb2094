package com.solnera.customer.ui.assist

/** Pin sabitleyince sonuç. */
internal data class MapPickAddress(
    val title: String,
    val subtitle: String?,
    val city: String?,
    val district: String?,
)
