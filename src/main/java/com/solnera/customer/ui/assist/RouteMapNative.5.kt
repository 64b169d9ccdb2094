package com.solnera.customer.ui.assist

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import androidx.core.graphics.PathParser
import kotlin.math.cos
import kotlin.math.sin

// Harita işaretleri için bitmap üretimi: puan balonu (pill), hedef pini ve
// kategori glifli POI ikonları.

private fun pillBitmap(context: android.content.Context, rating: String, featured: Boolean, sellerName: String?): Bitmap {
    val d = context.resources.displayMetrics.density
    val line = if (sellerName != null) "$rating · ${sellerName.take(18)}" else rating
    val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        typeface = Typeface.create("sans-serif-medium", Typeface.BOLD)
        textSize = 12.5f * d
        color = if (featured) Color.WHITE else Color.parseColor("#15181C")
    }
    val padL = 4f * d
    val padX = 10f * d
    val disc = if (sellerName != null) 28f * d else 25f * d
    val starSize = disc - 8f * d
    val gap = 5f * d
    val textW = textPaint.measureText(line)
    val w = padL + starSize + gap + textW + padX
    val h = disc
    val tail = 6f * d
    val shadow = 3f * d

    val bmp = Bitmap.createBitmap(((w + shadow * 2).toInt() + 1), ((h + tail + shadow * 2).toInt() + 1), Bitmap.Config.ARGB_8888)
    val cv = Canvas(bmp)
    val ox = shadow; val oy = shadow

    val bg = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = if (featured) Color.parseColor("#FF5A0A") else Color.WHITE
        setShadowLayer(3f * d, 0f, 1.2f * d, 0x40000000)
    }
    val rect = RectF(ox, oy, ox + w, oy + h)
    cv.drawRoundRect(rect, h / 2, h / 2, bg)
    // Alt üçgen kuyruk (doğrudan koordinata işaret eder hissi)
    val tri = Path().apply {
        moveTo(ox + w / 2 - tail, oy + h - 1)
        lineTo(ox + w / 2, oy + h + tail)
        lineTo(ox + w / 2 + tail, oy + h - 1)
        close()
    }
    bg.clearShadowLayer()
    cv.drawPath(tri, bg)
    if (sellerName != null) {
        val border = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE; strokeWidth = 2.5f * d; color = Color.WHITE
        }
        cv.drawRoundRect(rect, h / 2, h / 2, border)
    }

    // Yıldız disk
    val cx = ox + padL + starSize / 2
    val cy = oy + h / 2
    if (featured) {
        Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }.let {
            cv.drawCircle(cx, cy, starSize / 2, it)
        }
        drawStar(cv, cx, cy, starSize * 0.32f, Color.parseColor("#FF5A0A"))
    } else {
        drawStar(cv, cx, cy, starSize * 0.36f, Color.parseColor("#F5A400"))
    }

    // Puan + isim metni
    val fm = textPaint.fontMetrics
    val ty = cy - (fm.ascent + fm.descent) / 2
    cv.drawText(line, ox + padL + starSize + gap, ty, textPaint)
    return bmp
}

private fun drawStar(cv: Canvas, cx: Float, cy: Float, r: Float, color: Int) {
    val path = Path()
    for (i in 0 until 10) {
        val radius = if (i % 2 == 0) r else r * 0.45f
        val angle = Math.toRadians(-90.0 + i * 36.0)
        val x = cx + (radius * cos(angle)).toFloat()
        val y = cy + (radius * sin(angle)).toFloat()
        if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
    }
    path.close()
    cv.drawPath(path, Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color })
}

private fun destPinBitmap(context: android.content.Context): Bitmap {
    val d = context.resources.displayMetrics.density
    val w = 30f * d; val h = 40f * d
    val bmp = Bitmap.createBitmap(w.toInt() + 1, h.toInt() + 1, Bitmap.Config.ARGB_8888)
    val cv = Canvas(bmp)
    val r = w / 2 - 2.5f * d
    val cx = w / 2; val cy = r + 2.5f * d
    val path = Path().apply {
        moveTo(cx, h - 1.5f * d)
        cubicTo(cx - r * 0.35f, h - 10f * d, cx - r, cy + r * 0.9f, cx - r, cy)
        arcTo(RectF(cx - r, cy - r, cx + r, cy + r), 180f, 180f)
        cubicTo(cx + r, cy + r * 0.9f, cx + r * 0.35f, h - 10f * d, cx, h - 1.5f * d)
        close()
    }
    val bg = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#FF5A0A"); setShadowLayer(2.5f * d, 0f, 1f * d, 0x50000000)
    }
    cv.drawPath(path, bg)
    val border = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeWidth = 2.5f * d; color = Color.WHITE
    }
    cv.drawPath(path, border)
    cv.drawCircle(cx, cy, r * 0.38f, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE })
    return bmp
}

