package com.solnera.customer.ui.assist

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import java.util.Locale
import org.maplibre.android.maps.MapView
import org.maplibre.android.maps.Style
import org.maplibre.android.style.expressions.Expression
import org.maplibre.android.style.layers.CircleLayer
import org.maplibre.android.style.layers.LineLayer
import org.maplibre.android.style.layers.PropertyFactory
import org.maplibre.android.style.layers.SymbolLayer
import org.maplibre.android.style.sources.GeoJsonOptions
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.Feature
import org.maplibre.geojson.FeatureCollection
import org.maplibre.geojson.LineString
import org.maplibre.geojson.Point

private val OSM_POI_KINDS = listOf("fuel", "charging_station", "tyres", "car_repair", "car_parts", "car_wash")

private fun poiClickOf(state: State<(String) -> Unit>): (String) -> Unit = state.value
private fun listingClickOf(state: State<(MapListingTap) -> Unit>): (MapListingTap) -> Unit = state.value
private fun cameraIdleOf(state: State<(Double, Double) -> Unit>): (Double, Double) -> Unit = state.value
private fun styleReadyOf(styleReady: MutableState<Boolean>): Boolean = styleReady.value
private fun setStyleReady(styleReady: MutableState<Boolean>, v: Boolean) { styleReady.value = v }
internal fun selectedIdOf(s: MutableState<String?>): String? = s.value
private fun setSelectedId(s: MutableState<String?>, id: String?) { s.value = id }

// MapView yaşam döngüsünü Lifecycle olaylarına bağlar; mevcut duruma da hemen yetişir.
private fun DisposableEffectScope.mapLifecycleEffect(lifecycle: Lifecycle, mapView: MapView): DisposableEffectResult {
        val obs = LifecycleEventObserver { _, e ->
            when (e) {
                Lifecycle.Event.ON_START -> mapView.onStart()
                Lifecycle.Event.ON_RESUME -> mapView.onResume()
                Lifecycle.Event.ON_PAUSE -> mapView.onPause()
                Lifecycle.Event.ON_STOP -> mapView.onStop()
                else -> Unit
            }
        }
        lifecycle.addObserver(obs)
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) mapView.onStart()
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) mapView.onResume()
        return RouteMapNativeRouteMapNativeLambdaLambdaInlinedOnDisposeClosure18x17x1(lifecycle, obs, mapView)
    }

private fun osmKindFilter(): Expression =
    Expression.any(*OSM_POI_KINDS.map { Expression.eq(Expression.get("subclass"), Expression.literal(it)) }.toTypedArray())

private fun osmPoiLabel(subclass: String?): String = when (subclass) {
    "car_parts" -> "Yedek parça"
    "car_wash" -> "Oto yıkama"
    "fuel" -> "Akaryakıt istasyonu"
    "tyres" -> "Lastikçi"
    "car_repair" -> "Oto tamir"
    "charging_station" -> "Şarj istasyonu"
    else -> "İşletme"
}

private fun catIconKind(cat: Int?): String = when (cat) {
    1 -> "tow"
    2 -> "tyres"
    3 -> "battery"
    10 -> "fuel"
    12 -> "charging_station"
    else -> "car_repair"
}

