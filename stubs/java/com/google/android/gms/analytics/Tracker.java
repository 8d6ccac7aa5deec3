// Stand-in for Google Analytics, which no registry here serves: send logs the hit under the tag "Tracker".
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    public void send(Map<String, String> hit) {
        Log.i("Tracker", hit.toString());
    }
}
