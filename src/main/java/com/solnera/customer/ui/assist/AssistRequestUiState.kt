/*
 * Holds an immutable snapshot of a roadside-assistance request form: service, vehicle, pickup and
 * drop-off location, route estimate, place search and submission status. The derived properties
 * recompute labels and readiness from the stored fields on each read, so every copy stays
 * consistent without extra bookkeeping.
 */
package com.solnera.customer.ui.assist

import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * The scheduledDate default is taken from the system clock when each instance is built without
 * one.
 */
data class AssistRequestUiState(
    val serviceType: Int,
    val serviceLabel: String,
    val isTow: Boolean,
    val vehicleTypeId: Int? = null,
    val plate: String = "",
    val pickupAddress: String = "",
    val locationLoading: Boolean = false,
    val notes: String = "",
    val latitude: Double? = null,
    val longitude: Double? = null,
    val scheduledDate: LocalDate = LocalDate.now(),

    val cityId: Int? = null,
    val cityName: String? = null,
    val districtId: Int? = null,
    val districtName: String? = null,

    val dropoffLatitude: Double? = null,
    val dropoffLongitude: Double? = null,
    val dropoffAddress: String? = null,
    val vehicleCondition: VehicleConditionOption = VehicleConditionOption.None,
    val routeKm: Double? = null,
    val routeMinutes: Int? = null,
    val estimatedPriceTry: Int? = null,
    val routeGeometry: List<List<Double>> = emptyList(),
    val routeLoading: Boolean = false,

    val placeQuery: String = "",
    val placeSearching: Boolean = false,
    val placeSuggestions: List<PlaceSuggestion> = emptyList(),
    val nearbyPlaces: List<PlaceSuggestion> = emptyList(),

    val loading: Boolean = false,
    val error: String? = null,
    val createdRequestId: String? = null,
    val readyForSummary: Boolean = false,
) {
    /**
     * Falls back to the placeholder when vehicleTypeId is null or matches no entry; the first
     * matching id wins.
     */
    val vehicleTypeLabel: String
        get() = VehicleTypes.firstOrNull { it.id == vehicleTypeId }?.label ?: "Seçiniz"

    /**
     * Gives the year-month-day form with zero-padded month and day.
     */
    val dateLabel: String
        get() = scheduledDate.format(DateTimeFormatter.ISO_LOCAL_DATE)

    /**
     * Compares with today on every read, so a state kept past midnight stops counting as urgent.
     */
    val isUrgentDate: Boolean
        get() = scheduledDate == LocalDate.now()

    /**
     * Requires both the pickup and drop-off coordinates, whether or not the request is a tow.
     */
    val hasRoutePreview: Boolean
        get() = dropoffLatitude != null && dropoffLongitude != null && latitude != null && longitude != null

    // A tow request additionally needs a complete drop-off location.
    val canContinue: Boolean
        get() = vehicleTypeId != null &&
            plate.isNotBlank() &&
            pickupAddress.isNotBlank() &&
            latitude != null && longitude != null &&
            (
                !isTow ||
                    (
                        dropoffLatitude != null && dropoffLongitude != null && dropoffAddress?.isNotBlank() == true
                    )
            )
}
