// Stand-in for the road-service backend: the geo endpoints (api/v1/geo/...) and the map
// listings (api/map/listings), computed from /backend/places.txt and /backend/listings.txt.
package com.solnera.stubs.backend

import kotlinx.serialization.json.*
import java.util.Locale
import kotlin.math.*

private val TR = Locale.forLanguageTag("tr")

/** Turkish case-insensitive key (İ→i, I→ı). */
internal fun norm(s: String?) = s.orEmpty().trim().lowercase(TR)

internal fun haversineKm(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
    val r = PI / 180
    val a = sin((lat2 - lat1) * r / 2).let { it * it } +
        cos(lat1 * r) * cos(lat2 * r) * sin((lng2 - lng1) * r / 2).let { it * it }
    return 2 * 6371.0 * asin(sqrt(a))
}

/** kind: merkez (city centre when district is empty, else district centre), mahalle, cadde
 *  (extra = its mahalle), sanayi (extra = address), populer (extra = kind label). */
internal class Place(
    val id: String, val kind: String, val city: String, val district: String,
    val name: String, val lat: Double, val lng: Double, val extra: String,
)

internal class Geo {
    private val places = dataLines("places.txt").mapIndexed { i, f ->
        Place("${f[0]}-${i + 1}", f[0], f[1], f[2], f[3], f[4].toDouble(), f[5].toDouble(), f.getOrElse(6) { "" })
    }
    private val listings = dataLines("listings.txt")

    fun answer(name: String, q: Map<String, String>): JsonElement = when (name) {
        "konum" -> konum(q.needDbl("lat"), q.needDbl("lng"))
        "ara" -> ara(q["q"].orEmpty(), q.need("il"), q["ilce"])
        "nereye-koordinat" -> koordinat(q.need("city"), q["district"])
        "nereye-sanayiler" -> sanayiler(q.need("city"), q["district"], q.dbl("fromLat"), q.dbl("fromLng"))
        "populer" -> populer(q.need("il"), q["ilce"])
        "nereye-rota" -> rota(q.needDbl("fromLat"), q.needDbl("fromLng"), q.needDbl("toLat"), q.needDbl("toLng"))
        else -> throw HttpError(404, "Bilinmeyen geo ucu: $name")
    }

    private fun inCity(city: String) = places.filter { norm(it.city) == norm(city) }
    private fun Place.km(lat: Double, lng: Double) = haversineKm(lat, lng, this.lat, this.lng)

    /** Nearest street or mahalle within 3 km gives the label; nearest district centre the region. */
    private fun konum(lat: Double, lng: Double): JsonObject {
        val street = places.filter { it.kind == "mahalle" || it.kind == "cadde" }
            .minByOrNull { it.km(lat, lng) }?.takeIf { it.km(lat, lng) <= 3.0 }
        val region = places.filter { it.district.isNotEmpty() }
            .minByOrNull { it.km(lat, lng) }?.takeIf { it.km(lat, lng) <= 25.0 }
        val city = region?.city ?: places.filter { it.kind == "merkez" }
            .minByOrNull { it.km(lat, lng) }?.takeIf { it.km(lat, lng) <= 60.0 }?.city
        return buildJsonObject {
            put("label", street?.let { "${it.name}, ${it.district}" }
                ?: listOfNotNull(region?.district, city).joinToString(", ").ifEmpty { null })
            put("city", city)
            put("district", region?.district)
        }
    }

    private fun ara(query: String, city: String, district: String?): JsonArray {
        val key = norm(query)
        if (key.length < 2) return JsonArray(emptyList())
        val hits = inCity(city)
            .filter { district.isNullOrBlank() || norm(it.district) == norm(district) }
            .filter { norm(it.name).contains(key) || (it.kind == "cadde" && norm(it.extra).contains(key)) }
            .sortedWith(compareBy({ !norm(it.name).startsWith(key) }, { it.name.length }))
            .take(10)
        return JsonArray(hits.map { p ->
            val hood = when (p.kind) { "cadde" -> p.extra; "mahalle" -> p.name; else -> p.district.ifEmpty { null } }
            buildJsonObject {
                put("lat", p.lat)
                put("lng", p.lng)
                put("label", p.name)
                put("fullLabel", listOf(p.name, if (p.kind == "cadde") p.extra else "", p.district, p.city)
                    .filter { it.isNotEmpty() }.distinct().joinToString(", "))
                put("neighborhood", hood)
            }
        })
    }

    /** District centre, else city centre; 0/0 when the city is unknown. */
    private fun koordinat(city: String, district: String?): JsonObject {
        val centres = inCity(city).filter { it.kind == "merkez" }
        val d = centres.firstOrNull { !district.isNullOrBlank() && norm(it.district) == norm(district) }
        val c = d ?: centres.firstOrNull { it.district.isEmpty() }
        return buildJsonObject {
            put("latitude", c?.lat ?: 0.0)
            put("longitude", c?.lng ?: 0.0)
            put("label", c?.let { if (d != null) "${d.district}, ${d.city}" else it.city })
        }
    }

