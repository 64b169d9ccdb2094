/*
 * Draws the side menu's outline icons as path commands in code. Each public property passes a
 * drawing lambda to strokeIcon, which runs it on a new PathBuilder and wraps the resulting nodes
 * in one black stroked path with no fill. Because nothing is filled, closed shapes such as the
 * shield or phone show only their outline.
 */
package com.solnera.customer.ui.home

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.unit.dp

/**
 * Outline icons for the side menu. Built as code-drawn [ImageVector]s and
 * created lazily, so each is built once and then reused.
 * All use a 24-unit viewport with rounded stroke caps/joins so they read like the
 * rounded design set.
 */
internal object SideMenuIcons {
    /**
     * A vertical pole from y 3 to 21 carries two arrow-tipped signs: the upper one points right
     * and the lower one points left.
     */
    val trips: ImageVector by lazy { strokeIcon("sm_trips") {
        moveTo(12f, 3f); verticalLineTo(21f)
        moveTo(12f, 5f); horizontalLineTo(18.5f); lineTo(20.5f, 7.5f); lineTo(18.5f, 10f); horizontalLineTo(12f)
        moveTo(12f, 13f); horizontalLineTo(6.5f); lineTo(4.5f, 15.5f); lineTo(6.5f, 18f); horizontalLineTo(12f)
    } }

    val profile: ImageVector by lazy { strokeIcon("sm_profile") {
        // The start and end points are 8 units apart, which is exactly the diameter for radius 4,
        // so each arc is a semicircle. The two arcs together make a full circle centred at (12,
        // 8).
        moveTo(16f, 8f); arcToRelative(4f, 4f, 0f, isMoreThanHalf = true, isPositiveArc = true, -8f, 0f)
        arcToRelative(4f, 4f, 0f, isMoreThanHalf = true, isPositiveArc = true, 8f, 0f); close()
        // Two curves form the shoulders. They rise from (4, 20) to the peak at (12, 14) and fall
        // back to (20, 20), and the shape is left open at the bottom.
        moveTo(4f, 20f); curveTo(4f, 16.5f, 7.6f, 14f, 12f, 14f); curveTo(16.4f, 14f, 20f, 16.5f, 20f, 20f)
    } }

    val document: ImageVector by lazy { strokeIcon("sm_doc") {
        moveTo(7f, 3f); horizontalLineTo(14f); lineTo(19f, 8f); verticalLineTo(21f); horizontalLineTo(7f); close()
        moveTo(14f, 3f); verticalLineTo(8f); horizontalLineTo(19f)
        moveTo(10f, 12f); horizontalLineTo(16f)
        moveTo(10f, 16f); horizontalLineTo(16f)
    } }

    val shield: ImageVector by lazy { strokeIcon("sm_shield") {
        // The shield starts at its top point (12, 3) and meets itself at (12, 21.5) through two
        // mirrored curves.
        moveTo(12f, 3f); lineTo(20f, 6.5f); verticalLineTo(12f); curveTo(20f, 16.5f, 16.5f, 20.2f, 12f, 21.5f)
        curveTo(7.5f, 20.2f, 4f, 16.5f, 4f, 12f); verticalLineTo(6.5f); close()
        // The check mark inside the shield is drawn as a separate open subpath.
        moveTo(9.5f, 12f); lineTo(11.2f, 13.7f); lineTo(15f, 9.5f)
    } }

    val bell: ImageVector by lazy { strokeIcon("sm_bell") {
        moveTo(6f, 9.5f); curveTo(6f, 6.5f, 8.5f, 4f, 12f, 4f)
        // reflectiveCurveTo mirrors the previous control point (8.5, 4) about (12, 4), giving
        // (15.5, 4), so the bell's dome is symmetric.
        reflectiveCurveTo(18f, 6.5f, 18f, 9.5f); verticalLineTo(14f); lineTo(20f, 17f); horizontalLineTo(4f); lineTo(6f, 14f); close()
        // The clapper is a half circle of radius 2 below the rim, from (10, 19) to (14, 19).
        moveTo(10f, 19f); arcToRelative(2f, 2f, 0f, isMoreThanHalf = false, isPositiveArc = false, 4f, 0f)
    } }

    val help: ImageVector by lazy { strokeIcon("sm_help") {
        moveTo(12f, 21f); arcToRelative(9f, 9f, 0f, isMoreThanHalf = true, isPositiveArc = true, 0f, -18f)
        arcToRelative(9f, 9f, 0f, isMoreThanHalf = true, isPositiveArc = true, 0f, 18f); close()
        // The 0.01 step draws a near-zero segment, which the round caps render as a dot.
        moveTo(12f, 17f); verticalLineTo(17.01f)
        // Here the mirrored control point is (13.4, 7), which keeps the hook of the question mark
        // symmetric at its top.
        moveTo(9.5f, 9.5f); curveTo(9.5f, 8f, 10.6f, 7f, 12f, 7f); reflectiveCurveTo(14.5f, 8f, 14.5f, 9.5f); curveTo(14.5f, 11.2f, 12f, 11f, 12f, 13.5f)
    } }

    val logout: ImageVector by lazy { strokeIcon("sm_logout") {
        moveTo(10f, 4f); horizontalLineTo(6f); curveTo(4.9f, 4f, 4f, 4.9f, 4f, 6f); verticalLineTo(18f)
        curveTo(4f, 19.1f, 4.9f, 20f, 6f, 20f); horizontalLineTo(10f)
        // The three arrow segments all start at the tip (16, 12), so the shaft and both heads meet
        // there.
        moveTo(16f, 12f); horizontalLineTo(9f)
        moveTo(16f, 12f); lineTo(13f, 9f)
        moveTo(16f, 12f); lineTo(13f, 15f)
    } }

    val chevron: ImageVector by lazy { strokeIcon("sm_chevron") {
        moveTo(9f, 5f); lineTo(16f, 12f); lineTo(9f, 19f)
    } }

    val close: ImageVector by lazy { strokeIcon("sm_close") {
        moveTo(6f, 6f); lineTo(18f, 18f)
        moveTo(18f, 6f); lineTo(6f, 18f)
    } }

    val phone: ImageVector by lazy { strokeIcon("sm_phone") {
        moveTo(8f, 3f); horizontalLineTo(16f); curveTo(17.1f, 3f, 18f, 3.9f, 18f, 5f); verticalLineTo(19f)
        curveTo(18f, 20.1f, 17.1f, 21f, 16f, 21f); horizontalLineTo(8f); curveTo(6.9f, 21f, 6f, 20.1f, 6f, 19f)
        verticalLineTo(5f); curveTo(6f, 3.9f, 6.9f, 3f, 8f, 3f); close()
        moveTo(10f, 18f); horizontalLineTo(14f)
    } }

    private fun strokeIcon(name: String, block: PathBuilder.() -> Unit): ImageVector =
        ImageVector.Builder(name, 24.dp, 24.dp, 24f, 24f).apply {
            addPath(
                pathData = PathBuilder().apply(block).nodes,
                stroke = SolidColor(Color.Black),
                strokeLineWidth = 1.75f,
                strokeLineCap = StrokeCap.Round,
                strokeLineJoin = StrokeJoin.Round,
            )
        }.build()
}
