/*
 * Serializable OTP send result; every field has a default, so decoding tolerates missing keys.
 */
package com.solnera.core.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class OtpSendResultDto(
    val succeeded: Boolean = false,
    val code: String? = null,
    val errors: List<String> = emptyList(),
)
