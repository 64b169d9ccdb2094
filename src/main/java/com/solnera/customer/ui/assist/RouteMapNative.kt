/*
 * Shows a route on a MapLibre map inside Compose: a route line, the user's position, an optional
 * destination pin, app POI markers, OSM service POIs from the base style's vector tiles and
 * clustered listing pins. RouteMapNative creates one MapView, forwards the host lifecycle to it
 * and, once the map is ready, loads the style (falling back to a second style once). setupLayers
 * then registers every source, image and layer, and flips styleReady, which gates the effects that
 * push GeoJSON into the sources and call fitCamera. Mutable per-map state lives in a MapHolder
 * shared by the map listeners and the effects, and the file-level currentRoute lets applyListings
 * flag listings near the route. Taps go through handleTap in a fixed priority order; marker
 * bitmaps are drawn on a Canvas at display density, and fetchListings queries listings for a
 * bounding box over HTTP.
 */
package com.solnera.customer.ui.assist

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Typeface
import android.view.Gravity
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.graphics.PathParser
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import java.util.Locale
import kotlin.math.cos
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.maplibre.android.MapLibre
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.geometry.LatLngBounds
import org.maplibre.android.maps.MapLibreMap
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

// Brand orange
private const val ORANGE = "#FF5A0A"
private const val BLUE = "#1A73E8"
private const val INK = "#15181C"

/**
 * Source and layer ids are registered in setupLayers and looked up again by the data effects and
 * by handleTap, so a rename must change both sides. Several layers reuse their source's string,
 * which works because MapLibre keeps source ids and layer ids in separate namespaces.
 */
private const val SRC_ROUTE = "yf-route"
private const val L_ROUTE = "yf-route-line"
private const val L_ROUTE_CASING = "yf-route-casing"
private const val SRC_POI = "yf-poi"
private const val L_POI = "yf-poi"
private const val SRC_YOU = "yf-you"
private const val L_YOU = "yf-you"
private const val L_YOU_HALO = "yf-you-halo"
private const val SRC_DEST = "yf-dest"
private const val L_DEST = "yf-dest"
private const val SRC_LIST = "yf-listings"
private const val L_LIST_DOT = "yf-list-dot"
private const val L_LIST_PILL = "yf-list-pill"
private const val L_CLUSTER = "yf-cluster"
private const val L_CLUSTER_COUNT = "yf-cluster-count"
// OSM POI layers
private const val L_OSM_POI = "yf-osm-poi"
private const val L_OSM_POI_LABEL = "yf-osm-poi-label"

/**
 * The primary style is requested first; the second URL is only loaded by the failure listener in
 * RouteMapNative, and at most once.
 */
private const val STYLE_URL = "https://tiles.example/map/base-style-v2.json"
private const val STYLE_URL_FALLBACK = "https://tiles.example/map/base-style.json"
/**
 * Default listings endpoint, used by fetchListings only when the solnera.apiBaseUrl system
 * property is absent.
 */
private const val LISTINGS_URL = "https://maps-api.example/api/map/listings"
const val MAP_ICON_STYLE = "C"

/**
 * LatLngBounds.from takes north, east, south, west, so this box spans 35.7–42.3° latitude and
 * 25.6–45.0° longitude. fitCamera lifts it while it moves the camera and puts it back as the
 * camera-target limit afterwards.
 */
private val TURKEY_BOUNDS: LatLngBounds = LatLngBounds.from(42.3, 45.0, 35.7, 25.6)

// ── Icon SVG paths (24x24 viewBox) ──
private const val P_TOW =
    "M20,8h-3V4H3c-1.1,0 -2,0.9 -2,2v11h2c0,1.66 1.34,3 3,3s3,-1.34 3,-3h6c0,1.66 1.34,3 3,3s3," +
        "-1.34 3,-3h2v-5l-3,-4zM6,18.5c-0.83,0 -1.5,-0.67 -1.5,-1.5s0.67,-1.5 1.5,-1.5 1.5,0.67 1.5,1.5" +
        " -0.67,1.5 -1.5,1.5zM19.5,9.5l1.96,2.5H17V9.5h2.5zM18,18.5c-0.83,0 -1.5,-0.67 -1.5,-1.5" +
        "s0.67,-1.5 1.5,-1.5 1.5,0.67 1.5,1.5 -0.67,1.5 -1.5,1.5z"

// Fuel pump.
private const val P_GAS =
    "M19.77,7.23l0.01,-0.01 -3.72,-3.72L15,4.56l2.11,2.11c-0.94,0.36 -1.61,1.26 -1.61,2.33 0,1.38" +
        " 1.12,2.5 2.5,2.5 0.36,0 0.69,-0.08 1,-0.21v7.21c0,0.55 -0.45,1 -1,1s-1,-0.45 -1,-1L17,14c0," +
        "-1.1 -0.9,-2 -2,-2h-1L14,5c0,-1.1 -0.9,-2 -2,-2L6,3c-1.1,0 -2,0.9 -2,2v16h10v-7.5h1.5v5c0,1.38" +
        " 1.12,2.5 2.5,2.5s2.5,-1.12 2.5,-2.5L20.5,9c0,-0.69 -0.28,-1.32 -0.73,-1.77zM12,10L6,10L6,5h6v5z" +
        "M18,10c-0.55,0 -1,-0.45 -1,-1s0.45,-1 1,-1 1,0.45 1,1 -0.45,1 -1,1z"

// Wrench.
private const val P_WRENCH =
    "M22.7,19l-9.1,-9.1c0.9,-2.3 0.4,-5 -1.5,-6.9 -2,-2 -5,-2.4 -7.4,-1.3L9,6 6,9 1.6,4.7C0.4,7.1" +
        " 0.9,10.1 2.9,12.1c1.9,1.9 4.6,2.4 6.9,1.5l9.1,9.1c0.4,0.4 1,0.4 1.4,0l2.3,-2.3c0.5,-0.4" +
        " 0.5,-1.1 0.1,-1.4z"

// EV charger: plug + charge bolt.
private const val P_EV =
    "M19.77,7.23l0.01,-0.01 -3.72,-3.72L15,4.56l2.11,2.11c-0.94,0.36 -1.61,1.26 -1.61,2.33 0,1.38" +
        " 1.12,2.5 2.5,2.5 0.36,0 0.69,-0.08 1,-0.21v7.21c0,0.55 -0.45,1 -1,1s-1,-0.45 -1,-1V14c0," +
        "-1.1 -0.9,-2 -2,-2h-1V5c0,-1.1 -0.9,-2 -2,-2H6c-1.1,0 -2,0.9 -2,2v16h10v-7.5h1.5v5c0,1.38" +
        " 1.12,2.5 2.5,2.5s2.5,-1.12 2.5,-2.5V9c0,-0.69 -0.28,-1.32 -0.73,-1.77zM18,10c-0.55,0 -1," +
        "-0.45 -1,-1s0.45,-1 1,-1 1,0.45 1,1 -0.45,1 -1,1zM8,18v-4.5H6L10,6v5h2l-4,7z"