private fun setupLayers(context: Context, style: Style) {
    style.addSource(GeoJsonSource("yf-route", FeatureCollection.fromFeatures(emptyList<Feature>())))
    style.addSource(GeoJsonSource("yf-you", FeatureCollection.fromFeatures(emptyList<Feature>())))
    style.addSource(GeoJsonSource("yf-dest", FeatureCollection.fromFeatures(emptyList<Feature>())))
    style.addSource(GeoJsonSource("yf-poi", FeatureCollection.fromFeatures(emptyList<Feature>())))
    style.addSource(
        GeoJsonSource(
            "yf-listings", FeatureCollection.fromFeatures(emptyList<Feature>()),
            GeoJsonOptions().withCluster(true).withClusterMaxZoom(8).withClusterRadius(36)
        )
    )
    for (k in OSM_POI_KINDS + listOf("tow", "battery")) {
        style.addImage("yf-osm-$k", osmPoiBitmap(context, k))
    }
    // Vektör karo kaynağındaki OSM işletmeleri (yakıt, şarj, lastik, tamir...)
    style.addLayer(
        SymbolLayer("yf-osm-poi", "turkey").withSourceLayer("poi")
            .withFilter(osmKindFilter())
            .withProperties(
                PropertyFactory.iconImage(Expression.concat(Expression.literal("yf-osm-"), Expression.get("subclass"))),
                PropertyFactory.iconSize(
                    Expression.interpolate(
                        Expression.linear(), Expression.zoom(),
                        Expression.stop(12, 0.8f),
                        Expression.stop(16, 1.0f)
                    )
                ),
                PropertyFactory.iconAllowOverlap(false),
                PropertyFactory.iconAnchor("bottom"),
                PropertyFactory.iconPadding(2.0f),
                PropertyFactory.textField(
                    Expression.step(
                        Expression.zoom(), Expression.literal(""),
                        Expression.stop(
                            14,
                            Expression.coalesce(Expression.get("name:tr"), Expression.get("name"), Expression.literal(""))
                        )
                    )
                ),
                PropertyFactory.textFont(arrayOf("Open Sans Semibold")),
                PropertyFactory.textSize(11.0f),
                PropertyFactory.textColor("#3C4043"),
                PropertyFactory.textHaloColor("#FFFFFF"),
                PropertyFactory.textHaloWidth(1.4f),
                PropertyFactory.textAnchor("left"),
                PropertyFactory.textOffset(arrayOf(1.3f, -1.15f)),
                PropertyFactory.textOptional(true),
                PropertyFactory.textMaxWidth(8.0f)
            )
    )
    style.getLayer("yf-osm-poi")?.setMinZoom(12.0f)
    // Zoom 5 / 11 / 16 için çizgi kalınlığı
    val w = { a: Float, b: Float, c: Float ->
        Expression.interpolate(
            Expression.linear(), Expression.zoom(),
            Expression.stop(5, a),
            Expression.stop(11, b),
            Expression.stop(16, c)
        )
    }
    style.addLayer(
        LineLayer("yf-route-casing", "yf-route").withProperties(
            PropertyFactory.lineColor("#FFFFFF"),
            PropertyFactory.lineWidth(w(6.0f, 9.0f, 14.0f)),
            PropertyFactory.lineCap("round"),
            PropertyFactory.lineJoin("round")
        )
    )
    style.addLayer(
        LineLayer("yf-route-line", "yf-route").withProperties(
            PropertyFactory.lineColor("#FF5A0A"),
            PropertyFactory.lineWidth(w(3.5f, 5.5f, 8.5f)),
            PropertyFactory.lineCap("round"),
            PropertyFactory.lineJoin("round")
        )
    )
    style.addLayer(
        CircleLayer("yf-cluster", "yf-listings").withFilter(Expression.has("point_count"))
            .withProperties(
                PropertyFactory.circleColor("#15181C"),
                PropertyFactory.circleRadius(
                    Expression.step(
                        Expression.get("point_count"),
                        Expression.literal(17.0f),
                        Expression.stop(10, 20.0f),
                        Expression.stop(50, 24.0f)
                    )
                ),
                PropertyFactory.circleStrokeColor("#FFFFFF"),
                PropertyFactory.circleStrokeWidth(3.0f)
            )
    )
    style.addLayer(
        SymbolLayer("yf-cluster-count", "yf-listings").withFilter(Expression.has("point_count"))
            .withProperties(
                PropertyFactory.textField(Expression.toString(Expression.get("point_count_abbreviated"))),
                PropertyFactory.textFont(arrayOf("Open Sans Semibold")),
                PropertyFactory.textSize(13.0f),
                PropertyFactory.textColor("#FFFFFF"),
                PropertyFactory.textAllowOverlap(true),
                PropertyFactory.textIgnorePlacement(true)
            )
    )
    style.addLayer(
        SymbolLayer("yf-list-dot", "yf-listings")
            .withFilter(
                Expression.all(
                    Expression.not(Expression.has("point_count")),
                    Expression.eq(Expression.get("pill"), Expression.literal(false))
                )
            )
            .withProperties(
                PropertyFactory.iconImage(Expression.get("icon")),
                PropertyFactory.iconAnchor("bottom"),
                PropertyFactory.iconAllowOverlap(false),
                PropertyFactory.iconPadding(2.0f),
                PropertyFactory.textField(Expression.get("name")),
                PropertyFactory.textFont(arrayOf("Open Sans Semibold")),
                PropertyFactory.textSize(11.0f),
                PropertyFactory.textColor("#3C4043"),
                PropertyFactory.textHaloColor("#FFFFFF"),
                PropertyFactory.textHaloWidth(1.4f),
                PropertyFactory.textAnchor("left"),
                PropertyFactory.textOffset(arrayOf(1.3f, -1.15f)),
                PropertyFactory.textOptional(true),
                PropertyFactory.textMaxWidth(8.0f)
            )
    )
    style.getLayer("yf-list-dot")?.let { (it as SymbolLayer).setMinZoom(8.5f) }
    style.addLayer(
        SymbolLayer("yf-list-pill", "yf-listings")
            .withFilter(
                Expression.all(
                    Expression.not(Expression.has("point_count")),
                    Expression.eq(Expression.get("pill"), Expression.literal(true))
                )
            )
            .withProperties(
                PropertyFactory.iconImage(Expression.get("icon")),
                PropertyFactory.iconAnchor("bottom"),
                PropertyFactory.iconAllowOverlap(false),
                PropertyFactory.iconIgnorePlacement(false),
                PropertyFactory.symbolSortKey(Expression.get("sort"))
            )
    )
    style.addImage("yf-sanayi", osmPoiBitmap(context, "sanayi"))
    style.addLayer(
        SymbolLayer("yf-poi", "yf-poi").withProperties(
            PropertyFactory.iconImage("yf-sanayi"),
            PropertyFactory.iconAllowOverlap(false),
            PropertyFactory.iconAnchor("bottom"),
            PropertyFactory.textField(Expression.get("label")),
            PropertyFactory.textFont(arrayOf("Open Sans Semibold")),
            PropertyFactory.textSize(10.5f),
            PropertyFactory.textColor("#3C4043"),
            PropertyFactory.textHaloColor("#FFFFFF"),
            PropertyFactory.textHaloWidth(1.6f),
            PropertyFactory.textAnchor("left"),
            PropertyFactory.textOffset(arrayOf(1.3f, -1.15f)),
            PropertyFactory.textMaxWidth(9.0f),
            PropertyFactory.textOptional(true)
        )
    )
    style.addImage("yf-dest-pin", destPinBitmap(context))
    style.addLayer(
        SymbolLayer("yf-dest", "yf-dest").withProperties(
            PropertyFactory.iconImage("yf-dest-pin"),
            PropertyFactory.iconAnchor("bottom"),
            PropertyFactory.iconAllowOverlap(true),
            PropertyFactory.iconIgnorePlacement(true)
        )
    )
    style.addLayer(
        CircleLayer("yf-you-halo", "yf-you").withProperties(
            PropertyFactory.circleColor("#1A73E8"),
            PropertyFactory.circleOpacity(0.18f),
            PropertyFactory.circleRadius(18.0f)
        )
    )
    style.addLayer(
        CircleLayer("yf-you", "yf-you").withProperties(
            PropertyFactory.circleColor("#1A73E8"),
            PropertyFactory.circleRadius(7.0f),
            PropertyFactory.circleStrokeColor("#FFFFFF"),
            PropertyFactory.circleStrokeWidth(3.0f)
        )
    )
}

