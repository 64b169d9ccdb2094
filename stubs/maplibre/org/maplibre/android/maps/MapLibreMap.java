// Stand-in for the MapLibre Android renderer (org.maplibre.android): plain Java, no native
// rendering, no tiles. Only the classes and members the app calls.
package org.maplibre.android.maps;

import android.graphics.PointF;
import android.graphics.RectF;
import java.util.ArrayList;
import java.util.List;
import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.camera.CameraUpdate;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.geometry.LatLngBounds;
import org.maplibre.android.style.layers.Layer;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.android.style.sources.Source;
import org.maplibre.geojson.Feature;
import org.maplibre.geojson.Point;

/** The map of one MapView: camera, style, listeners. Camera changes are applied at once. */
public final class MapLibreMap {
    static final double MAX_ZOOM = 25.5;

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection;
    private final List<OnCameraMoveStartedListener> moveStartedListeners = new ArrayList<>();
    private final List<OnCameraIdleListener> idleListeners = new ArrayList<>();
    private final List<OnMapClickListener> clickListeners = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0.0, 0.0), 0.0, 0.0, 0.0);
    private Style style;
    private double minZoom = 0.0;
    private LatLngBounds targetBounds;

    MapLibreMap(MapView view) {
        this.view = view;
        this.projection = new Projection(this, view);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return projection;
    }

    /** Keeps the style URL and hands over an empty style at once (no tiles are fetched). */
    public void setStyle(Style.Builder builder, Style.OnStyleLoaded callback) {
        // The callback runs inside this call with an empty style. MapLibre loads the style
        // asynchronously and calls back later.
        style = new Style(builder.uri);
        if (callback != null) callback.onStyleLoaded(style);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.getCameraPosition(this));
        notifyIdle();
    }

    public void easeCamera(CameraUpdate update, int durationMs) {
        easeCamera(update, durationMs, null);
    }

    /**
     * durationMs is ignored: the camera jumps, the idle listeners run and onFinish is called
     * before this returns. MapLibre animates over the duration and calls onFinish at the end, or
     * onCancel if the animation is interrupted; onCancel is never called here.
     */
    public void easeCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        setCamera(update.getCameraPosition(this));
        notifyIdle();
        if (callback != null) callback.onFinish();
    }

    public void setLatLngBoundsForCameraTarget(LatLngBounds bounds) {
        targetBounds = bounds;
    }

    public double getMinZoomPreference() {
        return minZoom;
    }

    public void setMinZoomPreference(double minZoom) {
        this.minZoom = minZoom;
    }

    /** Centre and zoom that fit the bounds into the view less the padding [left, top, right, bottom]. */
    public CameraPosition getCameraForLatLngBounds(LatLngBounds bounds, int[] padding) {
        int w = view.getWidth();
        int h = view.getHeight();
        double availW = w - padding[0] - padding[2];
        double availH = h - padding[1] - padding[3];
        if (availW <= 0 || availH <= 0) return null;
        double x0 = Projection.mercX(bounds.longitudeWest);
        double x1 = Projection.mercX(bounds.longitudeEast);
        double y0 = Projection.mercY(bounds.latitudeNorth);
        double y1 = Projection.mercY(bounds.latitudeSouth);
        double base = projection.worldSize(0.0);
        double zoom = MAX_ZOOM;
        if (x1 > x0) zoom = Math.min(zoom, log2(availW / ((x1 - x0) * base)));
        if (y1 > y0) zoom = Math.min(zoom, log2(availH / ((y1 - y0) * base)));
        double scale = projection.worldSize(zoom);
        // Put the middle of the bounds at the middle of the padded area.
        double offX = padding[0] + availW / 2.0 - w / 2.0;
        double offY = padding[1] + availH / 2.0 - h / 2.0;
        double cx = (x0 + x1) / 2.0 - offX / scale;
        double cy = (y0 + y1) / 2.0 - offY / scale;
        return new CameraPosition(new LatLng(Projection.latOf(cy), Projection.lngOf(cx)), zoom, camera.tilt, camera.bearing);
    }

    public void addOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        moveStartedListeners.add(listener);
    }

    public void addOnCameraIdleListener(OnCameraIdleListener listener) {
        idleListeners.add(listener);
    }

    public void removeOnCameraIdleListener(OnCameraIdleListener listener) {
        idleListeners.remove(listener);
    }

    public void addOnMapClickListener(OnMapClickListener listener) {
        clickListeners.add(listener);
    }

    /**
     * Features of the given layers' GeoJSON sources whose point lies in the rect (layer filters
     * are applied, layers below their min zoom are skipped, clustering is not done).
     */
    public List<Feature> queryRenderedFeatures(RectF coordinates, String... layerIds) {
        List<Feature> out = new ArrayList<>();
        if (style == null) return out;
        for (String id : layerIds) {
            Layer layer = style.getLayer(id);
            if (layer == null || camera.zoom < layer.getMinZoom()) continue;
            Source source = style.getSourceAs(layer.getSourceId());
            if (!(source instanceof GeoJsonSource)) continue;
            for (Feature f : ((GeoJsonSource) source).querySourceFeatures(layer.getFilter())) {
                if (!(f.geometry() instanceof Point)) continue;
                Point p = (Point) f.geometry();
                PointF s = projection.toScreenLocation(new LatLng(p.latitude(), p.longitude()));
                if (coordinates.contains(s.x, s.y)) out.add(f);
            }
        }
        return out;
    }

    /** A tap on the view: the click listeners get the LatLng under the point. */
    void onTap(PointF point) {
        LatLng latLng = projection.fromScreenLocation(point);
        for (OnMapClickListener l : new ArrayList<>(clickListeners)) {
            if (l.onMapClick(latLng)) break;
        }
    }

    /** A drag on the view by (dx, dy) pixels. */
    void onDrag(float dx, float dy, boolean first) {
        if (first) {
            for (OnCameraMoveStartedListener l : new ArrayList<>(moveStartedListeners)) {
                l.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_API_GESTURE);
            }
        }
        LatLng target = projection.fromScreenLocation(new PointF(view.getWidth() / 2f - dx, view.getHeight() / 2f - dy));
        setCamera(new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing));
    }

    void notifyIdle() {
        for (OnCameraIdleListener l : new ArrayList<>(idleListeners)) l.onCameraIdle();
    }

    void clearListeners() {
        moveStartedListeners.clear();
        idleListeners.clear();
        clickListeners.clear();
    }

    private void setCamera(CameraPosition next) {
        LatLng t = next.target != null ? next.target : camera.target;
        if (targetBounds != null) {
            t = new LatLng(
                Math.max(targetBounds.latitudeSouth, Math.min(targetBounds.latitudeNorth, t.getLatitude())),
                Math.max(targetBounds.longitudeWest, Math.min(targetBounds.longitudeEast, t.getLongitude())));
        }
        double zoom = Math.max(minZoom, Math.min(MAX_ZOOM, next.zoom));
        camera = new CameraPosition(t, zoom, next.tilt, next.bearing);
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2.0);
    }

    public interface OnCameraMoveStartedListener {
        int REASON_API_GESTURE = 1;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapClickListener {
        boolean onMapClick(LatLng point);
    }

    public interface CancelableCallback {
        void onCancel();

        void onFinish();
    }
}
