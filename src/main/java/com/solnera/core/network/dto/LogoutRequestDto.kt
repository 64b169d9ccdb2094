/*
 * Holds an optional refresh token, which defaults to null when none is given.
 */
package com.solnera.core.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class LogoutRequestDto(
    val refreshToken: String? = null,
)
