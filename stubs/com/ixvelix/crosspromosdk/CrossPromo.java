package com.ixvelix.crosspromosdk;

import android.content.Context;

/** Stand-in for the maker's cross-promotion SDK, which is not to be had: keeps metadata in its own preferences. */
public class CrossPromo {
    public static void persistMetadata(Context ctx, String key, String value) {
        ctx.getSharedPreferences("crosspromo", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
