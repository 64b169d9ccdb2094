/*
 * Carries one search result: coordinates, kind, and optional place, rating and category details.
 */
package com.solnera.customer.ui.assist

/**
 * Only km is a var, so it may be set after construction.
 */
internal data class Hit(
    val id: String,
    val title: String,
    val subtitle: String?,
    val lat: Double,
    val lng: Double,
    val kind: String,
    val city: String? = null,
    val district: String? = null,
    val rating: Double? = null,
    val reviews: Int = 0,
    val featured: Boolean = false,
    val catCode: Int? = null,
    val catLabel: String? = null,
    var km: Double? = null,
)
