package com.solnera.customer.ui.assist

import android.content.Context
import android.graphics.PointF
import android.graphics.RectF
import java.util.Locale
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.geometry.LatLngBounds
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.Style
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.Feature
import org.maplibre.geojson.FeatureCollection
import org.maplibre.geojson.Point

private val TURKEY_BOUNDS = LatLngBounds.from(42.3, 45.0, 35.7, 25.6)

// Route used to flag listings that lie near it.
internal var currentRoute: List<List<Double>> = emptyList()

/** Rebuilds the listing features and their pin images in the style. */
internal fun applyListings(
    context: Context,
    style: Style,
    listings: List<ListingFeature>,
    selectedId: String?,
) {
    val route = currentRoute
    val features = listings.map { l ->
        val featured = l.rating != null || l.id == selectedId
        val feature = Feature.fromGeometry(
            Point.fromLngLat(l.lng, l.lat),
        )
        feature.addStringProperty("id", l.id)
        feature.addStringProperty("name", l.name)
        feature.addBooleanProperty("pill", featured)
        val demo = demoShopFor(l.id)
        if (demo != null) {
            // Demo shops get an accent-coloured pin with name and rating.
            val score = l.rating ?: rating(demo)
            val ratingStr = String.format(Locale.US, "%.1f", score)
            val key = "yf-shop-${l.id}-$ratingStr-${l.id == selectedId}"
            if (style.getImage(key) == null) {
                style.addImage(
                    key,
                    shopPinBitmap(
                        context,
                        l.name,
                        ratingStr,
                        demo.accent.toArgbInt(),
                        l.id == selectedId,
                    ),
                )
            }
            feature.addStringProperty("icon", key)
        } else if (!featured) {
            // Plain category glyph for unrated, unselected listings.
            feature.addStringProperty("icon", "yf-osm-${catIconKind(l.cat)}")
        } else {
            val ratingStr = l.rating?.let { String.format(Locale.US, "%.1f", it) } ?: "Yeni"
            val key = if (l.id == selectedId)
                "yf-sel-${l.id}" else "yf-pill-$ratingStr-${l.featured}"
            if (style.getImage(key) == null) {
                style.addImage(
                    key,
                    pillBitmap(
                        context,
                        ratingStr,
                        l.featured,
                        if (l.id == selectedId) l.name else null,
                    ),
                )
            }
            feature.addStringProperty("icon", key)
        }
        val onRoute = route.size >= 2 && distToRouteKm(l.lat, l.lng, route) <= 3.0
        feature.addBooleanProperty("onRoute", onRoute)
        // Sort key (stored negated): selection first, then on-route, then featured,
        // then rating weighted by review count.
        val sortKey = (if (l.id == selectedId) 10_000.0 else 0.0) +
            (if (onRoute) 5_000.0 else 0.0) +
            (if (l.featured) 1_000.0 else 0.0) +
            (l.rating ?: 0.0) * 10 * ln(l.reviews + 1.0)
        feature.addNumberProperty("sort", -sortKey)
        l.rating?.let { feature.addNumberProperty("rating", it) }
        feature.addNumberProperty("reviews", l.reviews)
        feature.addBooleanProperty("featured", l.featured)
        feature.addBooleanProperty("verified", l.verified)
        feature.addBooleanProperty("open24", l.open24)
        l.catLabel?.let { feature.addStringProperty("catLabel", it) }
        l.sanayi?.let { feature.addStringProperty("sanayi", it) }
        feature
    }
    style.getSourceAs<GeoJsonSource>("yf-listings")
        ?.setGeoJson(FeatureCollection.fromFeatures(features))
}

/** Resolves a tap to a cluster, listing, OSM POI or app POI; returns whether something was hit. */
private fun handleTap(
    map: MapLibreMap,
    holder: MapHolder,
    pt: PointF,
    onPoi: (String) -> Unit,
    onListing: (MapListingTap) -> Unit,
    onEmpty: () -> Unit,
): Boolean {
    val rect = RectF(pt.x - 24f, pt.y - 24f, pt.x + 24f, pt.y + 24f)
    // Cluster first: zoom in far enough to expand it.
    val clusters = map.queryRenderedFeatures(rect, "yf-cluster")
    if (clusters.isNotEmpty()) {
        val src = holder.style?.getSourceAs<GeoJsonSource>("yf-listings")
        val geom = clusters[0].geometry() as? Point
        if (src != null && geom != null) {
            val zoom = src.getClusterExpansionZoom(clusters[0])
            map.easeCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(geom.latitude(), geom.longitude()),
                    zoom + 0.5,
                ),
                450,
            )
        }
        return true
    }
    // A rendered listing pin or dot: look the listing up by its id.
    val listingFeature = map.queryRenderedFeatures(rect, "yf-list-pill", "yf-list-dot")
        .firstOrNull()
    if (listingFeature != null) {
        val id = listingFeature.getStringProperty("id")
        val listing = holder.listings?.find { it.id == id }
        if (listing != null) {
            onListing(
                MapListingTap(
                    listing.id, listing.name, listing.rating, listing.reviews,
                    listing.featured, listing.verified, listing.open24,
                    listing.catLabel, listing.sanayi, listing.lat, listing.lng,
                ),
            )
            return true
        }
    }
    // OSM POI: built from the feature's own properties.
    val osm = map.queryRenderedFeatures(rect, "yf-osm-poi").firstOrNull()
    if (osm != null) {
        val geom = osm.geometry() as? Point
        if (geom != null) {
            val subclass =
                if (osm.hasProperty("subclass")) osm.getStringProperty("subclass") else null
            val nameTr = listOf("name:tr", "name")
                .firstOrNull { osm.hasProperty(it) }
                ?.let { osm.getStringProperty(it) }
            onListing(
                MapListingTap(
                    id = "osm:${osm.id() ?: "${geom.latitude()},${geom.longitude()}"}",
                    name = nameTr ?: osmPoiLabel(subclass),
                    rating = null, reviews = 0, featured = false, verified = false,
                    open24 = false, catLabel = osmPoiLabel(subclass), sanayi = null,
                    lat = geom.latitude(), lng = geom.longitude(),
                ),
            )
            return true
        }
    }
    // App POI marker.
    val nearby = map.queryRenderedFeatures(rect, "yf-poi").firstOrNull()
    if (nearby != null) {
        onPoi(nearby.getStringProperty("id"))
        return true
    }
    onEmpty()
    return false
}

