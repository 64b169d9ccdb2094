/*
 * Holds one request's service, vehicle, status, address and location data as a serializable
 * transfer object.
 */
package com.solnera.core.network.dto

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding accepts missing keys; an absent vehicleType becomes 1.
 */
@Serializable
data class RequestDto(
    val id: String? = null,
    val requestNumber: String? = null,
    val serviceType: Int = 0,
    val vehicleType: Int = 1,
    val vehiclePlate: String? = null,
    val status: Int = 0,
    val pickupAddress: String? = null,
    val pickupLatitude: Double = 0.0,
    val pickupLongitude: Double = 0.0,
    val dropoffAddress: String? = null,
    val notes: String? = null
)
