/*
 * Map point with a kind string; absent coordinates decode as 0.0, absent texts as null.
 */
package com.solnera.core.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class PopularPointDto(
    val lat: Double = 0.0,
    val lng: Double = 0.0,
    val label: String? = null,
    val kind: String? = null,
)
