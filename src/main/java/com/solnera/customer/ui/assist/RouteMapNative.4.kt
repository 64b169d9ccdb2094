package com.solnera.customer.ui.assist

import android.graphics.Paint
import android.graphics.Path
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.maplibre.android.geometry.LatLngBounds

/** /api/map/listings sonucu.
 *  null = istek başarısız; "features" yoksa boş liste. */
private suspend fun fetchListings(b: LatLngBounds): List<ListingFeature>? = withContext(Dispatchers.IO) {
    val cLat = (b.latitudeNorth + b.latitudeSouth) / 2.0
    val cLng = (b.longitudeEast + b.longitudeWest) / 2.0
    // yarı genişlik en fazla 1.4 derece ile sınırlanır
    val hLat = ((b.latitudeNorth - b.latitudeSouth) / 2.0).coerceAtMost(1.4)
    val hLng = ((b.longitudeEast - b.longitudeWest) / 2.0).coerceAtMost(1.4)
    val west = cLng - hLng; val south = cLat - hLat; val east = cLng + hLng; val north = cLat + hLat
    val url = String.format(java.util.Locale.US, "%s?bbox=%.5f,%.5f,%.5f,%.5f", "https://maps-api.example/api/map/listings", west, south, east, north)
    try {
        val conn = (java.net.URL(url).openConnection() as java.net.HttpURLConnection).apply {
            connectTimeout = 6000; readTimeout = 8000
            setRequestProperty("Accept", "application/json")
        }
        try {
            if (conn.responseCode !in 200..299) return@withContext null
            val raw = conn.inputStream.bufferedReader().use { it.readText() }
            val arr = JSONObject(raw).optJSONArray("features") ?: return@withContext emptyList()
            buildList {
                // Görünen bölgedeki demo işletmeler listenin başına eklenir
                DEMO_SHOPS.filter { kotlin.math.abs(it.lat - cLat) <= hLat && kotlin.math.abs(it.lng - cLng) <= hLng }.forEach { d ->
                    add(ListingFeature(d.id, d.name, d.lat, d.lng, rating(d), reviewCount(d), true, true, true, d.catLabel, null, d.cat))
                }
                for (i in 0 until arr.length()) {
                    val f = arr.getJSONObject(i)
                    val geom = f.optJSONObject("geometry") ?: continue
                    val c = geom.optJSONArray("coordinates") ?: continue
                    val p = f.optJSONObject("properties") ?: continue
                    val realRating = if (p.isNull("rating")) null else p.optDouble("rating")
                    val demo = if (realRating == null) demoInfo(p.optString("name"), p.optString("catLabel").takeIf { it.isNotBlank() }, c.getDouble(1), c.getDouble(0)) else null
                    add(
                        ListingFeature(
                            id = p.optString("id"),
                            name = p.optString("name"),
                            lat = c.getDouble(1),
                            lng = c.getDouble(0),
                            rating = realRating ?: demo?.rating,
                            reviews = if (realRating != null) p.optInt("reviews", 0) else (demo?.reviews ?: 0),
                            featured = p.optBoolean("featured", false),
                            verified = p.optBoolean("verified", false),
                            open24 = p.optBoolean("open24", false),
                            catLabel = p.optString("catLabel").takeIf { it.isNotBlank() },
                            sanayi = if (p.isNull("sanayi")) null else p.optString("sanayi").takeIf { it.isNotBlank() },
                            cat = if (p.has("cat") && !p.isNull("cat")) p.optInt("cat") else null,
                        )
                    )
                }
            }
        } finally { conn.disconnect() }
    } catch (e: Exception) {
        null
    }
}

/** Compose renk → ARGB int. */
private fun androidx.compose.ui.graphics.Color.toArgbInt(): Int =
    android.graphics.Color.argb(
        (alpha * 255).toInt(), (red * 255).toInt(), (green * 255).toInt(), (blue * 255).toInt()
    )

/** Mağaza pimi bitmap'i: daire amblem + yanında isim ve yıldızlı puan.
 *  Seçiliyse pim daha büyük çizilir. */
