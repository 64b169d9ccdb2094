/*
 * Lists category options, each pairing a display label with an optional numeric code, a Material
 * icon and a tint colour.
 */
package com.solnera.customer.ui.assist

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BatteryChargingFull
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.EvStation
import androidx.compose.material.icons.filled.Factory
import androidx.compose.material.icons.filled.LocalShipping
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.TireRepair
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * All and Sanayi have a null code. The five others have distinct codes that do not follow
 * declaration order (Repair 4, Tire 2, Tow 1), so match them by code, not by ordinal.
 */
internal enum class Cat(val label: String, val code: Int?, val icon: ImageVector, val tint: Color) {
    All("Tümü", null, Icons.Filled.Search, Color(0xFF15181C)),
    Sanayi("Sanayi siteleri", null, Icons.Filled.Factory, ORANGE_DK),
    Repair("Tamirci", 4, Icons.Filled.Build, Color(0xFF5F6670)),
    Tire("Lastikçi", 2, Icons.Filled.TireRepair, Color(0xFF3C4043)),
    Tow("Çekici", 1, Icons.Filled.LocalShipping, ORANGE_DK),
    Battery("Akü", 3, Icons.Filled.BatteryChargingFull, Color(0xFF7B5800)),
    Ev("Şarj", 12, Icons.Filled.EvStation, GREEN)
}
