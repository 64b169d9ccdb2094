package com.solnera.customer.ui.home

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

class HomeMockupScale(
    private val dpPerPx: Float,
    private val textBoost: Float = 1f,
    fontScale: Float = 1f,
) {
    // The system font scale is capped at 1.15; fontClamp undoes the part above that cap for sp values.
    private val textGrow = minOf(fontScale, HomeMaxFontScale)
    /**
     * Compose multiplies sp by fontScale again, so t() text ends at most HomeMaxFontScale times
     * its size. Example: fontScale 1.3 gives fontClamp HomeMaxFontScale/1.3; below the cap it is
     * 1.
     */
    private val fontClamp = textGrow / fontScale

    // Mockup pixels to dp.
    fun d(px: Float): Dp = Dp(dpPerPx * px)

    // Mockup pixels to sp for text.
    fun t(px: Float): TextUnit = (dpPerPx * px * textBoost * fontClamp).sp

    // Mockup pixels to dp, scaled with the text boost.
    fun i(px: Float): Dp = Dp(dpPerPx * px * textBoost)

    // Mockup pixels to dp, growing with the capped font scale.
    fun g(px: Float): Dp = Dp(dpPerPx * px * maxOf(textGrow, 1f))
}
