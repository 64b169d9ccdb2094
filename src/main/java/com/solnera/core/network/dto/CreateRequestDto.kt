/*
 * Carries a service type, vehicle plate and type, a required pickup point and an optional dropoff,
 * vehicle id and notes as one serializable record.
 */
package com.solnera.core.network.dto

import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be absent when decoding, giving vehicleType 1 and null for the optional
 * fields.
 */
@Serializable
data class CreateRequestDto(
    val serviceType: Int,
    val vehicleType: Int = 1,
    val vehiclePlate: String,
    val pickupAddress: String,
    val pickupLatitude:  Double,
    val pickupLongitude: Double,
    val dropoffAddress:  String? = null,
    val dropoffLatitude:  Double? = null,
    val dropoffLongitude: Double? = null,
    val vehicleId: String? = null,
    val notes: String? = null,
)
