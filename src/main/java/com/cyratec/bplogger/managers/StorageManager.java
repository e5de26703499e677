package com.cyratec.bplogger.managers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers in the app's SharedPreferences when a full-screen ad was last shown, so that the list
 * and graph screens request none within the no-ad period after it.
 */
public class StorageManager {
    /**
     * After a full-screen ad, none is requested for this long.
     */
    public static final long NO_AD_PERIOD_MILLIS = 5 * 60 * 1000;
    private static final String PREFS_NAME = "BPLogger";
    private static final String INTERSTITIAL_DISPLAY_TIME = "interstitialDisplayTime";
    private static StorageManager instance;
    private SharedPreferences prefs;

    public static synchronized StorageManager getInstance() {
        if (instance == null) {
            instance = new StorageManager();
        }
        return instance;
    }

    public void init(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void saveInterstitialDisplayTimeNow() {
        prefs.edit().putLong(INTERSTITIAL_DISPLAY_TIME, System.currentTimeMillis()).commit();
    }

    /**
     * True when no full-screen ad was shown yet, or the last one lies further back than the
     * no-ad period.
     */
    public boolean isAfterNoAdPeriod() {
        long displayTime = prefs.getLong(INTERSTITIAL_DISPLAY_TIME, 0);
        return displayTime == 0 || System.currentTimeMillis() - displayTime > NO_AD_PERIOD_MILLIS;
    }
}
