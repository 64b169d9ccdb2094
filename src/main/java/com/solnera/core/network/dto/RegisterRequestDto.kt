/*
 * Serializable request body with required user name, email, password and first and last name
 * fields.
 */
package com.solnera.core.network.dto

import kotlinx.serialization.Serializable

/**
 * Only phoneNumber may be null, and it defaults to null, so callers can omit it.
 */
@Serializable
data class RegisterRequestDto(
    val userName: String,
    val email: String,
    val password: String,
    val firstName: String,
    val lastName: String,
    val phoneNumber: String? = null
)
