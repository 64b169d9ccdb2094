package com.solnera.customer.ui.assist

/**
 * Harita seçici arama sonuçları — işletme değil, yer.
 */
data class PlaceSuggestion(
    val id: String,
    val title: String,
    val subtitle: String?,
    val lat: Double,
    val lng: Double,
    val kind: String,
    val city: String? = null,
    val district: String? = null,
)
