package com.solnera.customer.ui.assist

/** Haritada dokunulan işletmenin özet bilgisi. */
data class MapListingTap(
    val id: String,
    val name: String,
    val rating: Double?,
    val reviews: Int,
    val featured: Boolean,
    val verified: Boolean,
    val open24: Boolean,
    val catLabel: String?,
    val sanayi: String?,
    val lat: Double,
    val lng: Double,
)
