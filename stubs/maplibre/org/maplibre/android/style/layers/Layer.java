// Stand-in for the MapLibre Android renderer (org.maplibre.android): plain Java, no native
// rendering, no tiles. Only the classes and members the app calls.
package org.maplibre.android.style.layers;

import java.util.LinkedHashMap;
import java.util.Map;
import org.maplibre.android.style.expressions.Expression;

/** Keeps its source id, properties (by name), filter and min zoom. */
public abstract class Layer {
    private final String id;
    private final String sourceId;
    final Map<String, PropertyValue<?>> properties = new LinkedHashMap<>();
    Expression filter;
    String sourceLayer;
    private float minZoom;

    protected Layer(String id, String sourceId) {
        this.id = id;
        this.sourceId = sourceId;
    }

    public String getId() {
        return id;
    }

    public String getSourceId() {
        return sourceId;
    }

    public Expression getFilter() {
        return filter;
    }

    public float getMinZoom() {
        return minZoom;
    }

    public void setMinZoom(float zoom) {
        minZoom = zoom;
    }

    void putProperties(PropertyValue<?>[] values) {
        for (PropertyValue<?> v : values) properties.put(v.name, v);
    }
}
