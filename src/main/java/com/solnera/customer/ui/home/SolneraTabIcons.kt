/*
 * Builds the line-art glyphs for a four-tab bar, plus a bell and a menu icon, as Compose
 * ImageVectors on a 24×24 viewport. Each tab exposes a function that takes the selected flag and
 * returns one of two lazily built variants, so every vector is built once on first use and then
 * reused. Trips, services and profile variants come from shared builder functions that differ only
 * in stroke width and name. The home variants are separate shapes: a filled silhouette and an
 * outline. The builder extensions pin and roundedSquare append paths to the builder they are
 * called on, so they only take effect inside an apply block that runs before build().
 */
package com.solnera.customer.ui.home

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

/**
 * Tab-bar glyphs, drawn as stroke-based line art.
 */
object SolneraTabIcons {

    /**
     * A true flag returns the filled house and false returns the outline; the first call of either
     * kind triggers that variant's lazy build.
     */
    fun home(selected: Boolean): ImageVector = if (selected) homeFilled else homeOutline
    fun trips(selected: Boolean): ImageVector = if (selected) tripsBold else tripsIdle
    fun services(selected: Boolean): ImageVector = if (selected) servicesBold else servicesIdle
    fun profile(selected: Boolean): ImageVector = if (selected) profileBold else profileIdle

    /** Home — roofline with an open doorway; filled when active */
    private val homeFilled: ImageVector by lazy {
        ImageVector.Builder(
            name = "yf_tab_home_filled",
            defaultWidth = 24.dp,
            defaultHeight = 24.dp,
            viewportWidth = 24f,
            viewportHeight = 24f,
        ).apply {
            path(
                fill = SolidColor(Color.Black),
                fillAlpha = 1f,
                stroke = null,
                pathFillType = PathFillType.EvenOdd,
            ) {
                // Traces the house as one closed silhouette from the roof apex. The doorway is a
                // notch cut into the bottom edge, from x 9.6 to 14.4 and up to y 14.6, so it reads
                // as open without needing a hole.
                moveTo(12f, 2.6f)
                lineTo(2.8f, 10.4f)
                // Rounds the left eave tip and brings the outline in to y 11.6, where the wall
                // begins at x 4.5. This leaves a 1.7-unit overhang past the eave at 2.8.
                curveTo(2.3f, 10.8f, 2.5f, 11.6f, 3.15f, 11.6f)
                horizontalLineTo(4.5f)
                verticalLineTo(19.4f)
                curveTo(4.5f, 20.2f, 5.15f, 20.85f, 5.95f, 20.85f)
                horizontalLineTo(9.6f)
                verticalLineTo(14.6f)
                horizontalLineTo(14.4f)
                verticalLineTo(20.85f)
                horizontalLineTo(18.05f)
                curveTo(18.85f, 20.85f, 19.5f, 20.2f, 19.5f, 19.4f)
                verticalLineTo(11.6f)
                horizontalLineTo(20.85f)
                curveTo(21.5f, 11.6f, 21.7f, 10.8f, 21.2f, 10.4f)
                // The close draws the right roof slope from the right eave back to the apex at
                // (12, 2.6).
                close()
            }
        }.build()
    }

    private val homeOutline: ImageVector by lazy {
        ImageVector.Builder(
            name = "yf_tab_home_outline",
            defaultWidth = 24.dp,
            defaultHeight = 24.dp,
            viewportWidth = 24f,
            viewportHeight = 24f,
        ).apply {
            path(
                stroke = SolidColor(Color.Black),
                strokeLineWidth = 1.85f,
                strokeLineCap = StrokeCap.Round,
                strokeLineJoin = StrokeJoin.Round,
            ) {
                // Draws the roof as an open chevron. The walls start at y 9.8, just under the roof
                // line, which sits near y 8.9 at x 5.5. With a 1.85 stroke the two strokes touch
                // without forming a join.
                moveTo(3.5f, 10.6f)
                lineTo(12f, 3.4f)
                lineTo(20.5f, 10.6f)
                moveTo(5.5f, 9.8f)
                verticalLineTo(19.2f)
                curveTo(5.5f, 19.75f, 5.95f, 20.2f, 6.5f, 20.2f)
                horizontalLineTo(10f)
                verticalLineTo(14.5f)
                horizontalLineTo(14f)
                verticalLineTo(20.2f)
                horizontalLineTo(17.5f)
                curveTo(18.05f, 20.2f, 18.5f, 19.75f, 18.5f, 19.2f)
                // The path stays open, so no line is drawn along the floor or across the doorway.
                verticalLineTo(9.8f)
            }
        }.build()
    }

