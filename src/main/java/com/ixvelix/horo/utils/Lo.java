package com.ixvelix.horo.utils;

import android.util.Log;

/** Logs under the owner's class name. */
public class Lo {
    private final String tag;

    public Lo(Object owner) {
        tag = owner.getClass().getSimpleName();
    }

    public void g(String message) {
        Log.d(tag, message);
    }
}
