// Stand-in for the Google Analytics hit builders: build() gives the hit's fields.
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class HitBuilders {

    public static class AppViewBuilder {
        public Map<String, String> build() {
            Map<String, String> fields = new LinkedHashMap<>();
            fields.put("hitType", "screenview");
            return fields;
        }
    }

    public static class EventBuilder {
        private final Map<String, String> fields = new LinkedHashMap<>();

        public EventBuilder() {
            fields.put("hitType", "event");
        }

        public EventBuilder setCategory(String category) {
            fields.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            fields.put("action", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            fields.put("label", label);
            return this;
        }

        public EventBuilder setValue(long value) {
            fields.put("value", Long.toString(value));
            return this;
        }

        /**
         * The keys here are plain names such as category, unlike the library, which uses
         * Measurement Protocol parameter keys.
         */
        public Map<String, String> build() {
            return new LinkedHashMap<>(fields);
        }
    }
}
