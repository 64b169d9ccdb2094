package com.solnera.customer.ui.assist

import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

// ── Araç tipleri ──
val VehicleTypes = listOf(
    VehicleTypeOption(1,  "Otomobil"),
    VehicleTypeOption(2,  "SUV / Jeep"),
    VehicleTypeOption(3,  "Minibüs / Van"),
    VehicleTypeOption(4,  "Kamyon"),
    VehicleTypeOption(5,  "Motosiklet"),
    VehicleTypeOption(6,  "Otobüs"),
    VehicleTypeOption(99, "Diğer")
)

// ── Reverse geocode helpers ─────────────────────────────────────

private fun guessCityFromAddress(address: String): String? {
    val parts = address.split(',').map { it.trim() }.filter { it.isNotBlank() }
    if (parts.isEmpty()) return null
    // Last comma-separated part, with "Merkez" / "Merkezi" stripped
    val district = parts.last().replace(Regex("""\b(Merkez|Merkezi)\b""", RegexOption.IGNORE_CASE), "").trim()
    // Only names of plausible length are accepted
    return if (district.length in 3..24) district else null
}

// ── Haversine mesafe formülü ──────────────────────────────────────────────────

private fun haversineKm(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
    val r = 6371.0
    val dLat = Math.toRadians(lat2 - lat1)
    val dLng = Math.toRadians(lng2 - lng1)
    val a = sin(dLat / 2) * sin(dLat / 2) +
            cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) *
            (sin(dLng / 2) * sin(dLng / 2))
    return 2 * r * asin(sqrt(a))
}
