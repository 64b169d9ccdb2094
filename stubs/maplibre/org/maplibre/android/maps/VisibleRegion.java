// Stand-in for the MapLibre Android renderer (org.maplibre.android): plain Java, no native
// rendering, no tiles. Only the classes and members the app calls.
package org.maplibre.android.maps;

import org.maplibre.android.geometry.LatLngBounds;

/**
 * Holds only latLngBounds, whereas MapLibre's VisibleRegion also gives the four corner points.
 */
public class VisibleRegion {
    public final LatLngBounds latLngBounds;

    VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