/** Mobil zemini: haritayı rotaya sığdırırken alta yerleşik panelin
 *  örtmeyeceği kadar boşluk bırak, yaklaşımı yakın tut. */
private fun fitCamera(holder: MapHolder, padTopPx: Int, padBottomPx: Int, animate: Boolean) {
    val map = holder.map ?: return
    val f = holder.fitInput ?: return
    val pts = mutableListOf(LatLng(f.fromLat, f.fromLng))
    if (f.showDest) {
        pts.add(LatLng(f.toLat, f.toLng))
        // Sığdırmaya yol polylinesini de kat.
        for (p in f.geometry) if (p.size >= 2) pts.add(LatLng(p[0], p[1]))
    } else {
        for (p in f.pois) pts.add(LatLng(p.lat, p.lng))
    }
    // ≥2 farklı konum varsa noktalardan bounds kur, yoksa tek noktadan çevre kutusu.
    val first = pts[0]
    val bounds = if (pts.size >= 2 && pts.any { it != first }) {
        LatLngBounds.Builder().includes(pts).build()
    } else {
        LatLngBounds.from(
            first.latitude + 0.006, first.longitude + 0.006,
            first.latitude - 0.006, first.longitude - 0.006,
        )
    }
    // Dikey boşluklar haritanın kalan yüksekliğini aşarsa oranla küçült.
    val mapH = holder.view?.height ?: 0
    var padTop = padTopPx + 24
    var padBottom = padBottomPx + 24
    val usable = mapH - 160
    if (mapH > 200 && padTop + padBottom > usable) {
        val shrink = usable.toFloat() / (padTop + padBottom)
        padTop = (padTop * shrink).toInt()
        padBottom = (padBottom * shrink).toInt()
    }
    val pad = 64
    // Sığdırma süresince hedef sınırını ve min zoom kısıtını gevşet; bitince geri konur.
    map.setLatLngBoundsForCameraTarget(null)
    map.minZoomPreference = 3.0
    var cam = map.getCameraForLatLngBounds(
        bounds, intArrayOf(pad, padTop, pad + 40, padBottom),
    ) ?: return
    val clamped = cam.zoom.coerceAtMost(if (f.showDest) 14.0 else 15.0)
    val update = CameraUpdateFactory.newCameraPosition(
        CameraPosition.Builder(cam)
            .zoom(clamped)
            .bearing(0.0)
            .tilt(0.0)
            .build(),
    )
    val finish: () -> Unit = {
        map.setLatLngBoundsForCameraTarget(TURKEY_BOUNDS)
        map.minZoomPreference = 5.2
    }
    if (animate) {
        map.easeCamera(update, 550, object : MapLibreMap.CancelableCallback {
            override fun onFinish() = finish()
            override fun onCancel() {}
        })
    } else {
        map.moveCamera(update)
        finish()
    }
}

/**
 * Rota çizgisinin sınır kutusu (0.05° pay ile). Rota 2 noktadan kısaysa ya da
 * enlem/boylamda 2.6°'den genişse null.
 */
internal fun routeBoundsOrNull(route: List<List<Double>>): LatLngBounds? {
    if (route.size < 2) return null
    var minLat = 90.0; var maxLat = -90.0; var minLng = 180.0; var maxLng = -180.0
    for (p in route) {
        if (p.size < 2) continue
        maxLat = max(maxLat, p[0]); minLat = min(minLat, p[0])
        maxLng = max(maxLng, p[1]); minLng = min(minLng, p[1])
    }
    if (maxLat - minLat > 2.6 || maxLng - minLng > 2.6) return null
    return LatLngBounds.from(maxLat + 0.05, maxLng + 0.05, minLat - 0.05, minLng - 0.05)
}

internal fun bboxKey(b: LatLngBounds): String =
    String.format(
        Locale.US, "%.3f,%.3f,%.3f,%.3f",
        b.longitudeWest, b.latitudeSouth, b.longitudeEast, b.latitudeNorth,
    )
