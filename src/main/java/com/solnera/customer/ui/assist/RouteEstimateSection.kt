/*
 * Shows the estimate card with distance, duration and price, and below it a map card when a route
 * preview exists or is loading. The map uses the pickup and dropoff coordinates when all four are
 * known. If any coordinate is missing while loading, the map falls back to one point, with no
 * geometry and loading forced on.
 */
package com.solnera.customer.ui.assist

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class RouteEstimateSection(
    private val state: AssistRequestUiState,
) {
    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedVisibilityScope) {
        Column(
            modifier = Modifier.padding(top = 14.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The estimate card is drawn unconditionally, above any map card.
            RouteEstimateCard(
                distanceKm = state.routeKm,
                durationMin = state.routeMinutes,
                priceTry = state.estimatedPriceTry,
            )
            // With neither a preview nor a load in progress, only the estimate card appears.
            if (state.hasRoutePreview || state.routeLoading) {
                // Copying the nullable properties into locals lets the null check below smart-cast
                // them to non-null values.
                val fromLat = state.latitude
                val fromLng = state.longitude
                val toLat = state.dropoffLatitude
                val toLng = state.dropoffLongitude
                if (fromLat != null && fromLng != null && toLat != null && toLng != null) {
                    // With a preview, no load in progress and any coordinate missing, neither
                    // branch runs and no map is shown.
                    RouteMapCard(
                        fromLat = fromLat,
                        fromLng = fromLng,
                        toLat = toLat,
                        toLng = toLng,
                        routeGeometry = state.routeGeometry,
                        loading = state.routeLoading,
                        modifier = Modifier.padding(top = 10.dp),
                    )
                } else if (state.routeLoading) {
                    // Placeholder map while the route is loading, centered on the pickup point or a default
                    RouteMapCard(
                        fromLat = state.latitude ?: 39.0,
                        fromLng = state.longitude ?: 35.0,
                        toLat = state.latitude ?: 39.0,
                        toLng = state.longitude ?: 35.0,
                        routeGeometry = emptyList(),
                        loading = true,
                        modifier = Modifier.padding(top = 10.dp),
                    )
                }
            }
        }
    }
}