// Battery with bolt.
private const val P_BATTERY =
    "M15.67,4H14V2h-4v2H8.33C7.6,4 7,4.6 7,5.33v15.33C7,21.4 7.6,22 8.33,22h7.33c0.74,0 1.34,-0.6" +
        " 1.34,-1.33V5.33C17,4.6 16.4,4 15.67,4zM11,20v-5.5H9L13,7v5.5h2L11,20z"

// Factory (repair / garage).
private const val P_FACTORY =
    "M2,21V10.5l5,3v-3l5,3v-3l5,3V3.5h3.5V21H2zM6,18h2v-2H6v2zM10,18h2v-2h-2v2zM14,18h2v-2h-2v2z"

// OSM POI kinds shown as service layers.
private val OSM_POI_KINDS = listOf(
    "fuel", "charging_station", "tyres", "car_repair", "car_parts", "car_wash",
)

/**
 * Fixed-height card that puts RouteMapNative into a rounded, bordered box and leaves every other
 * map option at its default: no padding, destination shown, listings on, no click callbacks. The
 * map stays composed while loading, so the spinner only overlays it and the MapView is not
 * recreated.
 */
@Composable
fun RouteMapCard(
    fromLat: Double, fromLng: Double, toLat: Double, toLng: Double,
    routeGeometry: List<List<Double>>, loading: Boolean,
    modifier: Modifier = Modifier,
) {
    val shape = RoundedCornerShape(16.dp)
    // The height is fixed at 220dp, so the map's own height, which fitCamera reads to shrink its
    // padding, is the same on every screen. The background colour shows through until tiles are
    // drawn.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(220.dp)
            .clip(shape)
            .border(1.dp, androidx.compose.ui.graphics.Color(0xFFE6E6EA), shape)
            .background(androidx.compose.ui.graphics.Color(0xFFF3EBE0)), // contentAlignment = TopStart (default)
    ) {
        RouteMapNative(
            fromLat = fromLat, fromLng = fromLng,
            toLat = toLat, toLng = toLng,
            routeGeometry = routeGeometry,
            modifier = Modifier.fillMaxSize(),
        )
        // The spinner is drawn after the map in the same Box, so it sits on top of it and is
        // centred by its own align modifier.
        if (loading) {
            CircularProgressIndicator(
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(28.dp),
                color = TowC.orange,
                strokeWidth = 2.5.dp,
            )
        }
    }
}

/**
 * Compose entry point for the map. routeGeometry holds [lat, lng] pairs; padTopPx and padBottomPx
 * are pixel insets for overlays drawn over the map; recenterKey re-fits the camera whenever it
 * changes to a nonzero value; onCameraIdle receives the centre latitude and longitude each time
 * the camera settles. The effects below are keyed on styleReady, so none of them touches sources
 * before setupLayers has run.
 */
