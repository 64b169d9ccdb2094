// Stand-in for the MapLibre Android renderer (org.maplibre.android): plain Java, no native
// rendering, no tiles. Only the classes and members the app calls.
package org.maplibre.android.style.layers;

import org.maplibre.android.style.expressions.Expression;

public class CircleLayer extends Layer {
    public CircleLayer(String layerId, String sourceId) {
        super(layerId, sourceId);
    }

    public CircleLayer withFilter(Expression filter) {
        this.filter = filter;
        return this;
    }

    public CircleLayer withProperties(PropertyValue<?>... properties) {
        putProperties(properties);
        return this;
    }
}
