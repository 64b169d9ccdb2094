// Stand-in for the MapLibre Android renderer (org.maplibre.android): plain Java, no native
// rendering, no tiles. Only the classes and members the app calls.
package org.maplibre.android.maps;

import android.graphics.PointF;
import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.geometry.LatLngBounds;

/**
 * Web Mercator between LatLng and view pixels for the current camera: a 512 dp tile at zoom 0,
 * the camera target at the view centre (bearing and tilt are not applied).
 */
public class Projection {
    static final double MAX_LAT = 85.05112878;
    private final MapLibreMap map;
    private final MapView view;

    Projection(MapLibreMap map, MapView view) {
        this.map = map;
        this.view = view;
    }

    public PointF toScreenLocation(LatLng location) {
        CameraPosition cam = map.getCameraPosition();
        double scale = worldSize(cam.zoom);
        double x = (mercX(location.getLongitude()) - mercX(cam.target.getLongitude())) * scale + view.getWidth() / 2.0;
        double y = (mercY(location.getLatitude()) - mercY(cam.target.getLatitude())) * scale + view.getHeight() / 2.0;
        return new PointF((float) x, (float) y);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng nw = fromScreenLocation(new PointF(0f, 0f));
        LatLng se = fromScreenLocation(new PointF(view.getWidth(), view.getHeight()));
        return new VisibleRegion(LatLngBounds.from(nw.getLatitude(), se.getLongitude(), se.getLatitude(), nw.getLongitude()));
    }

    /**
     * Package-private in this stub, whereas MapLibre's Projection makes fromScreenLocation public.
     */
    LatLng fromScreenLocation(PointF point) {
        CameraPosition cam = map.getCameraPosition();
        double scale = worldSize(cam.zoom);
        double x = mercX(cam.target.getLongitude()) + (point.x - view.getWidth() / 2.0) / scale;
        double y = mercY(cam.target.getLatitude()) + (point.y - view.getHeight() / 2.0) / scale;
        return new LatLng(latOf(y), lngOf(x));
    }

    /** Width of the whole world in pixels at this zoom. */
    double worldSize(double zoom) {
        return 512.0 * view.getResources().getDisplayMetrics().density * Math.pow(2.0, zoom);
    }

    /** Longitude → 0..1 across the world. */
    static double mercX(double lng) {
        return (lng + 180.0) / 360.0;
    }

    /** Latitude → 0..1 from north to south. */
    static double mercY(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-MAX_LAT, Math.min(MAX_LAT, lat))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    static double lngOf(double x) {
        return x * 360.0 - 180.0;
    }

    static double latOf(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
