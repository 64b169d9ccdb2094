/*
 * Holds a user name and password together so kotlinx serialization can encode them.
 */
package com.solnera.core.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class LoginRequestDto(
    val userName: String,
    val password: String,
)
