/*
 * Supplies the Uplift chapter's name, title and icon, picks the active tab's reading out of the
 * day's cached JSON, and builds the screen. getReading turns ChapterProvider.position_active_tab
 * into a Tab and its slug, e.g. 2 → TOMORROW → "tomorrow", and parse wraps that object in a
 * Reading. fillView adds the icon, the text and Chapter's social panel to MainActivity's layout,
 * in that order.
 */
package com.ixvelix.horo.reading;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvelix.horo.R;
import com.ixvelix.horo.activities.MainActivity;
import com.ixvelix.horo.core.Tab;
import com.ixvelix.horo.storage.LocalStorage;

import org.json.JSONException;
import org.json.JSONObject;

/** The daily uplifting reading. Its JSON holds one reading per tab slug. */
public class UpliftChapter extends Chapter {
    @Override
    public ChapterType getType() {
        return ChapterType.CT_UPLIFT;
    }

    @Override
    public String getChapterName(Context ctx) {
        return "uplift";
    }

    @Override
    public String getChapter(Context ctx) {
        return getType().toString();
    }

    @Override
    public String getChapterTitle(Context ctx) {
        return ctx.getString(R.string.app_name);
    }

    @Override
    public int getChapterImageResourceId(Context ctx) {
        return R.mipmap.ic_launcher;
    }

    /** The active tab's reading from today's cache, or null when the cache misses. */
    @Override
    public Reading getReading(Context ctx) {
        String json = new LocalStorage(ctx).getReadingCache();
        if (json == null) return null;
        try {
            // values() is in declaration order, the same order as the ordinal MainActivity stored.
            Tab tab = new Tab(Tab.Name.values()[ChapterProvider.position_active_tab]);
            // A cache without this tab's key makes getJSONObject throw JSONException, which is
            // caught and turned into a null reading.
            return parse(ctx, new JSONObject(json).getJSONObject(tab.getSlug()));
        } catch (JSONException e) {
            Lo.g("bad reading: " + e);
            return null;
        }
    }

    @Override
    public Reading parse(Context ctx, JSONObject object) throws JSONException {
        return new Reading(object);
    }

    @Override
    public void fillView(MainActivity ctx, LinearLayout view, Reading reading) {
        ImageView image = new ImageView(ctx);
        // Shows the launcher icon, not the reading's image_url.
        image.setImageResource(getChapterImageResourceId(ctx));
        view.addView(image);
        TextView text = new TextView(ctx);
        text.setText(reading.getText());
        view.addView(text);
        // The panel gets the text to share plus the whole reading for its links. MainActivityTest
        // finds the text as child 1 by climbing from tw_share_button, so it relies on this order:
        // image, text, panel.
        view.addView(getSocialPanel(ctx, reading.getText(), reading));
    }

    /** The link's first path segment, else this chapter's name. */
    @Override
    public String fetchChapterNameFromDeepLink(Activity ctx) {
        Uri data = ctx.getIntent().getData();
        if (data != null && !data.getPathSegments().isEmpty()) return data.getPathSegments().get(0);
        return getChapterName(ctx);
    }
}
