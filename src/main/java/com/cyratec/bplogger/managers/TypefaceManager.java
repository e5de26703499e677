package com.cyratec.bplogger.managers;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Holds the app's typeface, loaded once from the assets. HomeActivity initialises it; the other
 * screens read it for their action bar titles and buttons.
 */
public class TypefaceManager {
    private static final String TYPEFACE_ASSET = "font/Roboto-Light.ttf";
    private static TypefaceManager instance;
    private Typeface typeface;

    public static synchronized TypefaceManager getInstance() {
        if (instance == null) {
            instance = new TypefaceManager();
        }
        return instance;
    }

    public void init(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), TYPEFACE_ASSET);
        }
    }

    /**
     * Null until init has run.
     */
    public Typeface getTypeface() {
        return typeface;
    }
}
