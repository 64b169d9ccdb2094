package com.solnera.customer.ui.assist

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap

class RouteMapNativeLambda6(
    val south: Double,
    val west: Double,
    val north: Double,
    val east: Double,
    val listings: List<TyreListing>,
    val modifier: Modifier,
    val width: Int,
    val height: Int,
    val enabled: Boolean,
    val selectedIndex: Int,
    val routePoints: List<LatLng>,
    val onSelect: ((Int?) -> Unit)?,
    val showRoute: Boolean,
    val onMapReady: ((MapLibreMap) -> Unit)?,
    val selectedId: String?,
    val content: (@Composable () -> Unit)?,
    val padTop: Int,
    val padStart: Int,
    val padEnd: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer,
        changed: Int
    ) {
        routeMapNativeLambda(
            south,
            west,
            north,
            east,
            listings,
            modifier,
            width,
            height,
            enabled,
            selectedIndex,
            routePoints,
            onSelect,
            showRoute,
            onMapReady,
            selectedId,
            content,
            padTop,
            padStart,
            padEnd,
            composer,
            changed
        )
    }
}
