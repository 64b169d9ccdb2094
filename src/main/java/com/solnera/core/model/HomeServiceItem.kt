package com.solnera.core.model

/** Ana sayfa ızgarasındaki servis kutucuğu; hint etiket altı metindir. */
data class HomeServiceItem(
    val id: String,
    val label: String,
    val hint: String,
    val assistType: Int? = null,
)
