/*
 * Defines the home screen's nearby-business icons as Compose ImageVectors, each built only on
 * first read through its lazy delegate and then reused. Every property follows the same path: the
 * private builder gives a named 24 by 24 canvas, one or two paths are added to it, and build()
 * returns the finished vector. Filled shapes paint with FILL, and outlined shapes paint with
 * STROKE plus their own width, cap and join. The lazy bodies read FILL and STROKE even though
 * those are declared lower down; this works because no lazy body runs until the object has
 * finished initialising.
 */
package com.solnera.customer.ui.home

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathData
import androidx.compose.ui.unit.dp

/**
 * Hand-authored Compose [ImageVector]s used by the nearby businesses home section. Every icon
 * here is a literal filled or stroked path on a 24x24 viewport.
 */
object NearbyBizIcons {

    /** Rating star, filled. */
    val star: ImageVector by lazy {
        // Ten vertices alternate between outer tips and inner corners, starting at the top point
        // (12, 1.8); close() draws the last edge back from (8.9, 8.3).
        builder("yf_biz_star").apply {
            addPath(
                pathData = PathData {
                    moveTo(12f, 1.8f)
                    lineTo(15.1f, 8.3f)
                    lineTo(22.2f, 9.2f)
                    lineTo(17f, 14.1f)
                    lineTo(18.3f, 21.2f)
                    lineTo(12f, 17.8f)
                    lineTo(5.7f, 21.2f)
                    lineTo(7f, 14.1f)
                    lineTo(1.8f, 9.2f)
                    lineTo(8.9f, 8.3f)
                    close()
                },
                fill = FILL,
            )
        }.build()
    }

    /** Location pin, filled. */
    val pin: ImageVector by lazy {
        // Even-odd filling turns the inner circle into a hole, because a point inside both
        // subpaths is crossed twice and is left unpainted.
        builder("yf_biz_pin").apply {
            addPath(
                pathData = PathData {
                    moveTo(12f, 1.5f)
                    curveTo(7.86f, 1.5f, 4.50f, 4.82f, 4.50f, 8.92f)
                    curveTo(4.50f, 14.40f, 12f, 22.5f, 12f, 22.5f)
                    // The first control point mirrors the previous one, (4.50, 14.40), about the
                    // tip (12, 22.5), which gives (19.5, 30.6), so the right flank mirrors the
                    // left.
                    reflectiveCurveTo(19.50f, 14.40f, 19.50f, 8.92f)
                    curveTo(19.50f, 4.82f, 16.14f, 1.5f, 12f, 1.5f)
                    close()
                    moveTo(12f, 6f)
                    // A single arc whose end equals its start draws nothing, so the circle is made
                    // from two half arcs: down 6 units to (12, 12) and back up. This gives a
                    // radius 3 ring centred on (12, 9).
                    arcToRelative(3f, 3f, 0f, true, true, 0f, 6f)
                    arcToRelative(3f, 3f, 0f, true, true, 0f, -6f)
                    close()
                },
                fill = FILL,
                pathFillType = PathFillType.EvenOdd,
            )
        }.build()
    }

    /** Chevron ">", stroked. */
    val chevron: ImageVector by lazy {
        builder("yf_biz_chevron").apply {
            addPath(
                pathData = PathData {
                    // An open polyline with its vertex at (16, 12); round caps and joins soften
                    // the two ends and the bend.
                    moveTo(9f, 5f); lineTo(16f, 12f); lineTo(9f, 19f)
                },
                stroke = STROKE,
                strokeLineWidth = 2.6f,
                strokeLineCap = StrokeCap.Round,
                strokeLineJoin = StrokeJoin.Round,
            )
        }.build()
    }

    /** Right arrow, stroked. */
    val arrowRight: ImageVector by lazy {
        builder("yf_biz_arrow").apply {
            addPath(
                pathData = PathData {
                    // The moveTo starts the arrowhead as a separate subpath, so the shaft and the
                    // head are stroked as two open lines that meet at (20, 12).
                    moveTo(4f, 12f); horizontalLineTo(20f)
                    moveTo(13f, 5f); lineTo(20f, 12f); lineTo(13f, 19f)
                },
                stroke = STROKE,
                strokeLineWidth = 2f,
                strokeLineCap = StrokeCap.Round,
                strokeLineJoin = StrokeJoin.Round,
            )
        }.build()
    }

