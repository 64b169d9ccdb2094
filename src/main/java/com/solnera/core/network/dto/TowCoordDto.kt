/*
 * Coordinate pair with an optional label; missing latitude or longitude decode as 0.0.
 */
package com.solnera.core.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class TowCoordDto(
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val label: String? = null,
)
