// Stand-in for the Analytics hit builder: the parameters of one hit, in the order they were set.
package com.google.analytics.tracking.android;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapBuilder {
    private final Map<String, String> params = new LinkedHashMap<>();

    public static MapBuilder createAppView() {
        return new MapBuilder().set("&t", "appview");
    }

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        MapBuilder builder = new MapBuilder().set("&t", "event").set("&ec", category).set("&ea", action)
                .set("&el", label);
        return value == null ? builder : builder.set("&ev", value.toString());
    }

    public MapBuilder set(String key, String value) {
        params.put(key, value);
        return this;
    }

    public Map<String, String> build() {
        return new LinkedHashMap<>(params);
    }
}