@Composable
fun RouteMapNative(
    fromLat: Double,
    fromLng: Double,
    toLat: Double,
    toLng: Double,
    routeGeometry: List<List<Double>>,
    modifier: Modifier = Modifier,
    padTopPx: Int = 0,
    padBottomPx: Int = 0,
    showDestination: Boolean = true,
    recenterKey: Int = 0,
    pois: List<MapPoiMarker> = emptyList(),
    onPoiClick: ((String) -> Unit)? = null,
    showListings: Boolean = true,
    onListingClick: ((MapListingTap) -> Unit)? = null,
    selectedListingId: String? = null,
    onCameraIdle: ((Double, Double) -> Unit)? = null,
) {
    val context = LocalContext.current
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    val scope = rememberCoroutineScope()
    // Latest callbacks for the map listeners, which are registered only once when
    // the map loads, so they never act on a stale closure.
    val poiClickRef = rememberUpdatedState(onPoiClick)
    val listingClickRef = rememberUpdatedState(onListingClick)
    val cameraIdleRef = rememberUpdatedState(onCameraIdle)

    // MapLibre must be initialised before a MapView is constructed.
    val mapView = remember {
        MapLibre.getInstance(context)
        MapView(context).apply { onCreate(null) }
    }
    // MapHolder is a plain object, not Compose state: listeners and effects read and write its
    // fields (map, style, view, follow flags, fit input, listings, idle listener) without causing
    // recomposition.
    val holder = remember { MapHolder().apply { view = mapView } }
    // This is the only flag that gates the data effects. It turns true only after setupLayers has
    // added the sources those effects look up.
    val styleReady = remember { mutableStateOf(false) }
    // The locally selected listing id. A listing tap sets it, a tap on empty map clears it, and it
    // also clears when the caller's selectedListingId becomes null.
    val selectedId = remember { mutableStateOf<String?>(null) }

    // Forward the host lifecycle to the MapView; it is destroyed when it leaves the composition.
    DisposableEffect(lifecycle, mapView) { mapLifecycleEffect(lifecycle, mapView) }

    // Keyed on the remembered MapView, so the map is configured and its listeners are registered
    // once. Listeners added here read the rememberUpdatedState refs so that later callback changes
    // still take effect.
    LaunchedEffect(mapView) {
        mapView.getMapAsync { map ->
            holder.map = map
            map.uiSettings.isRotateGesturesEnabled = true
            map.uiSettings.isTiltGesturesEnabled = true

            map.uiSettings.isCompassEnabled = true
            map.uiSettings.compassGravity = Gravity.TOP or Gravity.END
            map.uiSettings.isLogoEnabled = false
            map.uiSettings.isAttributionEnabled = true
            map.uiSettings.attributionGravity = Gravity.BOTTOM or Gravity.START

            // The same callback serves both the primary and the fallback style. The order matters:
            // holder.style is set first, setupLayers adds the sources, and only then does
            // styleReady restart the effects that look those sources up.
            val onStyle = Style.OnStyleLoaded { loadedStyle: Style ->
                holder.style = loadedStyle
                setupLayers(context, loadedStyle)
                styleReady.value = true
            }
            // Fall back to the older style once if the map fails to load before any style is set.
            var fellBack = false
            mapView.addOnDidFailLoadingMapListener {
                // holder.style == null limits the fallback to failures before any style has
                // loaded, and fellBack, captured by the listener, stops a second fallback attempt
                // if the older style also fails.
                if (!fellBack && holder.style == null) {
                    fellBack = true
                    map.setStyle(Style.Builder().fromUri(STYLE_URL_FALLBACK), onStyle)
                }
            }
            map.setStyle(Style.Builder().fromUri(STYLE_URL), onStyle)

            // Free pan/zoom — only a user gesture disables follow, never a data update.
            map.addOnCameraMoveStartedListener { reason ->
                if (reason == MapLibreMap.OnCameraMoveStartedListener.REASON_API_GESTURE) {
                    holder.userMoved = true
                }
            }

            // Camera settles; hand the centre back to the caller.
            map.addOnCameraIdleListener {
                // The target can be null, and in that case the callback is skipped rather than
                // being given a default position.
                val t = map.cameraPosition.target ?: return@addOnCameraIdleListener
                cameraIdleRef.value?.invoke(t.latitude, t.longitude)
            }

            // One map-wide tap handler: POI taps, listing taps, and taps on empty map
            // that clear the selection.
            map.addOnMapClickListener { latLng ->
                val screen = map.projection.toScreenLocation(latLng)
                // handleTap's Boolean result becomes the click listener's return value, so the
                // click counts as consumed only when a feature was hit. Selecting a listing
                // updates the local selection before the caller's callback runs.
                handleTap(
                    map,
                    holder,
                    screen,
                    { id -> poiClickRef.value?.invoke(id) },
                    { tap ->
                        selectedId.value = tap.id
                        listingClickRef.value?.invoke(tap)
                    },
                    { selectedId.value = null },
                )
            }
        }
    }

    // Data updates — only touch the route/camera once the style is ready.
    LaunchedEffect(styleReady.value, pois) {
        // Before the style loads there is nothing to write into; the effect runs again when
        // styleReady flips because it is one of the keys.
        val st = holder.style ?: return@LaunchedEffect
        // setGeoJson replaces the whole POI source, so markers missing from the new list
        // disappear.
        st.getSourceAs<GeoJsonSource>(SRC_POI)?.setGeoJson(poiCollection(pois))
        // This keeps later re-fits aware of the current POIs. Before the route effect has built a
        // fit input, holder.fitInput is null and the copy also stays null.
        holder.fitInput = holder.fitInput?.copy(pois = pois)
        // The camera fits to the POIs automatically only in the no-destination mode, only while
        // the user has not panned, and only once: poisFitted is set before the fit, so later POI
        // lists do not move the camera.
        if (!holder.userMoved && holder.fitInput?.showDest == false &&
            !holder.poisFitted && pois.isNotEmpty()
        ) {
            holder.poisFitted = true
            fitCamera(holder, padTopPx, padBottomPx, true)
        }
    }

    // Any change to the endpoints, the geometry or showDestination rebuilds the route, origin and
    // destination sources and re-fits the camera.
    LaunchedEffect(styleReady.value, fromLat, fromLng, toLat, toLng, routeGeometry, showDestination) {
        val st = holder.style ?: return@LaunchedEffect
        st.getSourceAs<GeoJsonSource>(SRC_ROUTE)?.setGeoJson(routeCollection(routeGeometry, showDestination))
        // Keep the module-level route in sync and re-apply the loaded listing pins.
        currentRoute = if (showDestination) routeGeometry else emptyList()
        // Listings are re-applied because their onRoute flag and sort key depend on the route that
        // has just changed.
        holder.listings?.let { applyListings(context, st, it, selectedId.value) }
        st.getSourceAs<GeoJsonSource>(SRC_YOU)?.setGeoJson(
            FeatureCollection.fromFeatures(listOf(Feature.fromGeometry(Point.fromLngLat(fromLng, fromLat)))),
        )
        // The destination source is emptied rather than left alone when showDestination is false,
        // so an old pin does not remain.
        st.getSourceAs<GeoJsonSource>(SRC_DEST)?.setGeoJson(
            if (showDestination) {
                FeatureCollection.fromFeatures(listOf(Feature.fromGeometry(Point.fromLngLat(toLng, toLat))))
            } else {
                FeatureCollection.fromFeatures(emptyList())
            },
        )

        // The fit input is rebuilt from scratch here, including the current POI list, so fitCamera
        // always works from the newest values.
        holder.fitInput = FitInput(fromLat, fromLng, toLat, toLng, routeGeometry, showDestination, pois)
        holder.userMoved = false // fresh data → continue following
        // The first fit jumps without animation because fittedOnce is still false; later route
        // changes ease the camera to the new position.
        fitCamera(holder, padTopPx, padBottomPx, holder.fittedOnce)
        holder.fittedOnce = true
    }

    // Re-fit when the padding changes (only while following).
    LaunchedEffect(styleReady.value, padTopPx, padBottomPx) {
        if (!styleReady.value) return@LaunchedEffect

        // Keep the attribution clear of the bottom padding and the compass
        // clear of the top padding.
        val d = context.resources.displayMetrics.density
        // Margins are left, top, right, bottom in pixels. With density 2.75 and padBottomPx 600,
        // the attribution sits 33px from the left and 622px from the bottom, above the bottom
        // overlay.
        holder.map?.uiSettings?.setAttributionMargins(
            (12 * d).toInt(), 0, 0, padBottomPx + (8 * d).toInt()
        )
        // The compass gets a top margin of the top padding minus 52dp and a right margin of 16dp.
        holder.map?.uiSettings?.setCompassMargins(
            0, padTopPx - (52 * d).toInt(), (16 * d).toInt(), 0
        )

        // Padding changes only move the camera while it is following; once the user has panned,
        // the view is left where it is.
        if (!holder.userMoved) fitCamera(holder, padTopPx, padBottomPx, true)
    }

    // Recenter button → re-engage following + re-fit.
    LaunchedEffect(recenterKey) {
        // The key 0 is ignored, so the first composition does not count as a recenter press. The
        // caller must pass a different nonzero value for each press, because an unchanged key does
        // not restart the effect.
        if (styleReady.value && recenterKey != 0) {
            holder.userMoved = false
            fitCamera(holder, padTopPx, padBottomPx, true)
        }
    }

    // Listing pins, reloaded each time the camera settles; a new load cancels
    // the one still running.
    LaunchedEffect(styleReady.value, showListings) {
        // The map is assigned in getMapAsync before the style is requested, so when styleReady is
        // true the map is normally already present.
        val map = holder.map ?: return@LaunchedEffect
        if (!styleReady.value || !showListings) {
            // Listings switched off: stop reloading them on camera settle.
            holder.idleListener?.let { map.removeOnCameraIdleListener(it) }
            holder.idleListener = null
            return@LaunchedEffect
        }
        // job is captured by load, so every call cancels the coroutine the previous call started
        // before launching a new ListingsLoad block.
        var job: Job? = null
        val load = {
            job?.cancel()
            job = scope.launch(block = ListingsLoad(map, holder, context, selectedId))
        }
        // Remove the previous idle listener before adding a new one, so they
        // don't stack and each re-query.
        holder.idleListener?.let { map.removeOnCameraIdleListener(it) }
        // The listener is kept in holder.idleListener so this effect's next run, or the switch-off
        // branch, can remove exactly this instance.
        val idleListener = MapLibreMap.OnCameraIdleListener { load() }
        holder.idleListener = idleListener
        map.addOnCameraIdleListener(idleListener)
        // The first load starts at once instead of waiting for the first camera-idle event.
        load()
    }

    // Clear the local selection when the caller clears its selected listing.
    LaunchedEffect(selectedListingId) {
        // Only a cleared selection is mirrored from the caller. A non-null selectedListingId does
        // not set the local selection, which changes only through taps.
        if (selectedListingId == null) selectedId.value = null
    }
    // Re-apply the selection highlight when the selected id changes or the
    // style becomes ready.
    LaunchedEffect(selectedId.value, styleReady.value) {
        val st = holder.style ?: return@LaunchedEffect
        // The listing source is rebuilt with the current selection, so the chosen listing gets its
        // selected pin and the highest sort key.
        holder.listings?.let { applyListings(context, st, it, selectedId.value) }
    }

    Box(
        modifier = modifier.background(androidx.compose.ui.graphics.Color(0xFFF2F2EE)),
        contentAlignment = Alignment.TopStart,
    ) {
        // The factory returns the remembered MapView, so recomposition reuses the same view
        // instead of creating a new one.
        AndroidView(
            factory = { mapView },
            modifier = Modifier.fillMaxSize(),
        )
    }
}