    /** The city's sanayi sites, nearest first from the given point (district first without one). */
    private fun sanayiler(city: String, district: String?, fromLat: Double?, fromLng: Double?): JsonArray {
        val from = if (fromLat != null && fromLng != null) fromLat to fromLng else null
        val sites = inCity(city).filter { it.kind == "sanayi" }.map { it to from?.let { (a, b) -> it.km(a, b) } }
            .sortedWith(compareBy({ it.second ?: 0.0 }, { norm(it.first.district) != norm(district) }))
        return JsonArray(sites.map { (p, km) ->
            buildJsonObject {
                put("id", p.id)
                put("name", p.name)
                put("latitude", p.lat)
                put("longitude", p.lng)
                put("distanceKm", km?.let { (it * 10).roundToInt() / 10.0 })
                put("address", p.extra)
                put("district", p.district)
                put("city", p.city)
            }
        })
    }

    /** Popular points of the district when it has some, else of the whole city. */
    private fun populer(city: String, district: String?): JsonArray {
        val all = inCity(city).filter { it.kind == "populer" }
        val inDistrict = all.filter { norm(it.district) == norm(district) }
        return JsonArray(inDistrict.ifEmpty { all }.map { p ->
            buildJsonObject { put("lat", p.lat); put("lng", p.lng); put("label", p.name); put("kind", p.extra) }
        })
    }

    /** A gently bowed polyline of [lat, lng] points; distance, time and tow price from its length. */
    private fun rota(fromLat: Double, fromLng: Double, toLat: Double, toLng: Double): JsonObject {
        val straight = haversineKm(fromLat, fromLng, toLat, toLng)
        val n = ceil(straight / 2).toInt().coerceIn(1, 60)
        val points = (0..n).map { i ->
            val t = i.toDouble() / n
            val bow = sin(PI * t) * 0.06 // sideways offset, as a fraction of the span
            listOf(
                fromLat + (toLat - fromLat) * t - (toLng - fromLng) * bow,
                fromLng + (toLng - fromLng) * t + (toLat - fromLat) * bow,
            )
        }
        val km = points.zipWithNext { a, b -> haversineKm(a[0], a[1], b[0], b[1]) }.sum() * 1.2
        return buildJsonObject {
            put("geometry", JsonArray(points.map { p -> JsonArray(p.map { JsonPrimitive((it * 1e6).roundToLong() / 1e6) }) }))
            put("distanceKm", (km * 10).roundToInt() / 10.0)
            put("durationMinutes", (km / 50.0 * 60).roundToInt() + 5)
            put("estimatedPriceTry", (450 + km * 28).roundToLong())
        }
    }

    /** GeoJSON FeatureCollection of the businesses inside bbox=west,south,east,north. */
    fun listings(bbox: String?): JsonObject {
        val b = bbox?.split(',')?.mapNotNull { it.trim().toDoubleOrNull() }
        if (b == null || b.size != 4 || b[0] > b[2] || b[1] > b[3]) throw HttpError(400, "bbox=west,south,east,north gerekli.")
        // id|name|lat|lng|cat|catLabel|rating|reviews|flags (f featured, v verified, 7 open24)|sanayi
        val inside = listings.filter { f ->
            val lat = f[2].toDouble(); val lng = f[3].toDouble()
            lng in b[0]..b[2] && lat in b[1]..b[3]
        }
        return buildJsonObject {
            put("type", "FeatureCollection")
            put("features", JsonArray(inside.map { f ->
                buildJsonObject {
                    put("type", "Feature")
                    put("geometry", buildJsonObject {
                        put("type", "Point")
                        put("coordinates", JsonArray(listOf(JsonPrimitive(f[3].toDouble()), JsonPrimitive(f[2].toDouble()))))
                    })
                    put("properties", buildJsonObject {
                        put("id", f[0])
                        put("name", f[1])
                        put("cat", f[4].toIntOrNull())
                        put("catLabel", f[5])
                        put("rating", f[6].toDoubleOrNull()?.let(::JsonPrimitive) ?: JsonNull)
                        put("reviews", f[7].toIntOrNull() ?: 0)
                        put("featured", 'f' in f[8])
                        put("verified", 'v' in f[8])
                        put("open24", '7' in f[8])
                        put("sanayi", f.getOrElse(9) { "" }.ifEmpty { null })
                    })
                }
            }))
        }
    }
}

private fun Map<String, String>.need(k: String) = this[k]?.takeIf { it.isNotBlank() } ?: throw HttpError(400, "$k gerekli.")
private fun Map<String, String>.needDbl(k: String) = dbl(k) ?: throw HttpError(400, "$k gerekli.")
private fun Map<String, String>.dbl(k: String): Double? =
    this[k]?.takeIf { it.isNotBlank() }?.let { it.toDoubleOrNull() ?: throw HttpError(400, "$k sayı olmalı.") }
