/*
 * Serializable request body holding a single required refresh token string.
 */
package com.solnera.core.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class RefreshRequestDto(
    val refreshToken: String
)