private fun poiClickOf(state: State<(String) -> Unit>): (String) -> Unit = state.value
private fun listingClickOf(state: State<(MapListingTap) -> Unit>): (MapListingTap) -> Unit = state.value
private fun cameraIdleOf(state: State<(Double, Double) -> Unit>): (Double, Double) -> Unit = state.value
private fun styleReadyOf(styleReady: MutableState<Boolean>): Boolean = styleReady.value
private fun setStyleReady(styleReady: MutableState<Boolean>, v: Boolean) { styleReady.value = v }
internal fun selectedIdOf(s: MutableState<String?>): String? = s.value
private fun setSelectedId(s: MutableState<String?>, id: String?) { s.value = id }

// MapView yaşam döngüsünü Lifecycle olaylarına bağlar; mevcut duruma da hemen yetişir.
private fun DisposableEffectScope.mapLifecycleEffect(lifecycle: Lifecycle, mapView: MapView): DisposableEffectResult {
        // Only the start, resume, pause and stop events are forwarded; creation happens in
        // remember, and other events are ignored.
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
        return MapViewDisposal(lifecycle, obs, mapView)
    }

/**
 * The expression is an OR of one equality test per kind. A feature whose subclass is "fuel"
 * passes; one with no subclass, or an unlisted one, fails every test and is not drawn.
 */
private fun osmKindFilter(): Expression =
    Expression.any(*OSM_POI_KINDS.map { Expression.eq(Expression.get("subclass"), Expression.literal(it)) }.toTypedArray())

/**
 * Gives the fixed Turkish display text for each kind. handleTap uses it as the tap name when a
 * feature has no name, and always as the category label; unknown or missing subclasses get the
 * generic label.
 */
private fun osmPoiLabel(subclass: String?): String = when (subclass) {
    "car_parts" -> "Yedek parça"
    "car_wash" -> "Oto yıkama"
    "fuel" -> "Akaryakıt istasyonu"
    "tyres" -> "Lastikçi"
    "car_repair" -> "Oto tamir"
    "charging_station" -> "Şarj istasyonu"
    else -> "İşletme"
}

/**
 * Turns a listing's numeric category into an icon kind whose "yf-osm-" image setupLayers
 * registers. Null and any unmapped number fall back to "car_repair", which has an image through
 * OSM_POI_KINDS.
 */
private fun catIconKind(cat: Int?): String = when (cat) {
    1 -> "tow"
    2 -> "tyres"
    3 -> "battery"
    10 -> "fuel"
    12 -> "charging_station"
    else -> "car_repair"
}

/**
 * Runs once per loaded style, from the style callback. Layers are added in drawing order, so later
 * ones draw above earlier ones: OSM POIs, route casing, route line, clusters and their counts,
 * listing dots and pills, app POIs, destination pin, then the user's halo and dot on top.
 */
