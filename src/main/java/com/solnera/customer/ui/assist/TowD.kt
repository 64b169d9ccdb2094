/*
 * Shared layout measurements as constants: horizontal padding, component heights, corner radii,
 * and button and icon sizes.
 */
package com.solnera.customer.ui.assist

import androidx.compose.ui.unit.dp

object TowD {

    val padX = 16.dp

    val sheetRadius = 26.dp

    val labelW = 66.dp

    val gap = 12.dp

    val addressCardH = 100.dp

    val chipH = 40.dp

    val plateH = 42.dp

    val statusH = 52.dp

    val noteH = 42.dp

    val priceH = 60.dp

    val buttonH = 56.dp

    val rCard = 16.dp

    val rField = 12.dp

    val rChip = 20.dp

    val rStatus = 14.dp

    val rCta = 16.dp

    val roundBtn = 44.dp

    val topBtn = 44.dp

    val routeBadgeH = 40.dp

    val icon = 22.dp

    /**
     * Unlike the other members this is a plain Float, not Dp, so it can be a compile-time const.
     */
    const val sheetMaxFraction = 0.66f
}
