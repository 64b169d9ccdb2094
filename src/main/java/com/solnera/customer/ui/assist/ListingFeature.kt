package com.solnera.customer.ui.assist

/**
 * One facility feature shown on the map. Carries everything the card shows.
 * [featured]/[verified] drive the badges.
 */
internal data class ListingFeature(
    val id: String,
    val name: String,
    val lat: Double,
    val lng: Double,
    val rating: Double?,
    val reviews: Int,
    val featured: Boolean,
    val verified: Boolean,
    val open24: Boolean,
    val catLabel: String?,
    val sanayi: String?,
    /** Facility category code. */
    val cat: Int? = null,
)