/** Rota noktaları [lat, lng] sırasındadır; GeoJSON için lng/lat'a çevrilir. */
private fun routeCollection(geometry: List<List<Double>>, showDest: Boolean): FeatureCollection {
    if (showDest && geometry.size >= 2) {
        val pts = geometry.filter { it.size >= 2 }.map { Point.fromLngLat(it[1], it[0]) }
        return FeatureCollection.fromFeatures(listOf(Feature.fromGeometry(LineString.fromLngLats(pts))))
    }
    return FeatureCollection.fromFeatures(emptyList<Feature>())
}

private fun sanayiShortLabel(name: String): String {
    val n = name.lowercase(Locale("tr"))
    return if (!n.contains("organize") && !Regex("\\bosb\\b").containsMatchIn(n)) "Sanayi Alanı" else "Organize Sanayi"
}

private fun poiCollection(pois: List<MapPoiMarker>): FeatureCollection {
    val feats = pois.map { p ->
        Feature.fromGeometry(Point.fromLngLat(p.lng, p.lat)).apply {
            addStringProperty("id", p.id)
            addStringProperty("label", sanayiShortLabel(p.label))
            addStringProperty("kind", "poi")
        }
    }
    return FeatureCollection.fromFeatures(feats)
}

/** Bir noktanın (lat,lng) rotaya en kısa uzaklığı (km, kaba equirect). Rota yoksa büyük değer. */
private fun distToRouteKm(lat: Double, lng: Double, route: List<List<Double>>): Double {
    if (route.size < 2) return Double.MAX_VALUE
    var best = Double.MAX_VALUE
    val step = maxOf(1, route.size / 400) // rotadan ~400 nokta örnekle (büyük rotada hız)
    var i = 0
    while (i < route.size) {
        val v = route[i]
        if (v.size >= 2) {
            val dLat = (v[0] - lat) * 111.0
            val dLng = (v[1] - lng) * 111.0 * Math.cos(Math.toRadians(lat))
            val d = kotlin.math.sqrt(dLat * dLat + dLng * dLng)
            if (d < best) best = d
        }
        i += step
    }
    return best
}