    /** My trips — two map pins linked by a dotted route */
    private val tripsIdle: ImageVector by lazy { tripsPinsIcon(strokeWidth = 1.7f, name = "yf_tab_trips_idle") }
    /**
     * Uses the same geometry as the idle variant; only the stroke grows from 1.7 to 2.
     */
    private val tripsBold: ImageVector by lazy { tripsPinsIcon(strokeWidth = 2f, name = "yf_tab_trips_active") }

    private fun tripsPinsIcon(strokeWidth: Float, name: String): ImageVector = ImageVector.Builder(
        name = name,
        defaultWidth = 24.dp,
        defaultHeight = 24.dp,
        viewportWidth = 24f,
        viewportHeight = 24f,
    ).apply {
        // Pin A (left / “from”) and pin B (right / “to”)
        pin(strokeWidth, cx = 6.6f, tipY = 16.4f)
        // Pin B's tip sits 7.2 units above pin A's, so the route between them climbs from
        // lower-left to upper-right.
        pin(strokeWidth, cx = 17.4f, tipY = 9.2f)

        // Dotted travel line between the two stops
        path(
            stroke = SolidColor(Color.Black),
            strokeLineWidth = strokeWidth,
            strokeLineCap = StrokeCap.Round,
        ) {
            // Draws four short dashes, each its own moveTo/lineTo subpath. Round caps make them
            // read as dots running from near pin A to near pin B.
            moveTo(8.4f, 15f)
            lineTo(9.7f, 13.9f)
            moveTo(10.6f, 13.1f)
            lineTo(11.9f, 12f)
            moveTo(12.8f, 11.2f)
            lineTo(14.1f, 10.2f)
            moveTo(15f, 9.5f)
            lineTo(16f, 8.8f)
        }
    }.build()

    /**
     * Draws a teardrop with its point at (cx, tipY), then an inner ring and a small arc under the
     * tip. top is the head's highest y, and the head centre is at top + r. For tipY 16.4, top is
     * 7.8 and the centre y is 11.35.
     */
    private fun ImageVector.Builder.pin(
        stroke: Float,
        cx: Float,
        tipY: Float,
    ) {
        val top = tipY - 8.6f
        val r = 3.55f
        path(
            stroke = SolidColor(Color.Black),
            strokeLineWidth = stroke,
            strokeLineCap = StrokeCap.Round,
            strokeLineJoin = StrokeJoin.Round,
        ) {
            // Drop + head in one continuous outline
            moveTo(cx, tipY)
            curveTo(cx - 3.4f, tipY - 3.2f, cx - r, tipY - 5.4f, cx - r, top + r)
            // Because the endpoints lie a full diameter apart, this is a half circle. A positive
            // sweep with y pointing down carries it over the top of the head.
            arcToRelative(r, r, 0f, isMoreThanHalf = true, isPositiveArc = true, r * 2f, 0f)
            curveTo(cx + r, tipY - 5.4f, cx + 3.4f, tipY - 3.2f, cx, tipY)
            close()
        }
        path(
            stroke = SolidColor(Color.Black),
            strokeLineWidth = stroke * 0.95f,
        ) {
            // Starts at the ring's rightmost point and draws two half arcs of width 3.1 (twice
            // 1.55). A single arc whose start equals its end would draw nothing.
            moveTo(cx + 1.55f, top + r)
            arcToRelative(1.55f, 1.55f, 0f, isMoreThanHalf = true, isPositiveArc = true, -3.1f, 0f)
            arcToRelative(1.55f, 1.55f, 0f, isMoreThanHalf = true, isPositiveArc = true, 3.1f, 0f)
        }
        // Tiny origin / destination ticks under each pin
        path(
            stroke = SolidColor(Color.Black),
            strokeLineWidth = stroke * 0.9f,
            strokeLineCap = StrokeCap.Round,
        ) {
            // Draws a shallow U from cx − 2.1 to cx + 2.1 that dips to tipY + 2.35 beneath the
            // pin's point.
            moveTo(cx - 2.1f, tipY + 1.15f)
            curveTo(cx - 2.1f, tipY + 1.85f, cx - 1.15f, tipY + 2.35f, cx, tipY + 2.35f)
            curveTo(cx + 1.15f, tipY + 2.35f, cx + 2.1f, tipY + 1.85f, cx + 2.1f, tipY + 1.15f)
        }
    }