private fun setupLayers(context: Context, style: Style) {
    style.addSource(GeoJsonSource(SRC_ROUTE, FeatureCollection.fromFeatures(emptyList<Feature>())))
    style.addSource(GeoJsonSource(SRC_YOU, FeatureCollection.fromFeatures(emptyList<Feature>())))
    style.addSource(GeoJsonSource(SRC_DEST, FeatureCollection.fromFeatures(emptyList<Feature>())))
    style.addSource(GeoJsonSource(SRC_POI, FeatureCollection.fromFeatures(emptyList<Feature>())))
    // Listings are clustered up to zoom 8 within a 36-pixel radius. Cluster features carry
    // point_count, which the cluster layers filter on and the dot and pill layers exclude.
    style.addSource(
        GeoJsonSource(
            SRC_LIST, FeatureCollection.fromFeatures(emptyList<Feature>()),
            GeoJsonOptions().withCluster(true).withClusterMaxZoom(8).withClusterRadius(36)
        )
    )
    // "tow" and "battery" are not OSM kinds; they are registered because catIconKind can give them
    // to listing dots.
    for (k in OSM_POI_KINDS + listOf("tow", "battery")) {
        style.addImage("yf-osm-$k", osmPoiBitmap(context, k))
    }
    // Vektör karo kaynağındaki OSM işletmeleri (yakıt, şarj, lastik, tamir...)
    style.addLayer(
        SymbolLayer(L_OSM_POI, "turkey").withSourceLayer("poi")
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
    // The OSM layer above takes its data from the base style's "turkey" source and its "poi"
    // source layer, not from a source this file adds. It shows names only from zoom 14, preferring
    // name:tr, and the layer itself appears only from zoom 12.
    style.getLayer(L_OSM_POI)?.setMinZoom(12.0f)
    // Zoom 5 / 11 / 16 için çizgi kalınlığı
    val w = { a: Float, b: Float, c: Float ->
        Expression.interpolate(
            Expression.linear(), Expression.zoom(),
            Expression.stop(5, a),
            Expression.stop(11, b),
            Expression.stop(16, c)
        )
    }
    // The white casing is added before the orange line and is wider, so it draws beneath it as an
    // outline. Widths interpolate linearly between zoom 5, 11 and 16: at zoom 8 the casing is 6 +
    // 3 × 0.5 = 7.5 and the line is 3.5 + 2 × 0.5 = 4.5.
    style.addLayer(
        LineLayer(L_ROUTE_CASING, SRC_ROUTE).withProperties(
            PropertyFactory.lineColor("#FFFFFF"),
            PropertyFactory.lineWidth(w(6.0f, 9.0f, 14.0f)),
            PropertyFactory.lineCap("round"),
            PropertyFactory.lineJoin("round")
        )
    )
    style.addLayer(
        LineLayer(L_ROUTE, SRC_ROUTE).withProperties(
            PropertyFactory.lineColor(ORANGE),
            PropertyFactory.lineWidth(w(3.5f, 5.5f, 8.5f)),
            PropertyFactory.lineCap("round"),
            PropertyFactory.lineJoin("round")
        )
    )
    // The radius steps with point_count: fewer than 10 points gives 17, 10 to 49 gives 20, and 50
    // or more gives 24.
    style.addLayer(
        CircleLayer(L_CLUSTER, SRC_LIST).withFilter(Expression.has("point_count"))
            .withProperties(
                PropertyFactory.circleColor(INK),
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
    // The count label allows overlap and ignores placement, so it is always drawn on its circle
    // and never hides other symbols.
    style.addLayer(
        SymbolLayer(L_CLUSTER_COUNT, SRC_LIST).withFilter(Expression.has("point_count"))
            .withProperties(
                PropertyFactory.textField(Expression.toString(Expression.get("point_count_abbreviated"))),
                PropertyFactory.textFont(arrayOf("Open Sans Semibold")),
                PropertyFactory.textSize(13.0f),
                PropertyFactory.textColor("#FFFFFF"),
                PropertyFactory.textAllowOverlap(true),
                PropertyFactory.textIgnorePlacement(true)
            )
    )
    // Dots are unclustered listings whose pill property is false. Their icon name comes from the
    // feature's "icon" property written by applyListings, and their name label is optional, so it
    // drops before the icon does.
    style.addLayer(
        SymbolLayer(L_LIST_DOT, SRC_LIST)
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
    // Dots appear only from zoom 8.5.
    style.getLayer(L_LIST_DOT)?.setMinZoom(8.5f)
    // Pills are unclustered listings with pill set to true. Symbols with lower sort keys are
    // placed first and win collisions; applyListings stores the negated score, so the
    // highest-scoring listing is kept when pins overlap.
    style.addLayer(
        SymbolLayer(L_LIST_PILL, SRC_LIST)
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
    // App POI markers all share the "sanayi" glyph and show the shortened label that poiCollection
    // stores.
    style.addImage("yf-sanayi", osmPoiBitmap(context, "sanayi"))
    style.addLayer(
        SymbolLayer(L_POI, SRC_POI).withProperties(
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
    // The destination pin allows overlap and ignores placement, so it is always visible and never
    // pushes other symbols aside.
    style.addImage("yf-dest-pin", destPinBitmap(context))
    style.addLayer(
        SymbolLayer(L_DEST, SRC_DEST).withProperties(
            PropertyFactory.iconImage("yf-dest-pin"),
            PropertyFactory.iconAnchor("bottom"),
            PropertyFactory.iconAllowOverlap(true),
            PropertyFactory.iconIgnorePlacement(true)
        )
    )
    // The translucent halo is added before the solid dot, so the dot draws on top of it at the
    // same point.
    style.addLayer(
        CircleLayer(L_YOU_HALO, SRC_YOU).withProperties(
            PropertyFactory.circleColor(BLUE),
            PropertyFactory.circleOpacity(0.18f),
            PropertyFactory.circleRadius(18.0f)
        )
    )
    style.addLayer(
        CircleLayer(L_YOU, SRC_YOU).withProperties(
            PropertyFactory.circleColor(BLUE),
            PropertyFactory.circleRadius(7.0f),
            PropertyFactory.circleStrokeColor("#FFFFFF"),
            PropertyFactory.circleStrokeWidth(3.0f)
        )
    )
}

/** Rota noktaları [lat, lng] sırasındadır; GeoJSON için lng/lat'a çevrilir. */
private fun routeCollection(geometry: List<List<Double>>, showDest: Boolean): FeatureCollection {
    // A line is built only when the destination is shown and there are at least two entries;
    // anything else empties the route source.
    if (showDest && geometry.size >= 2) {
        // Entries shorter than two values are dropped, and each pair is swapped because GeoJSON
        // points take longitude first.
        val pts = geometry.filter { it.size >= 2 }.map { Point.fromLngLat(it[1], it[0]) }
        return FeatureCollection.fromFeatures(listOf(Feature.fromGeometry(LineString.fromLngLats(pts))))
    }
    return FeatureCollection.fromFeatures(emptyList<Feature>())
}

/**
 * Lower-casing uses the Turkish locale so dotted and dotless i fold correctly. A name containing
 * "organize", or "osb" as a whole word, gives "Organize Sanayi": "Ankara OSB" becomes "ankara
 * osb", which matches. Every other name gives "Sanayi Alanı".
 */
private fun sanayiShortLabel(name: String): String {
    val n = name.lowercase(Locale("tr"))
    return if (!n.contains("organize") && !Regex("\\bosb\\b").containsMatchIn(n)) "Sanayi Alanı" else "Organize Sanayi"
}

/**
 * Each marker becomes a point carrying its id, which handleTap passes to onPoi; its shortened
 * label, which L_POI shows; and a fixed kind.
 */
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
    // Fewer than two points counts as no route, so the huge return value never falls under the 3
    // km on-route threshold.
    if (route.size < 2) return Double.MAX_VALUE
    var best = Double.MAX_VALUE
    // Only every step-th vertex is measured: a 2000-point route gives step 5, so about 400
    // vertices, while routes under 800 points are checked in full. Distance is measured to
    // vertices only, not to the segments between them.
    val step = maxOf(1, route.size / 400) // rotadan ~400 nokta örnekle (büyük rotada hız)
    var i = 0
    while (i < route.size) {
        val v = route[i]
        if (v.size >= 2) {
            // About 111 km per degree, with longitude scaled by the cosine of the latitude. At 40°
            // latitude, 0.01° of longitude is about 0.01 × 111 × 0.766 ≈ 0.85 km.
            val dLat = (v[0] - lat) * 111.0
            val dLng = (v[1] - lng) * 111.0 * Math.cos(Math.toRadians(lat))
            val d = kotlin.math.sqrt(dLat * dLat + dLng * dLng)
            if (d < best) best = d
        }
        i += step
    }
    return best
}

// Route used to flag listings that lie near it.
internal var currentRoute: List<List<Double>> = emptyList()

/** Rebuilds the listing features and their pin images in the style. */
internal fun applyListings(
    context: Context,
    style: Style,
    listings: List<ListingFeature>,
    selectedId: String?,
) {
    // Reads the file-level route once at the start, so every listing in this pass is measured
    // against the same route. A listing is drawn as a pill when it has a rating or is the selected
    // one.
    val route = currentRoute
    val features = listings.map { l ->
        val featured = l.rating != null || l.id == selectedId
        val feature = Feature.fromGeometry(
            Point.fromLngLat(l.lng, l.lat),
        )
        feature.addStringProperty("id", l.id)
        feature.addStringProperty("name", l.name)
        feature.addBooleanProperty("pill", featured)
        // A non-null result from demoShopFor takes priority over the pill and dot styles. Only its
        // rating and accent colour are used here, and a real rating still wins over the demo
        // rating.
        val demo = demoShopFor(l.id)
        if (demo != null) {
            // Demo shops get an accent-coloured pin with name and rating.
            val score = l.rating ?: demo.rating()
            // Locale.US keeps a decimal point, so a rating formats as "4.5" in both the image key
            // and the label on every device locale.
            val ratingStr = String.format(Locale.US, "%.1f", score)
            // Images are cached in the style under keys that include id, rating and selection, so
            // each combination is drawn once and later passes reuse it.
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
            // "Yeni" is used when there is no rating; for a pill that only happens when the
            // listing is the selected one.
            val ratingStr = l.rating?.let { String.format(Locale.US, "%.1f", it) } ?: "Yeni"
            // A selected pill has its own key per id because its bitmap includes the name. Other
            // pills share one image per rating text and featured flag, so two listings rated 4.5
            // without the featured flag use the same image.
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
        // A listing counts as on-route within 3 km of a sampled route vertex.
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
    // The whole listing source is replaced, and clustering is recomputed from the new features.
    style.getSourceAs<GeoJsonSource>(SRC_LIST)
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
    // The hit box is 48 screen pixels square around the tap; it is not scaled by density.
    val rect = RectF(pt.x - 24f, pt.y - 24f, pt.x + 24f, pt.y + 24f)
    // Cluster first: zoom in far enough to expand it.
    val clusters = map.queryRenderedFeatures(rect, L_CLUSTER)
    // A cluster always wins and consumes the tap, even when the source or the point is missing and
    // the camera does not move.
    if (clusters.isNotEmpty()) {
        val src = holder.style?.getSourceAs<GeoJsonSource>(SRC_LIST)
        val geom = clusters[0].geometry() as? Point
        if (src != null && geom != null) {
            // The expansion zoom is the level at which this cluster splits. Easing to half a level
            // beyond it over 450 ms makes sure its children are visible.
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
    val listingFeature = map.queryRenderedFeatures(rect, L_LIST_PILL, L_LIST_DOT)
        .firstOrNull()
    // The hit is accepted only if its id is found among the loaded listings; otherwise the tap
    // falls through to the OSM and app POI checks.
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
    val osm = map.queryRenderedFeatures(rect, L_OSM_POI).firstOrNull()
    // OSM features are not part of the loaded listings, so the tap data is built only from the
    // feature's own properties and position, with no rating or reviews.
    if (osm != null) {
        val geom = osm.geometry() as? Point
        if (geom != null) {
            val subclass =
                if (osm.hasProperty("subclass")) osm.getStringProperty("subclass") else null
            // The Turkish name is preferred, then the plain name; if neither exists, the generic
            // label for the subclass is used.
            val nameTr = listOf("name:tr", "name")
                .firstOrNull { osm.hasProperty(it) }
                ?.let { osm.getStringProperty(it) }
            // The id is "osm:" plus the feature id, or "osm:41.0,29.0"-style coordinates when the
            // feature has no id.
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
    val nearby = map.queryRenderedFeatures(rect, L_POI).firstOrNull()
    // App POIs have the lowest priority and report only their id.
    if (nearby != null) {
        onPoi(nearby.getStringProperty("id"))
        return true
    }
    // A tap that hits nothing clears the selection and returns false, so the click is not
    // consumed.
    onEmpty()
    return false
}

/** Mobil zemini: haritayı rotaya sığdırırken alta yerleşik panelin
 *  örtmeyeceği kadar boşluk bırak, yaklaşımı yakın tut. */
private fun fitCamera(holder: MapHolder, padTopPx: Int, padBottomPx: Int, animate: Boolean) {
    // Nothing happens until the map exists and the route effect has stored a fit input.
    val map = holder.map ?: return
    val f = holder.fitInput ?: return
    // With the destination shown, the fit covers origin, destination and every route vertex;
    // without it, the fit covers the origin and the POIs.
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
    // Bounds are built from the points only when at least two distinct positions exist. Otherwise
    // a ±0.006° box is used: a single point at 41.0, 29.0 gives 40.994–41.006 and 28.994–29.006.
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
    // Each vertical padding gets 24px added. If they do not fit in the map height minus 160px,
    // both shrink by the same ratio: with a 1200px map, 324 + 924 = 1248 > 1040, so the ratio
    // 0.833 gives 270 and 770. A map at most 200px tall, including one not yet laid out, is not
    // shrunk.
    var padTop = padTopPx + 24
    var padBottom = padBottomPx + 24
    val usable = mapH - 160
    if (mapH > 200 && padTop + padBottom > usable) {
        val shrink = usable.toFloat() / (padTop + padBottom)
        padTop = (padTop * shrink).toInt()
        padBottom = (padBottom * shrink).toInt()
    }
    // The side padding is 64px on the left and 104px on the right; the padding array order is
    // left, top, right, bottom.
    val pad = 64
    // Sığdırma süresince hedef sınırını ve min zoom kısıtını gevşet; bitince geri konur.
    map.setLatLngBoundsForCameraTarget(null)
    map.minZoomPreference = 3.0
    // The result is the camera that frames the bounds inside these paddings; if MapLibre returns
    // none, the fit stops here.
    val cam = map.getCameraForLatLngBounds(
        bounds, intArrayOf(pad, padTop, pad + 40, padBottom),
    ) ?: return
    // Fits are capped at zoom 14 with a destination and 15 without, so a short route or a single
    // point does not zoom in too far.
    val clamped = cam.zoom.coerceAtMost(if (f.showDest) 14.0 else 15.0)
    // Bearing and tilt are reset to zero, so a fit also undoes any rotation or tilt made with
    // gestures.
    val update = CameraUpdateFactory.newCameraPosition(
        CameraPosition.Builder(cam)
            .zoom(clamped)
            .bearing(0.0)
            .tilt(0.0)
            .build(),
    )
    // Puts back the country camera-target bounds and a minimum zoom of 5.2 once the fit is done.
    val finish: () -> Unit = {
        map.setLatLngBoundsForCameraTarget(TURKEY_BOUNDS)
        map.minZoomPreference = 5.2
    }
    // finish runs on both completion and cancellation, so a gesture that interrupts the animation
    // still restores the limits.
    if (animate) {
        map.easeCamera(update, 550, object : MapLibreMap.CancelableCallback {
            override fun onFinish() = finish()
            override fun onCancel() = finish()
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
    // Starts from inverted extremes so that the first valid point sets both the minimum and the
    // maximum.
    if (route.size < 2) return null
    var minLat = 90.0; var maxLat = -90.0; var minLng = 180.0; var maxLng = -180.0
    for (p in route) {
        // Entries with fewer than two values are skipped, not treated as zero.
        if (p.size < 2) continue
        maxLat = max(maxLat, p[0]); minLat = min(minLat, p[0])
        maxLng = max(maxLng, p[1]); minLng = min(minLng, p[1])
    }
    // Example: a route spanning 40.0–41.2° latitude and 29.0–30.5° longitude has spans of 1.2 and
    // 1.5, so it is kept and padded to north 41.25, east 30.55, south 39.95, west 28.95.
    if (maxLat - minLat > 2.6 || maxLng - minLng > 2.6) return null
    return LatLngBounds.from(maxLat + 0.05, maxLng + 0.05, minLat - 0.05, minLng - 0.05)
}

/**
 * Formats west, south, east, north to three decimals with Locale.US, so bounds that differ by less
 * than about 0.001° (around 110 m of latitude) give the same key.
 */
internal fun bboxKey(b: LatLngBounds): String =
    String.format(
        Locale.US, "%.3f,%.3f,%.3f,%.3f",
        b.longitudeWest, b.latitudeSouth, b.longitudeEast, b.latitudeNorth,
    )

/** /api/map/listings sonucu.
 *  null = istek başarısız; "features" yoksa boş liste. */
internal suspend fun fetchListings(b: LatLngBounds): List<ListingFeature>? = withContext(Dispatchers.IO) {
    // The centre is computed first so that the query box can be clamped around it.
    val cLat = (b.latitudeNorth + b.latitudeSouth) / 2.0
    val cLng = (b.longitudeEast + b.longitudeWest) / 2.0
    // yarı genişlik en fazla 1.4 derece ile sınırlanır
    val hLat = ((b.latitudeNorth - b.latitudeSouth) / 2.0).coerceAtMost(1.4)
    // Half-spans are capped at 1.4°: a view 4° tall has a half-span of 2, which becomes 1.4, so
    // only the central 2.8° is queried. The demo shops are filtered against this same clamped box.
    val hLng = ((b.longitudeEast - b.longitudeWest) / 2.0).coerceAtMost(1.4)
    val west = cLng - hLng; val south = cLat - hLat; val east = cLng + hLng; val north = cLat + hLat
    // The path is appended to the system property directly, so the property must end with a slash.
    // The bbox is written as west, south, east, north with five decimals and a point separator.
    val url = String.format(java.util.Locale.US, "%s?bbox=%.5f,%.5f,%.5f,%.5f", System.getProperty("solnera.apiBaseUrl")?.let { it + "api/map/listings" } ?: LISTINGS_URL, west, south, east, north)
    try {
        val conn = (java.net.URL(url).openConnection() as java.net.HttpURLConnection).apply {
            // The connection times out after 6 seconds and the read after 8; either timeout throws
            // and ends in the catch below.
            connectTimeout = 6000; readTimeout = 8000
            setRequestProperty("Accept", "application/json")
        }
        try {
            // Any non-2xx status returns null, which is different from an empty list; the finally
            // still disconnects.
            if (conn.responseCode !in 200..299) return@withContext null
            val raw = conn.inputStream.bufferedReader().use { it.readText() }
            val arr = JSONObject(raw).optJSONArray("features") ?: return@withContext emptyList()
            // Demo shops inside the query box are added first, with featured, verified and open24
            // all set to true and no sanayi value.
            buildList {
                // Görünen bölgedeki demo işletmeler listenin başına eklenir
                DEMO_SHOPS.filter { kotlin.math.abs(it.lat - cLat) <= hLat && kotlin.math.abs(it.lng - cLng) <= hLng }.forEach { d ->
                    add(ListingFeature(d.id, d.name, d.lat, d.lng, d.rating(), d.reviewCount(), true, true, true, d.catLabel, null, d.cat))
                }
                for (i in 0 until arr.length()) {
                    val f = arr.getJSONObject(i)
                    // Features without geometry, coordinates or properties are skipped, not added
                    // with default values.
                    val geom = f.optJSONObject("geometry") ?: continue
                    val c = geom.optJSONArray("coordinates") ?: continue
                    val p = f.optJSONObject("properties") ?: continue
                    // JSONObject.isNull is true both for a missing key and for an explicit null,
                    // so either one leaves the rating null.
                    val realRating = if (p.isNull("rating")) null else p.optDouble("rating")
                    val demo = if (realRating == null) demoInfo(p.optString("name"), p.optString("catLabel").takeIf { it.isNotBlank() && !p.isNull("catLabel") }, c.getDouble(1), c.getDouble(0)) else null
                    // GeoJSON coordinates are [lng, lat], hence index 1 for latitude. The isNull
                    // checks are needed because optString turns a JSON null into the text "null";
                    // blank strings also become null.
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
                            catLabel = p.optString("catLabel").takeIf { it.isNotBlank() && !p.isNull("catLabel") },
                            sanayi = if (p.isNull("sanayi")) null else p.optString("sanayi").takeIf { it.isNotBlank() },
                            cat = if (p.has("cat") && !p.isNull("cat")) p.optInt("cat") else null,
                        )
                    )
                }
            }
        } finally { conn.disconnect() }
    } catch (e: Exception) {
        // Any exception, including a network error or malformed JSON or coordinates, returns null,
        // the same as a failed HTTP status.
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
    // All sizes are given in dp and multiplied by density here, so the bitmap is the same physical
    // size on every screen.
    val density = context.resources.displayMetrics.density
    // The emblem is 34dp, or 40dp when selected, and the pin is 1.3 times as tall so the tip can
    // extend below the circle.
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
    // The name is cut to 24 characters, so the label width is bounded.
    val storeLabel = name.take(24)
    val ratingLabel = "★ $rating"
    // The label column is as wide as the longer of the two lines, plus 8dp.
    val textW = max(storeTp.measureText(storeLabel), ratingTp.measureText(ratingLabel)) + 8f * density
    val labelGap = 4f * density
    val lead = wheelSize / 2f + labelGap + textW
    // The bitmap is twice the label's lead wide, so the circle sits exactly at its horizontal
    // centre, where the bottom anchor lines up with the pin tip. The label fills the right half
    // and the left half stays empty. At density 2 with 150px of text, the lead is 34 + 8 + 150 =
    // 192 and the width is 386.
    val w = (lead * 2f).toInt() + 2
    // The extra 6dp below the pin leaves room for the drop shadow.
    val h = (wheelH + 6f * density).toInt()
    val bmp = android.graphics.Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888)
    val c = android.graphics.Canvas(bmp)
    val cx = w / 2f
    val r = wheelSize / 2f
    // The circle centre is one radius plus 2dp down, so the top shadow is not clipped.
    val cyC = r + 2f * density
    // pim gövdesi: üstte çember + aşağı uzanan sivri uç
    val body = Path().apply {
        // The tip ends at y = cyC + wheelH − r − 2dp, which simplifies to wheelH, just above the
        // bitmap's bottom edge, so the tip is on the anchored coordinate.
        addCircle(cx, cyC, r, Path.Direction.CW)
        moveTo(cx - r * 0.62f, cyC + r * 0.78f)
        lineTo(cx, cyC + wheelH - r - 2f * density)
        lineTo(cx + r * 0.62f, cyC + r * 0.78f)
        close()
    }
    // gölge + dolgu
    c.drawPath(body, Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // The accent fill carries the drop shadow, offset 1.5dp downward.
        color = accent
        setShadowLayer(3f * density, 0f, 1.5f * density, 0x55000000)
    })
    // The ring is inset by half its stroke width, so the white outline stays inside the circle's
    // edge.
    c.drawCircle(cx, cyC, r - 0.8f * density, Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeWidth = 1.6f * density; color = android.graphics.Color.WHITE
    })
    // beyaz halka + koyu lastik + açık jant + aksan göbek + 10 diş çizgisi
    c.drawCircle(cx, cyC, r * 0.68f, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = android.graphics.Color.WHITE })
    // Concentric discs are drawn from the largest to the smallest, so each one covers the centre
    // of the one before.
    c.drawCircle(cx, cyC, r * 0.52f, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = android.graphics.Color.parseColor("#1F2328") })
    c.drawCircle(cx, cyC, r * 0.30f, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = android.graphics.Color.parseColor("#C9CED4") })
    c.drawCircle(cx, cyC, r * 0.10f, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = accent })
    val hole = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = android.graphics.Color.parseColor("#4A5058")
        strokeWidth = r * 0.07f
        strokeCap = Paint.Cap.ROUND
    }
    // Ten marks are placed every 36°, running outward from 0.42r to 0.50r, so they lie on the dark
    // ring between 0.30r and 0.52r.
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
    // The name baseline sits just above the circle centre and the rating 14dp below it, so the two
    // lines straddle the centre.
    val storeY = cyC - 1f * density
    val ratingY = storeY + 14f * density
    // The white stroke pass is drawn first and the fill on top of it, giving each line of text a
    // halo.
    c.drawText(storeLabel, tx, storeY, Paint(storeTp).apply {
        style = Paint.Style.STROKE; strokeWidth = 3.2f * density; color = android.graphics.Color.WHITE
        strokeJoin = Paint.Join.ROUND
    })
    c.drawText(storeLabel, tx, storeY, storeTp)
    c.drawText(ratingLabel, tx, ratingY, Paint(ratingTp).apply {
        style = Paint.Style.STROKE; strokeWidth = 3f * density; color = android.graphics.Color.WHITE
        strokeJoin = Paint.Join.ROUND
    })
    // The halo copy of ratingTp was taken before this colour change, so the halo stays white while
    // the fill uses the new colour.
    ratingTp.color = android.graphics.Color.parseColor("#B06000")
    c.drawText(ratingLabel, tx, ratingY, ratingTp)
    return bmp
}

// Harita işaretleri için bitmap üretimi: puan balonu (pill), hedef pini ve
// kategori glifli POI ikonları.

private fun pillBitmap(context: android.content.Context, rating: String, featured: Boolean, sellerName: String?): Bitmap {
    // Draws a rounded rating pill with a star disc and a downward tail. When a seller name is
    // given, the pill is also taller, outlined in white and shows the name cut to 18 characters
    // after the rating.
    val d = context.resources.displayMetrics.density
    val line = if (sellerName != null) "$rating · ${sellerName.take(18)}" else rating
    val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        typeface = Typeface.create("sans-serif-medium", Typeface.BOLD)
        textSize = 12.5f * d
        color = if (featured) Color.WHITE else Color.parseColor(INK)
    }
    val padL = 4f * d
    val padX = 10f * d
    // The star area is the disc height minus 8dp, so it grows with the taller selected pill.
    val disc = if (sellerName != null) 28f * d else 25f * d
    val starSize = disc - 8f * d
    val gap = 5f * d
    val textW = textPaint.measureText(line)
    val w = padL + starSize + gap + textW + padX
    val h = disc
    val tail = 6f * d
    val shadow = 3f * d

    // Shadow margins are added on every side and the tail below. At density 2 with 30px of text
    // and no name, w = 8 + 34 + 10 + 30 + 20 = 102 and h = 50, giving a 115 × 75 bitmap.
    val bmp = Bitmap.createBitmap(((w + shadow * 2).toInt() + 1), ((h + tail + shadow * 2).toInt() + 1), Bitmap.Config.ARGB_8888)
    val cv = Canvas(bmp)
    val ox = shadow; val oy = shadow

    val bg = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = if (featured) Color.parseColor(ORANGE) else Color.WHITE
        setShadowLayer(3f * d, 0f, 1.2f * d, 0x40000000)
    }
    val rect = RectF(ox, oy, ox + w, oy + h)
    // A corner radius of half the height makes both ends fully round.
    cv.drawRoundRect(rect, h / 2, h / 2, bg)
    // Alt üçgen kuyruk (doğrudan koordinata işaret eder hissi)
    val tri = Path().apply {
        // The tail starts one pixel above the pill's bottom edge, so the two shapes overlap with
        // no visible seam.
        moveTo(ox + w / 2 - tail, oy + h - 1)
        lineTo(ox + w / 2, oy + h + tail)
        lineTo(ox + w / 2 + tail, oy + h - 1)
        close()
    }
    // The shadow is cleared before the tail is drawn, so the tail does not cast a second shadow
    // over the pill.
    bg.clearShadowLayer()
    cv.drawPath(tri, bg)
    // Only pills with a seller name, which applyListings passes for the selected listing, get the
    // white outline.
    if (sellerName != null) {
        val border = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE; strokeWidth = 2.5f * d; color = Color.WHITE
        }
        cv.drawRoundRect(rect, h / 2, h / 2, border)
    }

    // Yıldız disk
    val cx = ox + padL + starSize / 2
    val cy = oy + h / 2
    // A featured pill gets an orange star on a white disc; other pills get a star with no disc.
    if (featured) {
        Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }.let {
            cv.drawCircle(cx, cy, starSize / 2, it)
        }
        drawStar(cv, cx, cy, starSize * 0.32f, Color.parseColor(ORANGE))
    } else {
        drawStar(cv, cx, cy, starSize * 0.36f, Color.parseColor("#F5A400"))
    }

    // Puan + isim metni
    val fm = textPaint.fontMetrics
    // fontMetrics ascent is negative, so subtracting half of ascent plus descent centres the
    // text's visual height on cy.
    val ty = cy - (fm.ascent + fm.descent) / 2
    cv.drawText(line, ox + padL + starSize + gap, ty, textPaint)
    return bmp
}

/**
 * Builds a five-pointed star from ten vertices 36° apart, starting at the top (−90°) and
 * alternating between the outer radius r and an inner radius of 0.45r.
 */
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

/**
 * Draws a 30 × 40dp teardrop pin with a white hole. The radius is 15dp minus 2.5dp and the circle
 * centre is 15dp down, so the head is centred across the width. The path runs from the tip up the
 * left curve, over the top with a 180° arc and back down to the tip, which is 1.5dp above the
 * bottom so the bottom anchor sits on the destination.
 */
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
        color = Color.parseColor(ORANGE); setShadowLayer(2.5f * d, 0f, 1f * d, 0x50000000)
    }
    cv.drawPath(path, bg)
    val border = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeWidth = 2.5f * d; color = Color.WHITE
    }
    cv.drawPath(path, border)
    cv.drawCircle(cx, cy, r * 0.38f, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE })
    return bmp
}

