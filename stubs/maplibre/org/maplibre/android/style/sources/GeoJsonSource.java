// Stand-in for the MapLibre Android renderer (org.maplibre.android): plain Java, no native
// rendering, no tiles. Only the classes and members the app calls.
package org.maplibre.android.style.sources;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import org.maplibre.android.style.expressions.Expression;
import org.maplibre.geojson.Feature;
import org.maplibre.geojson.FeatureCollection;

/** Keeps the last FeatureCollection it was given. Features are not clustered. */
public class GeoJsonSource extends Source {
    private final GeoJsonOptions options;
    private FeatureCollection features;

    public GeoJsonSource(String id, FeatureCollection features) {
        this(id, features, null);
    }

    public GeoJsonSource(String id, FeatureCollection features, GeoJsonOptions options) {
        super(id);
        this.features = features;
        this.options = options;
    }

    public void setGeoJson(FeatureCollection features) {
        this.features = features;
    }

    /** The zoom past the cluster max zoom, where every cluster has come apart. */
    public int getClusterExpansionZoom(Feature cluster) {
        // MapLibre computes the expansion zoom of the given cluster. This stub ignores that
        // argument and returns one value for all clusters: 15 with the default max zoom of 14, or
        // 0 without clustering.
        return options != null && options.cluster ? options.clusterMaxZoom + 1 : 0;
    }

    /** The kept features that pass the filter (get, has, ==, !, all, any and literals). */
    public List<Feature> querySourceFeatures(Expression filter) {
        List<Feature> out = new ArrayList<>();
        if (features == null || features.features() == null) return out;
        Object node = filter == null ? null : filter.toArray();
        for (Feature f : features.features()) {
            if (node == null || Boolean.TRUE.equals(eval(node, f))) out.add(f);
        }
        return out;
    }

    private static Object eval(Object node, Feature f) {
        if (!(node instanceof Object[])) return node;
        Object[] a = (Object[]) node;
        switch (String.valueOf(a[0])) {
            case "get":
                return valueOf(f.getProperty(String.valueOf(a[1])));
            case "has":
                return f.hasProperty(String.valueOf(a[1]));
            case "==":
                return same(eval(a[1], f), eval(a[2], f));
            case "!":
                return !Boolean.TRUE.equals(eval(a[1], f));
            case "all":
                for (int i = 1; i < a.length; i++) if (!Boolean.TRUE.equals(eval(a[i], f))) return false;
                return true;
            case "any":
                for (int i = 1; i < a.length; i++) if (Boolean.TRUE.equals(eval(a[i], f))) return true;
                return false;
            // Any other operator gives null here, so a filter using one matches no feature,
            // whereas MapLibre evaluates the full expression language.
            default:
                return null;
        }
    }

    private static Object valueOf(JsonElement e) {
        if (e == null || !e.isJsonPrimitive()) return null;
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isNumber()) return p.getAsDouble();
        return p.getAsString();
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return Objects.equals(a, b);
    }
}