    /** Services — 2×2 grid; heavier strokes on active tab */
    private val servicesIdle: ImageVector by lazy { servicesIcon(1.85f, "yf_tab_svc_idle") }
    private val servicesBold: ImageVector by lazy { servicesIcon(2.15f, "yf_tab_svc_bold") }

    private fun servicesIcon(stroke: Float, name: String): ImageVector = ImageVector.Builder(
        name = name,
        defaultWidth = 24.dp,
        defaultHeight = 24.dp,
        viewportWidth = 24f,
        viewportHeight = 24f,
    ).apply {
        // The margin o, tile size s and gap g give 3.6 + 7.2 + 2.4 + 7.2 = 20.4. That leaves a 3.6
        // margin on the far side, so the grid sits centred, and the second row and column start at
        // 13.2.
        val r = 1.6f
        val g = 2.4f
        val s = 7.2f
        val o = 3.6f
        roundedSquare(stroke, r, o, o, s)
        roundedSquare(stroke, r, o + s + g, o, s)
        roundedSquare(stroke, r, o, o + s + g, s)
        roundedSquare(stroke, r, o + s + g, o + s + g, s)
    }.build()

    /**
     * Outlines an s-sided square clockwise, starting just right of the top-left corner. r must not
     * exceed s / 2; with r 1.6 and s 7.2, each straight edge is 4.0 long.
     */
    private fun ImageVector.Builder.roundedSquare(
        stroke: Float,
        r: Float,
        x: Float,
        y: Float,
        s: Float,
    ) {
        path(
            stroke = SolidColor(Color.Black),
            strokeLineWidth = stroke,
            strokeLineCap = StrokeCap.Round,
            strokeLineJoin = StrokeJoin.Round,
        ) {
            moveTo(x + r, y)
            lineTo(x + s - r, y)
            // Each corner is a quarter circle, given by a relative offset of (±r, ±r) with the
            // small-arc flag.
            arcToRelative(r, r, 0f, isMoreThanHalf = false, isPositiveArc = true, r, r)
            lineTo(x + s, y + s - r)
            arcToRelative(r, r, 0f, isMoreThanHalf = false, isPositiveArc = true, -r, r)
            lineTo(x + r, y + s)
            arcToRelative(r, r, 0f, isMoreThanHalf = false, isPositiveArc = true, -r, -r)
            lineTo(x, y + r)
            arcToRelative(r, r, 0f, isMoreThanHalf = false, isPositiveArc = true, r, -r)
            // The last arc ends at the start point (x + r, y), so close joins the stroke there
            // instead of capping it.
            close()
        }
    }

    /** Profile — head / shoulders; open line art to match the rest of the bar */
    private val profileIdle: ImageVector by lazy { profileIcon(1.85f, "yf_tab_user_idle") }
    private val profileBold: ImageVector by lazy { profileIcon(2.15f, "yf_tab_user_bold") }

