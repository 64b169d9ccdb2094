/*
 * Waits briefly, fetches listings for the route bounds or else the visible map region, then stores
 * the area key and result in the holder and draws them if a style is loaded.
 */
package com.solnera.customer.ui.assist

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import org.maplibre.android.maps.MapLibreMap

internal class ListingsLoad(
    val map: MapLibreMap,
    val holder: MapHolder,
    val context: Context,
    val selectedId: MutableState<String?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Suspension point, so cancelling the coroutine here skips the fetch entirely.
        delay(350)
        val bounds = routeBoundsOrNull(currentRoute)
            ?: map.projection.visibleRegion.latLngBounds
        val bbox = bboxKey(bounds)
        // Nothing to load when the area is the same as the last fetched one.
        if (bbox == holder.lastBboxKey) return
        val fc = fetchListings(bounds) ?: return

        // Saved only after a non-null fetch, so a null result is retried next call.
        holder.lastBboxKey = bbox
        holder.listings = fc
        holder.style?.let { applyListings(context, it, fc, selectedId.value) }
    }
}