/**
 * Every category image this file registers, including OSM kinds, tow, battery and sanayi, is drawn
 * with poiBitmapC.
 */
private fun osmPoiBitmap(context: android.content.Context, category: String): Bitmap = poiBitmapC(context, category)

// Kategori için 24x24 vektör yol verisi; glifi olmayan kategoride null.
private fun glyphFor(category: String): String? = when (category) {
    "fuel" -> P_GAS // local_gas_station
    "charging_station" -> P_EV // charging_station
    "tow" -> P_TOW // local_shipping
    "battery" -> P_BATTERY // battery_charging_full
    "sanayi" -> P_FACTORY // factory ("sanayi")
    "tyres" -> null // glif yok — çağıran taraf halka + nokta çiziyor
    else -> P_WRENCH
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
        "fuel" -> Color.parseColor(BLUE)
        "charging_station" -> Color.parseColor("#0B8043")
        "sanayi" -> Color.parseColor("#7C3AED")
        else -> Color.parseColor(ORANGE)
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
    cv.drawCircle(cx, dotCy, dotR, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor(INK) })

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
    // Draws an orange 24dp disc with a white glyph and a small dark dot below it. Because layers
    // use the bottom anchor, it is the dot that sits on the coordinate. At density 2 the canvas is
    // 58 × 73.6px, rounded to a 59 × 74 bitmap.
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

    val orange = Color.parseColor(ORANGE)

    val bg = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = orange
        setShadowLayer(2f * d, 0f, 1f * d, 0x40000000)
    }
    cv.drawCircle(cx, cy, diameter / 2, bg)
    val border = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeWidth = 1.6f * d; color = Color.WHITE
    }
    // The white border is inset by half its stroke width, so it stays inside the disc.
    cv.drawCircle(cx, cy, diameter / 2 - 0.8f * d, border)

    val dotCy = shadow + diameter + stemGap + dotR
    // A white disc slightly larger than the dot is drawn first, so the dark dot gets a thin white
    // rim.
    cv.drawCircle(cx, dotCy, dotR + 0.8f * d, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE })
    cv.drawCircle(cx, dotCy, dotR, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor(INK) })

    val white = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    val pathData = glyphFor(category)
    if (pathData != null) {
        val glyph = PathParser.createPathFromPathData(pathData)
        // The path data uses a 24-unit box: it is scaled so that box fills 56% of the disc and is
        // then centred. At density 2 the glyph is 26.88px, so the scale is 1.12 and it starts
        // 13.44px left of and above the centre.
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