    /** Vehicle: cargo truck. */
    val truck: ImageVector by lazy {
        builder("yf_biz_truck").apply {
            addPath(
                pathData = PathData {
                    // The outline starts at x 5 and resumes between x 9 and 15, and it ends at x
                    // 19, which leaves gaps for the wheels. The rear wheel spans 5 to 9 around
                    // centre 7, and the front wheel spans 15 to 19 around centre 17.
                    moveTo(5f, 17f); horizontalLineTo(3.5f)
                    curveTo(2.67f, 17f, 2f, 16.33f, 2f, 15.5f)
                    verticalLineTo(7.5f)
                    curveTo(2f, 6.67f, 2.67f, 6f, 3.5f, 6f)
                    horizontalLineTo(15f)
                    lineTo(19.5f, 10.5f)
                    lineTo(21.2f, 11.4f)
                    curveTo(21.7f, 11.65f, 22f, 12.15f, 22f, 12.7f)
                    verticalLineTo(15.5f)
                    curveTo(22f, 16.33f, 21.33f, 17f, 20.5f, 17f)
                    horizontalLineTo(19f)
                    moveTo(9f, 17f); horizontalLineTo(15f)
                    // Draws the cab's inner edge, from the roof down to the windscreen's lower
                    // corner at (19.5, 10.5).
                    moveTo(13f, 6f); verticalLineTo(10.5f); horizontalLineTo(19.5f)
                },
                stroke = STROKE, strokeLineWidth = 1.8f,
                strokeLineCap = StrokeCap.Round,
                strokeLineJoin = StrokeJoin.Round,
            )
            // The wheels sit in their own path, which sets no cap or join, so the builder's
            // defaults apply. Each wheel is two radius 2 half arcs that start and end on its right
            // edge.
            addPath(
                pathData = PathData {
                    moveTo(9f, 17f)
                    arcToRelative(2f, 2f, 0f, true, true, -4f, 0f)
                    arcToRelative(2f, 2f, 0f, true, true, 4f, 0f)
                    close()
                    moveTo(19f, 17f)
                    arcToRelative(2f, 2f, 0f, true, true, -4f, 0f)
                    arcToRelative(2f, 2f, 0f, true, true, 4f, 0f)
                    close()
                },
                stroke = STROKE, strokeLineWidth = 1.8f,
            )
        }.build()
    }

    /** Vehicle: passenger car. */
    val car: ImageVector by lazy {
        builder("yf_biz_car").apply {
            addPath(
                pathData = PathData {
                    // The roof is an open trapezoid from (5, 11) to (19, 11). The body below it is
                    // a separate closed rounded rectangle, and the two stubs at x 5 and 19 are the
                    // wheels.
                    moveTo(5f, 11f); lineTo(6.6f, 6.3f)
                    curveTo(6.85f, 5.5f, 7.6f, 5f, 8.4f, 5f)
                    horizontalLineTo(15.6f)
                    curveTo(16.4f, 5f, 17.15f, 5.5f, 17.4f, 6.3f)
                    lineTo(19f, 11f)
                    moveTo(4.5f, 11f); horizontalLineTo(19.5f)
                    curveTo(20.33f, 11f, 21f, 11.67f, 21f, 12.5f)
                    verticalLineTo(17f)
                    horizontalLineTo(3f)
                    verticalLineTo(12.5f)
                    curveTo(3f, 11.67f, 3.67f, 11f, 4.5f, 11f)
                    close()
                    moveTo(5f, 17f); verticalLineTo(19f)
                    moveTo(19f, 17f); verticalLineTo(19f)
                },
                stroke = STROKE, strokeLineWidth = 1.8f,
                strokeLineCap = StrokeCap.Round,
                strokeLineJoin = StrokeJoin.Round,
            )
            // Filled headlights of radius 1.2. Starting at x 7.5 and 18.9 puts their centres at
            // (6.3, 14) and (17.7, 14).
            addPath(
                pathData = PathData {
                    moveTo(7.5f, 14f)
                    arcToRelative(1.2f, 1.2f, 0f, true, true, -2.4f, 0f)
                    arcToRelative(1.2f, 1.2f, 0f, true, true, 2.4f, 0f)
                    close()
                    moveTo(18.9f, 14f)
                    arcToRelative(1.2f, 1.2f, 0f, true, true, -2.4f, 0f)
                    arcToRelative(1.2f, 1.2f, 0f, true, true, 2.4f, 0f)
                    close()
                },
                fill = FILL,
            )
        }.build()
    }

