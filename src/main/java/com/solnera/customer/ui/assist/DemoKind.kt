/*
 * Defines seven display kinds, each pairing a Material icon with two colours, c1 and c2.
 */
package com.solnera.customer.ui.assist

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BatteryChargingFull
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.EvStation
import androidx.compose.material.icons.filled.LocalGasStation
import androidx.compose.material.icons.filled.LocalShipping
import androidx.compose.material.icons.filled.TireRepair
import androidx.compose.material.icons.filled.Verified
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Tire, Battery, Tow, Ev and Repair share names with Cat entries, but the two enums are separate
 * types, and Fuel and Inspection have no Cat counterpart, so any conversion must be written out by
 * name.
 */
enum class DemoKind(val icon: ImageVector, val c1: Color, val c2: Color) {
    Tire(Icons.Filled.TireRepair, Color(0xFF374151), Color(0xFF6B7280)),
    Battery(Icons.Filled.BatteryChargingFull, Color(0xFF065F46), Color(0xFF10B981)),
    Tow(Icons.Filled.LocalShipping, Color(0xFFC2410C), Color(0xFFF59E0B)),
    Ev(Icons.Filled.EvStation, Color(0xFF1E40AF), Color(0xFF38BDF8)),
    Fuel(Icons.Filled.LocalGasStation, Color(0xFF7C2D12), Color(0xFFEA580C)),
    Inspection(Icons.Filled.Verified, Color(0xFF1F2937), Color(0xFFDC2626)),
    Repair(Icons.Filled.Build, Color(0xFF7C2D12), Color(0xFFF97316))
}
