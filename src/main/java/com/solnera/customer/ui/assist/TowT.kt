/*
 * Builds a fixed set of Compose text styles, each through one private factory. The factory pins
 * the font family to TowFont and derives letter spacing and line height from the arguments.
 * Colours are taken from TowC. Every style is computed once, when the object is first accessed,
 * and callers share the same instances.
 */
package com.solnera.customer.ui.assist

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object TowT {

    /**
     * Overrides the default line height: 15 × 1.15 gives 17.25sp instead of 18sp.
     */
    val label = createTextStyle(15f, FontWeight.Medium, TowC.textDark, lineHeightFactor = 1.15f)

    val labelBold = createTextStyle(16f, FontWeight.SemiBold, TowC.textDark)

    val labelHint = createTextStyle(14f, FontWeight.Normal, TowC.textGrey)

    val addrTitle = createTextStyle(14f, FontWeight.SemiBold, TowC.textDark)

    val addrSub = createTextStyle(12.5f, FontWeight.Normal, TowC.textGrey)

    val chipSel = createTextStyle(14.5f, FontWeight.SemiBold, TowC.orange)

    val chip = createTextStyle(14.5f, FontWeight.Normal, TowC.textDark)

    /**
     * A positive 0.3 nets out to 0.15sp after the shift.
     */
    val plate = createTextStyle(17f, FontWeight.Normal, TowC.textDark, letterSpacingSp = 0.3f)

    val statusTitleSel = createTextStyle(16f, FontWeight.SemiBold, TowC.orange, lineHeightFactor = 1.1f)

    val statusTitle = createTextStyle(16f, FontWeight.SemiBold, TowC.textDark, lineHeightFactor = 1.1f)

    val statusSub = createTextStyle(11f, FontWeight.Normal, TowC.textGrey, lineHeightFactor = 1.15f)

    val hint = createTextStyle(14f, FontWeight.Normal, TowC.hint)

    val input = createTextStyle(14f, FontWeight.Normal, TowC.textDark)

    val priceLabel = createTextStyle(11.5f, FontWeight.Normal, TowC.textDark, lineHeightFactor = 1.1f)

    /**
     * Spacing −0.3 becomes −0.45sp after the shift, and line height is 22 × 1.05 = 23.1sp.
     */
    val priceValue = createTextStyle(22f, FontWeight.Bold, TowC.orange, letterSpacingSp = -0.3f, lineHeightFactor = 1.05f)

    val timeValue = createTextStyle(17f, FontWeight.Bold, TowC.textDark, letterSpacingSp = -0.1f, lineHeightFactor = 1.05f)

    /**
     * Spacing 0.1 nets to −0.05sp, and line height is 20 × 1.2 = 24sp.
     */
    val button = createTextStyle(20f, FontWeight.Medium, TowC.white, letterSpacingSp = 0.1f)

    val logo = createTextStyle(30f, FontWeight.Bold, TowC.orange, letterSpacingSp = -0.6f)

    /**
     * Uses both defaults: spacing −0.15sp and line height 16 × 1.2 = 19.2sp.
     */
    val badge = createTextStyle(16f, FontWeight.SemiBold, TowC.textDark)

    /** Трекинг каждого стиля сдвигается на −0.15sp, высота строки — доля от размера. */
    private fun createTextStyle(
        size: Float,
        weight: FontWeight,
        color: Color,
        letterSpacingSp: Float = 0f,
        lineHeightFactor: Float = 1.20f,
    ): TextStyle {
        // With the 0f default this yields −0.15sp, and passing 0.15f would bring it back to zero.
        val correctedLetterSpacing = (letterSpacingSp - 0.15f).sp
        return TextStyle(
            color = color,
            fontSize = size.sp,
            fontWeight = weight,
            fontFamily = TowFont,
            letterSpacing = correctedLetterSpacing,
            lineHeight = (size * lineHeightFactor).sp,
        )
    }
}
