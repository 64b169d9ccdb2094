// Stand-in for the MapLibre Android renderer (org.maplibre.android): plain Java, no native
// rendering, no tiles. Only the classes and members the app calls.
package org.maplibre.android.maps;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import java.util.ArrayList;
import java.util.List;

/**
 * An ordinary view holding one MapLibreMap. Nothing is drawn; a tap calls the map-click
 * listeners with the LatLng under it, a drag pans the camera (a gesture move, then idle).
 */
public class MapView extends FrameLayout {
    private final MapLibreMap map;
    private final List<OnDidFailLoadingMapListener> failListeners = new ArrayList<>();
    private final int touchSlop;
    private boolean destroyed;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public MapView(Context context) {
        super(context);
        map = new MapLibreMap(this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    /**
     * The lifecycle calls do nothing here, while MapLibre's MapView needs them to run its
     * renderer. Only onDestroy has an effect.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        destroyed = true;
        map.clearListeners();
        failListeners.clear();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (!destroyed) callback.onMapReady(map);
    }

    /**
     * The listeners are only stored and then cleared by onDestroy. Nothing in this stub ever
     * reports a load failure.
     */
    public void addOnDidFailLoadingMapListener(OnDidFailLoadingMapListener listener) {
        failListeners.add(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                lastX = x;
                lastY = y;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                boolean first = !dragging && Math.hypot(x - downX, y - downY) > touchSlop;
                if (first) dragging = true;
                if (dragging) {
                    map.onDrag(x - lastX, y - lastY, first);
                    lastX = x;
                    lastY = y;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.notifyIdle();
                } else {
                    performClick();
                    map.onTap(new PointF(x, y));
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) map.notifyIdle();
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface OnDidFailLoadingMapListener {
        void onDidFailLoadingMap(String errorMessage);
    }
}
