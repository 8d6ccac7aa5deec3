/*
 * Lazily creates one analytics Tracker per application instance from the tracking-id string
 * resource on the first getTracker call, then returns that same Tracker on every later call.
 */
package com.rallelin.ideacon;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class ConferenceApplication extends Application {
    private Tracker tracker;

    public Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_trackingId));
        }
        return tracker;
    }
}
