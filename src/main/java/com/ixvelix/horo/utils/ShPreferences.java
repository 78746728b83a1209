/*
 * A static holder for one private SharedPreferences file. init must run before getString or
 * putString. UpdateTwitterStatus reads ctx directly.
 */
package com.ixvelix.horo.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ShPreferences {
    static Context ctx;
    private static SharedPreferences prefs;

    public static void init(Context context) {
        // Keeps the application context rather than the activity, so the stored context is not
        // tied to one screen.
        ctx = context.getApplicationContext();
        prefs = ctx.getSharedPreferences("com.ixvelix.uplift.sh", Context.MODE_PRIVATE);
    }

    /** "" when the key is unset. */
    public static String getString(String key) {
        return prefs.getString(key, "");
    }

    public static void putString(String key, String value) {
        // apply writes to disk in the background, but the new value is readable at once.
        prefs.edit().putString(key, value).apply();
    }
}
