package com.solnera.customer.ui.assist

/** Arama sonuçları + arama yapılan bölgenin adı. */
internal data class Results(
    val places: List<Hit> = emptyList(),
    val sanayi: List<Hit> = emptyList(),
    val listings: List<Hit> = emptyList(),
    val addresses: List<Hit> = emptyList(),
    val areaName: String? = null,
)