private fun osmPoiBitmap(context: android.content.Context, category: String): Bitmap = poiBitmapC(context, category)

// Kategori için 24x24 vektör yol verisi; glifi olmayan kategoride null.
private fun glyphFor(category: String): String? = when (category) {
    "fuel" -> "M19.77,7.23l0.01,-0.01 -3.72,-3.72L15,4.56l2.11,2.11c-0.94,0.36 -1.61,1.26 -1.61,2.33 0,1.38 1.12,2.5 2.5,2.5 0.36,0 0.69,-0.08 1,-0.21v7.21c0,0.55 -0.45,1 -1,1s-1,-0.45 -1,-1L17,14c0,-1.1 -0.9,-2 -2,-2h-1L14,5c0,-1.1 -0.9,-2 -2,-2L6,3c-1.1,0 -2,0.9 -2,2v16h10v-7.5h1.5v5c0,1.38 1.12,2.5 2.5,2.5s2.5,-1.12 2.5,-2.5L20.5,9c0,-0.69 -0.28,-1.32 -0.73,-1.77zM12,10L6,10L6,5h6v5zM18,10c-0.55,0 -1,-0.45 -1,-1s0.45,-1 1,-1 1,0.45 1,1 -0.45,1 -1,1z" // local_gas_station
    "charging_station" -> "M19.77,7.23l0.01,-0.01 -3.72,-3.72L15,4.56l2.11,2.11c-0.94,0.36 -1.61,1.26 -1.61,2.33 0,1.38 1.12,2.5 2.5,2.5 0.36,0 0.69,-0.08 1,-0.21v7.21c0,0.55 -0.45,1 -1,1s-1,-0.45 -1,-1V14c0,-1.1 -0.9,-2 -2,-2h-1V5c0,-1.1 -0.9,-2 -2,-2H6c-1.1,0 -2,0.9 -2,2v16h10v-7.5h1.5v5c0,1.38 1.12,2.5 2.5,2.5s2.5,-1.12 2.5,-2.5V9c0,-0.69 -0.28,-1.32 -0.73,-1.77zM18,10c-0.55,0 -1,-0.45 -1,-1s0.45,-1 1,-1 1,0.45 1,1 -0.45,1 -1,1zM8,18v-4.5H6L10,6v5h2l-4,7z" // charging_station
    "tow" -> "M20,8h-3V4H3c-1.1,0 -2,0.9 -2,2v11h2c0,1.66 1.34,3 3,3s3,-1.34 3,-3h6c0,1.66 1.34,3 3,3s3,-1.34 3,-3h2v-5l-3,-4zM6,18.5c-0.83,0 -1.5,-0.67 -1.5,-1.5s0.67,-1.5 1.5,-1.5 1.5,0.67 1.5,1.5 -0.67,1.5 -1.5,1.5zM19.5,9.5l1.96,2.5H17V9.5h2.5zM18,18.5c-0.83,0 -1.5,-0.67 -1.5,-1.5s0.67,-1.5 1.5,-1.5 1.5,0.67 1.5,1.5 -0.67,1.5 -1.5,1.5z" // local_shipping
    "battery" -> "M15.67,4H14V2h-4v2H8.33C7.6,4 7,4.6 7,5.33v15.33C7,21.4 7.6,22 8.33,22h7.33c0.74,0 1.34,-0.6 1.34,-1.33V5.33C17,4.6 16.4,4 15.67,4zM11,20v-5.5H9L13,7v5.5h2L11,20z" // battery_charging_full
    "sanayi" -> "M2,21V10.5l5,3v-3l5,3v-3l5,3V3.5h3.5V21H2zM6,18h2v-2H6v2zM10,18h2v-2h-2v2zM14,18h2v-2h-2v2z" // factory ("sanayi")
    "tyres" -> null // glif yok — çağıran taraf halka + nokta çiziyor
    else -> "M22.7,19l-9.1,-9.1c0.9,-2.3 0.4,-5 -1.5,-6.9 -2,-2 -5,-2.4 -7.4,-1.3L9,6 6,9 1.6,4.7C0.4,7.1 0.9,10.1 2.9,12.1c1.9,1.9 4.6,2.4 6.9,1.5l9.1,9.1c0.4,0.4 1,0.4 1.4,0l2.3,-2.3c0.5,-0.4 0.5,-1.1 0.1,-1.4z"
}

