/*
 * Lists the part categories, each pairing a display label and a Material icon with a strong tint
 * colour and a lighter background colour for drawing that category. MarketStore's listings refer
 * to these constants directly.
 */
package com.solnera.customer.ui.market

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BatteryChargingFull
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.DirectionsCar
import androidx.compose.material.icons.filled.EventSeat
import androidx.compose.material.icons.filled.Lightbulb
import androidx.compose.material.icons.filled.TireRepair
import androidx.compose.material.icons.filled.TwoWheeler
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/** İkinci el parça kategorisi. */
enum class PartCat(val label: String, val icon: ImageVector, val tint: Color, val bg: Color) {
    /**
     * Colours are ARGB longs; the leading FF makes each one fully opaque.
     */
    Motor("Motor & mekanik", Icons.Filled.Build, Color(0xFFC2410C), Color(0xFFFFF4E8)),
    Elektrik("Elektrik", Icons.Filled.Bolt, Color(0xFFB45309), Color(0xFFFFF8E1)),
    Kaporta("Kaporta", Icons.Filled.DirectionsCar, Color(0xFF1D4ED8), Color(0xFFEEF2FF)),
    Lastik("Lastik & jant", Icons.Filled.TireRepair, Color(0xFF374151), Color(0xFFF1F2F4)),
    Aydinlatma("Aydınlatma", Icons.Filled.Lightbulb, Color(0xFFA16207), Color(0xFFFEF9C3)),
    IcAksam("İç aksam", Icons.Filled.EventSeat, Color(0xFF7C3AED), Color(0xFFF3E8FF)),
    Motosiklet("Motosiklet", Icons.Filled.TwoWheeler, Color(0xFF0F766E), Color(0xFFE6FFFA)),
    /**
     * Aku is declared last, so it has the highest ordinal, and any ordering by ordinal depends on
     * this declaration order.
     */
    Aku("Akü", Icons.Filled.BatteryChargingFull, Color(0xFF15803D), Color(0xFFECFDF3)),
}