private fun shopPinBitmap(
    context: android.content.Context,
    name: String,
    rating: String,
    accent: Int,
    selected: Boolean,
): android.graphics.Bitmap {
    val density = context.resources.displayMetrics.density
    val wheelSize = (if (selected) 40f else 34f) * density
    val wheelH = wheelSize * 1.3f
    val storeTp = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        typeface = android.graphics.Typeface.create("sans-serif-medium", android.graphics.Typeface.BOLD)
        textSize = 13f * density
        color = android.graphics.Color.parseColor("#202124")
    }
    val ratingTp = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        typeface = android.graphics.Typeface.create("sans-serif-medium", android.graphics.Typeface.NORMAL)
        textSize = 11.5f * density
        color = android.graphics.Color.parseColor("#3C4043")
    }
    val storeLabel = name.take(24)
    val ratingLabel = "★ $rating"
    val textW = max(storeTp.measureText(storeLabel), ratingTp.measureText(ratingLabel)) + 8f * density
    val labelGap = 4f * density
    val lead = wheelSize / 2f + labelGap + textW
    val w = (lead * 2f).toInt() + 2
    val h = (wheelH + 6f * density).toInt()
    val bmp = android.graphics.Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888)
    val c = android.graphics.Canvas(bmp)
    val cx = w / 2f
    val r = wheelSize / 2f
    val cyC = r + 2f * density
    // pim gövdesi: üstte çember + aşağı uzanan sivri uç
    val body = Path().apply {
        addCircle(cx, cyC, r, Path.Direction.CW)
        moveTo(cx - r * 0.62f, cyC + r * 0.78f)
        lineTo(cx, cyC + wheelH - r - 2f * density)
        lineTo(cx + r * 0.62f, cyC + r * 0.78f)
        close()
    }
    // gölge + dolgu
    c.drawPath(body, Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = accent
        setShadowLayer(3f * density, 0f, 1.5f * density, 0x55000000)
    })
    c.drawCircle(cx, cyC, r - 0.8f * density, Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeWidth = 1.6f * density; color = android.graphics.Color.WHITE
    })
    // beyaz halka + koyu lastik + açık jant + aksan göbek + 10 diş çizgisi
    c.drawCircle(cx, cyC, r * 0.68f, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = android.graphics.Color.WHITE })
    c.drawCircle(cx, cyC, r * 0.52f, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = android.graphics.Color.parseColor("#1F2328") })
    c.drawCircle(cx, cyC, r * 0.30f, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = android.graphics.Color.parseColor("#C9CED4") })
    c.drawCircle(cx, cyC, r * 0.10f, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = accent })
    val hole = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = android.graphics.Color.parseColor("#4A5058")
        strokeWidth = r * 0.07f
        strokeCap = Paint.Cap.ROUND
    }
    repeat(10) { i ->
        val ang = Math.toRadians(i * 36.0)
        c.drawLine(
            cx + (cos(ang) * r * 0.42f).toFloat(), cyC + (sin(ang) * r * 0.42f).toFloat(),
            cx + (cos(ang) * r * 0.50f).toFloat(), cyC + (sin(ang) * r * 0.50f).toFloat(),
            hole
        )
    }
    // etiket metni, beyaz halo ile
    val tx = cx + r + labelGap
    val storeY = cyC - 1f * density
    val ratingY = storeY + 14f * density
    c.drawText(storeLabel, tx, storeY, Paint(storeTp).apply {
        style = Paint.Style.STROKE; strokeWidth = 3.2f * density; color = android.graphics.Color.WHITE
        strokeJoin = Paint.Join.ROUND
    })
    c.drawText(storeLabel, tx, storeY, storeTp)
    c.drawText(ratingLabel, tx, ratingY, Paint(ratingTp).apply {
        style = Paint.Style.STROKE; strokeWidth = 3f * density; color = android.graphics.Color.WHITE
        strokeJoin = Paint.Join.ROUND
    })
    ratingTp.color = android.graphics.Color.parseColor("#B06000")
    c.drawText(ratingLabel, tx, ratingY, ratingTp)
    return bmp
}
