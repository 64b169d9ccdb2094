/*
 * Holds the app's fixed palette as Compose colors, each written as an opaque ARGB literal.
 */
package com.solnera.core.brand

import androidx.compose.ui.graphics.Color

object BrandColors {
    val Primary = Color(0xFFFC5C00)
    val PrimaryDark = Color(0xFFE84000)
    val PrimaryLight = Color(0xFFF8A030)
    val Cream = Color(0xFFFCD890)
    val Ink = Color(0xFF37424F)
    val OnPrimary = Color(0xFFFFFFFF)

    val Bg = Color(0xFFFAF7F2)
    val Surface = Color(0xFFFFFFFF)
    val Border = Color(0xFFE2E0DC)

    /**
     * Status colors for success, warning and danger states, kept apart from the brand and
     * background tones.
     */
    val Success = Color(0xFF1B7A4E)
    val Warning = Color(0xFFC47A00)
    val Danger = Color(0xFF9B1C1C)
}