/**
 * Alternatif sade stil — 26dp'lik, köşeleri yuvarlatılmış beyaz kutu,
 * içinde kategori renginde glif ve altında ayrı küçük bir nokta.
 */
private fun poiBitmapB(context: android.content.Context, category: String): Bitmap {
    val d = context.resources.displayMetrics.density
    val boxSize = 26f * d
    val stemGap = 3f * d
    val dotR = 2.4f * d
    val shadow = 3f * d
    val w = boxSize + shadow * 2
    val h = boxSize + shadow * 2 + stemGap + dotR * 2

    val bmp = Bitmap.createBitmap(w.toInt() + 1, h.toInt() + 1, Bitmap.Config.ARGB_8888)
    val cv = Canvas(bmp)
    val accent = when (category) {
        "fuel" -> Color.parseColor("#1A73E8")
        "charging_station" -> Color.parseColor("#0B8043")
        "sanayi" -> Color.parseColor("#7C3AED")
        else -> Color.parseColor("#FF5A0A")
    }

    val box = RectF(shadow, shadow, shadow + boxSize, shadow + boxSize)
    val cornerR = 8f * d
    val bg = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        setShadowLayer(2.4f * d, 0f, 1f * d, 0x38000000)
    }
    cv.drawRoundRect(box, cornerR, cornerR, bg)
    val border = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 1f * d
        color = (accent and 0x00FFFFFF) or 0x55000000
    }
    cv.drawRoundRect(box, cornerR, cornerR, border)

    val cx = w / 2
    val cy = shadow + boxSize / 2

    // Kutunun altındaki ayrı nokta
    val dotCy = shadow + boxSize + stemGap + dotR
    cv.drawCircle(cx, dotCy, dotR + 0.8f * d, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE })
    cv.drawCircle(cx, dotCy, dotR, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#15181C") })

    val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = accent }
    val pathData = glyphFor(category)
    if (pathData != null) {
        val glyph = PathParser.createPathFromPathData(pathData)
        val g = boxSize * 0.6f
        val scale = g / 24f
        val m = Matrix().apply {
            setScale(scale, scale)
            postTranslate(cx - g / 2, cy - g / 2)
        }
        glyph.transform(m)
        cv.drawPath(glyph, fill)
    } else {
        val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE; strokeWidth = boxSize * 0.1f; this.color = accent
        }
        cv.drawCircle(cx, cy, boxSize * 0.21f, ring)
        cv.drawCircle(cx, cy, boxSize * 0.065f, fill)
    }

    return bmp
}

/**
 * Tüm kategoriler için sade stil — turuncu dolgu + beyaz içerik, hafif
 * bir gölge + ince beyaz sınır, altında küçük bir nokta.
 */
private fun poiBitmapC(context: android.content.Context, category: String): Bitmap {
    val d = context.resources.displayMetrics.density
    val diameter = 24f * d
    val stemGap = 3f * d
    val dotR = 2.4f * d
    val shadow = 2.5f * d
    val w = diameter + shadow * 2
    val h = diameter + shadow * 2 + stemGap + dotR * 2

    val bmp = Bitmap.createBitmap(w.toInt() + 1, h.toInt() + 1, Bitmap.Config.ARGB_8888)
    val cv = Canvas(bmp)
    val cx = w / 2
    val cy = shadow + diameter / 2

    val orange = Color.parseColor("#FF5A0A")

    val bg = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = orange
        setShadowLayer(2f * d, 0f, 1f * d, 0x40000000)
    }
    cv.drawCircle(cx, cy, diameter / 2, bg)
    val border = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeWidth = 1.6f * d; color = Color.WHITE
    }
    cv.drawCircle(cx, cy, diameter / 2 - 0.8f * d, border)

    val dotCy = shadow + diameter + stemGap + dotR
    cv.drawCircle(cx, dotCy, dotR + 0.8f * d, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE })
    cv.drawCircle(cx, dotCy, dotR, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#15181C") })

    val white = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    val pathData = glyphFor(category)
    if (pathData != null) {
        val glyph = PathParser.createPathFromPathData(pathData)
        val g = diameter * 0.56f
        val scale = g / 24f
        val m = Matrix().apply {
            setScale(scale, scale)
            postTranslate(cx - g / 2, cy - g / 2)
        }
        glyph.transform(m)
        cv.drawPath(glyph, white)
    } else {
        val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE; strokeWidth = diameter * 0.11f; color = Color.WHITE
        }
        cv.drawCircle(cx, cy, diameter * 0.23f, ring)
        cv.drawCircle(cx, cy, diameter * 0.07f, white)
    }

    return bmp
}
