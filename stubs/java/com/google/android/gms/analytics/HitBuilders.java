// Stand-in for Google Analytics, which no registry here serves: builds an event hit as a map.
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class HitBuilders {
    public static class EventBuilder extends LinkedHashMap<String, String> {
        public EventBuilder setCategory(String category) {
            put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            put("action", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            put("label", label);
            return this;
        }

        public Map<String, String> build() {
            return this;
        }
    }
}
