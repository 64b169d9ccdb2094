package com.solnera.customer.ui.assist

/** Haritada işaretlenen yer. */
data class MapPoiMarker(
    val id: String,
    val lat: Double,
    val lng: Double,
    val label: String,
    val kind: String = "sanayi",
)
