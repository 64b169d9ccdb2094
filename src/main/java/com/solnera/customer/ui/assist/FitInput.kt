package com.solnera.customer.ui.assist

/**
 * The data-relevant subset of the layout state that the route bounds-fit reads.
 */
internal data class FitInput(
    val fromLat: Double, val fromLng: Double,
    val toLat: Double, val toLng: Double,
    val geometry: List<List<Double>>,
    val showDest: Boolean,
    val pois: List<MapPoiMarker>,
)
