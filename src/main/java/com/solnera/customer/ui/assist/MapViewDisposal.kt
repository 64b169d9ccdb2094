/*
 * Compose effect cleanup that unregisters the lifecycle observer, then takes the map view through
 * pause, stop and destroy in that order.
 */
package com.solnera.customer.ui.assist

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import org.maplibre.android.maps.MapView

class MapViewDisposal(
    private val lifecycle: Lifecycle,
    private val observer: LifecycleEventObserver,
    private val mapView: MapView,
) : DisposableEffectResult {
    override fun dispose() {
        lifecycle.removeObserver(observer)
        mapView.onPause()
        mapView.onStop()
        mapView.onDestroy()
    }
}
