/*
 * Caches typefaces by asset path behind one synchronized instance. The first getFont for a path
 * reads the font file, and later calls for that path return the cached Typeface whatever context
 * they pass.
 */
package com.dradarel.Trucker;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads typefaces from the app's assets once and hands out the same instance afterwards.
 */
public class FontFactory {
    public static final String ROBOTOCONDENSED_NORMAL = "fonts/RobotoCondensed-Regular.ttf";

    private static FontFactory instance;

    private final Map<String, Typeface> fonts = new HashMap<>();

    public static synchronized FontFactory getInstance() {
        if (instance == null) {
            instance = new FontFactory();
        }
        return instance;
    }

    /**
     * Synchronized so two threads can't both miss and load the same font; the context is used only
     * on a miss.
     */
    public synchronized Typeface getFont(Context context, String name) {
        Typeface typeface = fonts.get(name);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), name);
            fonts.put(name, typeface);
        }
        return typeface;
    }
}
