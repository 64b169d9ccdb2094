/*
 * Reverse-lookup result; every field defaults to null when its JSON key is missing.
 */
package com.solnera.core.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class PlaceLookupDto(
    val label: String? = null,
    val city: String? = null,
    val district: String? = null,
)
