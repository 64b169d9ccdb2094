/*
 * Zone record with optional id, name, address parts and distance, plus coordinates that decode as
 * 0.0 when the JSON omits them.
 */
package com.solnera.core.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class TowZoneDto(
    val id: String? = null,
    val name: String? = null,
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val distanceKm: Double? = null,
    val address: String? = null,
    val district: String? = null,
    val city: String? = null,
)
