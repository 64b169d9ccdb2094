package com.solnera.customer.ui.assist

import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import org.maplibre.android.maps.Style

/** Holds the live MapLibre handles so they can be driven imperatively. */
internal class MapHolder {
    /**
     * Every handle starts null; callers must null-check before driving the map.
     */
    var map: MapLibreMap? = null
    var view: MapView? = null
    /**
     * Keeping this instance lets it be passed to removeOnCameraIdleListener later.
     */
    var idleListener: MapLibreMap.OnCameraIdleListener? = null
    var style: Style? = null
    /** Last fit inputs. */
    var fitInput: FitInput? = null
    /** Did the first auto-fit happen? */
    var fittedOnce = false
    /** Set when the user pans/zooms. */
    var userMoved = false
    /** Has the POI layer been fitted? */
    var poisFitted = false
    /** Last bbox key the POI layer was fetched for. */
    var lastBboxKey: String? = null
    /** Current facility markers. */
    var listings: List<ListingFeature>? = null
}
