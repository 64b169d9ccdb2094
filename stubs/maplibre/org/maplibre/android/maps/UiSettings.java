// Stand-in for the MapLibre Android renderer (org.maplibre.android): plain Java, no native
// rendering, no tiles. Only the classes and members the app calls.
package org.maplibre.android.maps;

import android.view.Gravity;

/** Keeps the settings; nothing is drawn for compass, logo or attribution. */
public final class UiSettings {
    /**
     * The rotate and tilt flags are only stored. MapView here handles only taps and pans, so these
     * flags change nothing.
     */
    private boolean rotateGesturesEnabled = true;
    private boolean tiltGesturesEnabled = true;
    private boolean compassEnabled = true;
    private int compassGravity = Gravity.TOP | Gravity.END;
    private boolean logoEnabled = true;
    private boolean attributionEnabled = true;
    private int attributionGravity = Gravity.BOTTOM | Gravity.START;
    private final int[] attributionMargins = new int[4];
    private final int[] compassMargins = new int[4];

    UiSettings() {
    }

    public boolean isRotateGesturesEnabled() {
        return rotateGesturesEnabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public boolean isTiltGesturesEnabled() {
        return tiltGesturesEnabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGesturesEnabled = enabled;
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public int getCompassGravity() {
        return compassGravity;
    }

    public void setCompassGravity(int gravity) {
        compassGravity = gravity;
    }

    public boolean isLogoEnabled() {
        return logoEnabled;
    }

    public void setLogoEnabled(boolean enabled) {
        logoEnabled = enabled;
    }

    public boolean isAttributionEnabled() {
        return attributionEnabled;
    }

    public void setAttributionEnabled(boolean enabled) {
        attributionEnabled = enabled;
    }

    public int getAttributionGravity() {
        return attributionGravity;
    }

    public void setAttributionGravity(int gravity) {
        attributionGravity = gravity;
    }

    /**
     * The margins are stored, but this stub has no getters for them, unlike MapLibre's UiSettings.
     */
    public void setAttributionMargins(int left, int top, int right, int bottom) {
        attributionMargins[0] = left;
        attributionMargins[1] = top;
        attributionMargins[2] = right;
        attributionMargins[3] = bottom;
    }

    public void setCompassMargins(int left, int top, int right, int bottom) {
        compassMargins[0] = left;
        compassMargins[1] = top;
        compassMargins[2] = right;
        compassMargins[3] = bottom;
    }
}
