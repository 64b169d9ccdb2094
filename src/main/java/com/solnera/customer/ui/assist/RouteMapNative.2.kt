package com.solnera.customer.ui.assist

import android.view.Gravity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.maplibre.android.MapLibre
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import org.maplibre.android.maps.Style
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.Feature
import org.maplibre.geojson.FeatureCollection
import org.maplibre.geojson.Point

var currentRoute: List<List<Double>> = emptyList()

@Composable
fun RouteMapNative(
    fromLat: Double,
    fromLng: Double,
    toLat: Double,
    toLng: Double,
    geometry: List<List<Double>>,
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
    val holder = remember { MapHolder().apply { view = mapView } }
    val styleReady = remember { mutableStateOf(false) }
    val selectedId = remember { mutableStateOf<String?>(null) }

    // Forward the host lifecycle to the MapView.
    DisposableEffect(lifecycle) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_START -> mapView.onStart()
                Lifecycle.Event.ON_RESUME -> mapView.onResume()
                Lifecycle.Event.ON_PAUSE -> mapView.onPause()
                Lifecycle.Event.ON_STOP -> mapView.onStop()
                else -> Unit
            }
        }
        lifecycle.addObserver(observer)
        onDispose { lifecycle.removeObserver(observer) }
    }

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

            val onStyle = Style.OnStyleLoaded { loadedStyle: Style ->
                holder.style = loadedStyle
                setupLayers(context, loadedStyle)
                styleReady.value = true
            }
            // Fall back to the older style once if the map fails to load before any style is set.
            var fellBack = false
            mapView.addOnDidFailLoadingMapListener {
                if (!fellBack && holder.style == null) {
                    fellBack = true
                    map.setStyle(Style.Builder().fromUri("https://tiles.example/map/base-style.json"), onStyle)
                }
            }
            map.setStyle(Style.Builder().fromUri("https://tiles.example/map/base-style-v2.json"), onStyle)

            // Free pan/zoom — only a user gesture disables follow, never a data update.
            map.addOnCameraMoveStartedListener { reason ->
                if (reason == MapLibreMap.OnCameraMoveStartedListener.REASON_API_GESTURE) {
                    holder.userMoved = true
                }
            }

            // Camera settles; hand the centre back to the caller.
            map.addOnCameraIdleListener {
                val t = map.cameraPosition.target ?: return@addOnCameraIdleListener
                cameraIdleRef.value?.invoke(t.latitude, t.longitude)
            }

            // One map-wide tap handler: POI taps, listing taps, and taps on empty map
            // that clear the selection.
            map.addOnMapClickListener { latLng ->
                val screen = map.projection.toScreenLocation(latLng)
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
        val st = holder.style ?: return@LaunchedEffect
        (st.getSourceAs<GeoJsonSource>("yf-poi"))?.setGeoJson(poiCollection(pois))
        holder.fitInput = holder.fitInput?.copy(pois = pois)
        if (!holder.userMoved && holder.fitInput?.showDest == false &&
            !holder.poisFitted && pois.isNotEmpty()
        ) {
            holder.poisFitted = true
            fitCamera(holder, padTopPx, padBottomPx, true)
        }
    }

    LaunchedEffect(styleReady.value, fromLat, fromLng, toLat, toLng, geometry, showDestination) {
        val st = holder.style ?: return@LaunchedEffect
        (st.getSourceAs<GeoJsonSource>("yf-route"))?.setGeoJson(routeCollection(geometry, showDestination))
        // Keep the module-level route in sync and re-apply the loaded listing pins.
        currentRoute = if (showDestination) geometry else emptyList()
        holder.listings?.let { applyListings(context, st, it, selectedId.value) }
        (st.getSourceAs<GeoJsonSource>("yf-you"))?.setGeoJson(
            FeatureCollection.fromFeatures(listOf(Feature.fromGeometry(Point.fromLngLat(fromLng, fromLat)))),
        )
        (st.getSourceAs<GeoJsonSource>("yf-dest"))?.setGeoJson(
            if (showDestination) {
                FeatureCollection.fromFeatures(listOf(Feature.fromGeometry(Point.fromLngLat(toLng, toLat))))
            } else {
                FeatureCollection.fromFeatures(emptyList())
            },
        )

        holder.fitInput = FitInput(fromLat, fromLng, toLat, toLng, geometry, showDestination, pois)
        holder.userMoved = false // fresh data → continue following
        fitCamera(holder, padTopPx, padBottomPx, holder.fittedOnce)
        holder.fittedOnce = true
    }

    // Re-fit when the padding changes (only while following).
    LaunchedEffect(styleReady.value, padTopPx, padBottomPx) {
        if (!styleReady.value) return@LaunchedEffect

        // Keep the attribution clear of the bottom padding and the compass
        // clear of the top padding.
        val d = context.resources.displayMetrics.density
        holder.map?.uiSettings?.setAttributionMargins(
            (12 * d).toInt(), 0, 0, padBottomPx + (8 * d).toInt()
        )
        holder.map?.uiSettings?.setCompassMargins(
            0, padTopPx - (52 * d).toInt(), (16 * d).toInt(), 0
        )

        if (!holder.userMoved) fitCamera(holder, padTopPx, padBottomPx, true)
    }

    // Recenter button → re-engage following + re-fit.
    LaunchedEffect(recenterKey) {
        if (styleReady.value && recenterKey != 0) {
            holder.userMoved = false
            fitCamera(holder, padTopPx, padBottomPx, true)
        }
    }

    // Listing pins, reloaded each time the camera settles; a new load cancels
    // the one still running.
    LaunchedEffect(styleReady.value, showListings) {
        val map = holder.map ?: return@LaunchedEffect
        if (!styleReady.value || !showListings) return@LaunchedEffect
        var job: Job? = null
        val load = {
            job?.cancel()
            job = scope.launch(block = RouteMapNativeRouteMapNativeLoadClosure7x1x1x1(map, holder, context, selectedId))
        }
        // Remove the previous idle listener before adding a new one, so they
        // don't stack and each re-query.
        holder.idleListener?.let { map.removeOnCameraIdleListener(it) }
        val idleListener = MapLibreMap.OnCameraIdleListener { load() }
        holder.idleListener = idleListener
        map.addOnCameraIdleListener(idleListener)
        load()
    }

    // Clear the local selection when the caller clears its selected listing.
    LaunchedEffect(selectedListingId) {
        if (selectedListingId == null) selectedId.value = null
    }
    // Re-apply the selection highlight when the selected id changes or the
    // style becomes ready.
    LaunchedEffect(selectedId.value, styleReady.value) {
        val st = holder.style ?: return@LaunchedEffect
        holder.listings?.let { applyListings(context, st, it, selectedId.value) }
    }

    Box(
        modifier = modifier.background(Color(0xFFF2F2EE)),
        contentAlignment = Alignment.TopStart,
    ) {
        AndroidView(
            factory = { mapView },
            modifier = Modifier.fillMaxSize(),
        )
    }
}