    /** Lightning bolt, filled. */
    val bolt: ImageVector by lazy {
        builder("yf_biz_bolt").apply {
            addPath(
                pathData = PathData {
                    // A closed six-vertex polygon: top tip, left notch, bottom tip, right notch,
                    // and then back to the top.
                    moveTo(13.5f, 1.5f)
                    lineTo(4f, 13.5f)
                    horizontalLineTo(11f)
                    lineTo(9.8f, 22.5f)
                    lineTo(20f, 10f)
                    horizontalLineTo(12.8f)
                    close()
                },
                fill = FILL,
            )
        }.build()
    }

    /** Time: clock. */
    val clock: ImageVector by lazy {
        builder("yf_biz_clock").apply {
            addPath(
                pathData = PathData {
                    // A radius 9 ring centred on (12, 12), made from two half arcs. The hands run
                    // from (12, 7) down to the centre and then out to (15.2, 14.2).
                    moveTo(21f, 12f)
                    arcToRelative(9f, 9f, 0f, true, true, -18f, 0f)
                    arcToRelative(9f, 9f, 0f, true, true, 18f, 0f)
                    close()
                    moveTo(12f, 7f); verticalLineTo(12f); lineTo(15.2f, 14.2f)
                },
                stroke = STROKE, strokeLineWidth = 1.9f,
                strokeLineCap = StrokeCap.Round,
                strokeLineJoin = StrokeJoin.Round,
            )
        }.build()
    }

    /** Crosshair: stroked ring with ticks and a filled center dot. */
    val crosshair: ImageVector by lazy {
        builder("yf_biz_crosshair").apply {
            addPath(
                pathData = PathData {
                    // A radius 7 ring centred on (12, 12) whose edge lies at 5 and 19 on each
                    // axis. Each tick is 2.8 units long and ends at 4.6 or starts at 19.4, so in
                    // centreline terms it stops 0.4 short of the ring.
                    moveTo(19f, 12f)
                    arcToRelative(7f, 7f, 0f, true, true, -14f, 0f)
                    arcToRelative(7f, 7f, 0f, true, true, 14f, 0f)
                    close()
                    moveTo(12f, 1.8f); verticalLineTo(4.6f)
                    moveTo(12f, 19.4f); verticalLineTo(22.2f)
                    moveTo(1.8f, 12f); horizontalLineTo(4.6f)
                    moveTo(19.4f, 12f); horizontalLineTo(22.2f)
                },
                stroke = STROKE, strokeLineWidth = 2f,
                strokeLineCap = StrokeCap.Round,
            )
            // A filled radius 3 dot centred on (12, 12), added as a second path so it can be
            // filled while the ring stays stroked.
            addPath(
                pathData = PathData {
                    moveTo(15f, 12f)
                    arcToRelative(3f, 3f, 0f, true, true, -6f, 0f)
                    arcToRelative(3f, 3f, 0f, true, true, 6f, 0f)
                    close()
                },
                fill = FILL,
            )
        }.build()
    }

    /**
     * FILL and STROKE are separate names for the same solid black brush, so fill and stroke
     * colours can be changed independently here.
     */
    private val FILL = SolidColor(Color.Black)
    private val STROKE = SolidColor(Color.Black)

    /**
     * The viewport matches the default dp size, so at default size one path unit draws as one dp.
     */
    private fun builder(name: String): ImageVector.Builder =
        ImageVector.Builder(name, defaultWidth = 24.dp, defaultHeight = 24.dp, viewportWidth = 24f, viewportHeight = 24f)
}
