/*
 * Route preview: geometry as nested number lists, distance, optional duration and estimated price,
 * each defaulting when absent.
 */
package com.solnera.core.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class TowRoutePreviewDto(
    val geometry: List<List<Double>> = emptyList(),
    val distanceKm: Double = 0.0,
    val durationMinutes: Int? = null,
    val estimatedPriceTry: Double = 0.0,
)