    private fun profileIcon(stroke: Float, name: String): ImageVector = ImageVector.Builder(
        name = name,
        defaultWidth = 24.dp,
        defaultHeight = 24.dp,
        viewportWidth = 24f,
        viewportHeight = 24f,
    ).apply {
        path(
            stroke = SolidColor(Color.Black),
            strokeLineWidth = stroke,
            strokeLineCap = StrokeCap.Round,
            strokeLineJoin = StrokeJoin.Round,
        ) {
            // The head is a circle of radius 4.2 centred at (12, 8), drawn as two half arcs from
            // its rightmost point.
            moveTo(16.2f, 8f)
            arcToRelative(4.2f, 4.2f, 0f, isMoreThanHalf = true, isPositiveArc = true, -8.4f, 0f)
            arcToRelative(4.2f, 4.2f, 0f, isMoreThanHalf = true, isPositiveArc = true, 8.4f, 0f)
            close()
        }
        path(
            stroke = SolidColor(Color.Black),
            strokeLineWidth = stroke,
            strokeLineCap = StrokeCap.Round,
        ) {
            // The shoulders form an open arch rising from (4.2, 20.2) to a crown at (12, 13.6).
            // This leaves a 1.4 gap below the head's lowest point at y 12.2.
            moveTo(4.2f, 20.2f)
            curveTo(4.2f, 16.4f, 7.6f, 13.6f, 12f, 13.6f)
            curveTo(16.4f, 13.6f, 19.8f, 16.4f, 19.8f, 20.2f)
        }
    }.build()

    /** Bell with clapper — open line art */
    val bell: ImageVector by lazy {
        // Uses a 22 dp default size over a 24-unit viewport, so the geometry renders scaled by
        // 22/24.
        ImageVector.Builder(
            name = "yf_bell",
            defaultWidth = 22.dp,
            defaultHeight = 22.dp,
            viewportWidth = 24f,
            viewportHeight = 24f,
        ).apply {
            path(
                stroke = SolidColor(Color.Black),
                strokeLineWidth = 1.75f,
                strokeLineCap = StrokeCap.Round,
                strokeLineJoin = StrokeJoin.Round,
            ) {
                moveTo(6f, 9.5f)
                curveTo(6f, 6.5f, 8.5f, 4f, 12f, 4f)
                // Mirrors the previous control point (8.5, 4) about (12, 4) to (15.5, 4), so the
                // dome's right half matches its left.
                reflectiveCurveTo(18f, 6.5f, 18f, 9.5f)
                verticalLineTo(14f)
                // The body drops to y 14, then flares out to a rim from x 4 to 20 at y 17. The
                // close runs back up the left side to (6, 9.5).
                lineTo(20f, 17f)
                horizontalLineTo(4f)
                lineTo(6f, 14f)
                close()
            }
            path(
                stroke = SolidColor(Color.Black),
                strokeLineWidth = 1.75f,
                strokeLineCap = StrokeCap.Round,
            ) {
                moveTo(10f, 19f)
                // Draws a radius-2 half circle from x 10 to 14. A negative sweep with y pointing
                // down bends it below y 19, under the rim.
                arcToRelative(2f, 2f, 0f, isMoreThanHalf = false, isPositiveArc = false, 4f, 0f)
            }
        }.build()
    }

    /** Three horizontal bars — open line art */
    val menu: ImageVector by lazy {
        ImageVector.Builder(
            name = "yf_menu",
            defaultWidth = 22.dp,
            defaultHeight = 22.dp,
            viewportWidth = 24f,
            viewportHeight = 24f,
        ).apply {
            path(
                stroke = SolidColor(Color.Black),
                strokeLineWidth = 2f,
                strokeLineCap = StrokeCap.Round,
            ) {
                // Draws three bars from x 4 to 20, spaced 5 units apart at y 7, 12 and 17, so the
                // middle bar sits at the viewport's centre.
                moveTo(4f, 7f)
                horizontalLineTo(20f)
                moveTo(4f, 12f)
                horizontalLineTo(20f)
                moveTo(4f, 17f)
                horizontalLineTo(20f)
            }
        }.build()
    }
}
