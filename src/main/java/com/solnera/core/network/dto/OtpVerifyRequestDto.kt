/*
 * Serializable OTP verification request; both fields lack defaults, so decoding requires them.
 */
package com.solnera.core.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class OtpVerifyRequestDto(
    val phoneNumber: String,
    val code: String,
)
