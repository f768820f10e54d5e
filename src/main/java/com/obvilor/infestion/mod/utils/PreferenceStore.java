/*
 * Static helpers over one private SharedPreferences file, "PanelStore": save writes a string under
 * a name, and load reads it back.
 */
package com.obvilor.infestion.mod.utils;

import android.content.Context;

/**
 * A string kept under a name in the app's private preferences.
 */
public final class PreferenceStore {
    private static final String FILE = "PanelStore";

    private PreferenceStore() {
    }

    public static void save(Context context, String name, String value) {
        // apply writes to disk in the background, but a load right after sees the new value from
        // memory.
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(name, value).apply();
    }

    public static String load(Context context, String name) {
        // Null when nothing was saved under the name.
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(name, null);
    }
}
