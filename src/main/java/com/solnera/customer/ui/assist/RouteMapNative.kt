package com.solnera.customer.ui.assist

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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import org.maplibre.android.geometry.LatLngBounds

// Brand orange
private const val ORANGE = "#FF5A0A"
private const val BLUE = "#1A73E8"
private const val INK = "#15181C"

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

private const val STYLE_URL = "https://maps.example/map/base-style-v2.json"
private const val STYLE_URL_FALLBACK = "https://maps.example/map/base-style.json"
private const val LISTINGS_URL = "https://maps.example/api/map/listings"
const val MAP_ICON_STYLE = "C"

var currentRoute: List<List<Double>> = emptyList()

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

@Composable
fun RouteMapCard(
    fromLat: Double, fromLng: Double, toLat: Double, toLng: Double,
    geometry: List<List<Double>>, loading: Boolean,
    modifier: Modifier = Modifier,
) {
    val shape = RoundedCornerShape(16.dp)
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(220.dp)
            .clip(shape)
            .border(1.dp, Color(0xFFE6E6EA), shape)
            .background(Color(0xFFF3EBE0)), // contentAlignment = TopStart (default)
    ) {
        RouteMapNative(
            fromLat = fromLat, fromLng = fromLng,
            toLat = toLat, toLng = toLng,
            routeGeometry = geometry,
            modifier = Modifier.fillMaxSize(),
        )
        if (loading) {
            CircularProgressIndicator(
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(28.dp),
                color = Color(0xFFFF5A0A),
                strokeWidth = 2.5.dp,
            )
        }
    }
}
