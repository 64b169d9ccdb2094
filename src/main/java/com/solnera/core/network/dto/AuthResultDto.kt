/*
 * Holds an authentication result for kotlinx.serialization; every property has a default, so keys
 * missing from the payload decode as false, null or an empty list.
 */
package com.solnera.core.network.dto

import kotlinx.serialization.Serializable

/**
 * The two expiry times stay as raw strings, and nothing here parses or checks them.
 */
@Serializable
data class AuthResultDto(
    val succeeded: Boolean = false,
    val token: String? = null,
    val expiresAtUtc: String? = null,
    val refreshToken: String? = null,
    val refreshExpiresAtUtc: String? = null,
    val userId: String? = null,
    val userName: String? = null,
    val roles: List<String> = emptyList(),
    val errors: List<String> = emptyList(),
    val requiresProfileSetup: Boolean = false
)
