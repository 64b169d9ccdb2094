/*
 * Fixed palette of fully opaque ARGB colours for Compose UI, grouped as orange accents, greys for
 * text and lines, a blue pin and price-box tints.
 */
package com.solnera.customer.ui.assist

import androidx.compose.ui.graphics.Color

object TowC {
    val orange = Color(0xFFFF5A0A)
    val orangeBorder = Color(0xFFFF7A3D)
    val orangeSoft = Color(0xFFFFF1EA)
    val fieldFill = Color(0xFFF2F3F5)
    val line = Color(0xFFE9EBEE)
    val textDark = Color(0xFF15181C)
    val textGrey = Color(0xFF5F6670)
    val hint = Color(0xFF9AA0A8)
    val dash = Color(0xFF6B7280)
    val pinBlue = Color(0xFF1B6EF3)
    val white = Color(0xFFFFFFFF)
    val handle = Color(0xFFD5D8DD)
    val priceFill = Color(0xFFFFF2EA)
    val priceBorder = Color(0xFFFFD9C4)
    val priceDivider = Color(0xFFFF8A50)
    /**
     * Same value as orange.
     */
    val cta = Color(0xFFFF5A0A)
    /**
     * Darker shade of cta for its pressed state.
     */
    val ctaPressed = Color(0xFFE84E00)
}
