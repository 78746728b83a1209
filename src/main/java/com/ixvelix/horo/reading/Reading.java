/*
 * A read-only view over one tab's JSON object. Each getter uses optString, so a missing key gives
 * an empty string instead of throwing.
 */
package com.ixvelix.horo.reading;

import org.json.JSONObject;

public class Reading {
    private final JSONObject json;

    public Reading(JSONObject json) {
        this.json = json;
    }

    public String getText() {
        return json.optString("text");
    }

    public String getDeepLinkUrl() {
        return json.optString("deep_link");
    }

    public String getFacebookCanvasUrl() {
        return json.optString("facebook_canvas_url");
    }

    /** The reading's image. */
    public String getFacebookReadingUrl() {
        return json.optString("image_url");
    }
}
