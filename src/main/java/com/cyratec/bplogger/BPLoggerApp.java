package com.cyratec.bplogger;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application named in the manifest. It holds the one analytics tracker that every screen
 * sends its app-view hit with.
 */
public class BPLoggerApp extends Application {
    private Tracker tracker;

    /**
     * Made on first use from the ga_tracking_id setting, then reused.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id));
        }
        return tracker;
    }
}
