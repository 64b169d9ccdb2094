/*
 * Wraps a single, non-null phone number so kotlinx serialization can encode it.
 */
package com.solnera.core.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class OtpSendRequestDto(val phoneNumber: String)
