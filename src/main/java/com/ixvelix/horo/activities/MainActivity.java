/*
 * Hosts the single reading screen. onCreate initialises the Facebook SDK, ShPreferences and
 * LocalStorage, builds a vertical layout, and stores the deep link's tab in the static
 * ChapterProvider.position_active_tab, which UpliftChapter.getReading later reads. A reading
 * already cached for the day is shown at once; otherwise a background thread downloads the
 * chapter's JSON, caches it and posts showReading back to the UI thread. The same thread also
 * fetches a Twitter request token. onActivityResult pairs that token with the web sign-in's
 * verifier to get access tokens, stores them, and then starts UpdateTwitterStatus.
 */
package com.ixvelix.horo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;

import com.facebook.FacebookSdk;
import com.ixvelix.horo.reading.Chapter;
import com.ixvelix.horo.reading.ChapterProvider;
import com.ixvelix.horo.reading.Reading;
import com.ixvelix.horo.reading.UpliftChapter;
import com.ixvelix.horo.storage.LocalStorage;
import com.ixvelix.horo.utils.Lo;
import com.ixvelix.horo.utils.ShPreferences;
import com.ixvelix.horo.utils.UpdateTwitterStatus;

import java.io.IOException;
import java.net.URL;
import java.util.Scanner;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class MainActivity extends FragmentActivity {
    /** Where Twitter's sign-in returns; TwitterWebviewActivity watches for it. */
    public static final String TWITTER_CALLBACK_URL = "uplift-oauth://twitter";

    public final Lo Lo = new Lo(this);
    /**
     * Stays null until the background thread in onCreate fills it, and remains null if that call
     * fails. The sign-in result needs it, and the tests wait for it before tapping.
     */
    public RequestToken mRequestToken;
    /**
     * The access-token call in onActivityResult goes through the same instance that issued the
     * request token.
     */
    private final Twitter twitter = new TwitterFactory().getInstance();
    private final Chapter chapter = new UpliftChapter();
    private LocalStorage storage;
    private LinearLayout content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialised before any share code in the layout can use it.
        FacebookSdk.sdkInitialize(getApplicationContext());
        // Must come before any ShPreferences get or put, which would otherwise hit a null prefs.
        // UpdateTwitterStatus also reads ShPreferences.ctx directly.
        ShPreferences.init(this);
        storage = new LocalStorage(this);
        content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        setContentView(content);
        setTitle(chapter.getChapterTitle(this));
        // Set before any reading is shown, since getReading picks its tab from this field. For
        // example, a link ending "/uplift/tomorrow" gives TOMORROW, ordinal 2.
        ChapterProvider.position_active_tab = chapter.fetchTabNameFromDeepLink(this).ordinal();

        // A null cache means nothing is stored for this day, so the thread must download first.
        // The value is captured as final so the lambda can read it.
        final boolean cached = storage.getReadingCache() != null;
        if (cached) showReading();
        // Network calls cannot run on Android's main thread. The request token is fetched even
        // when the reading came from the cache.
        new Thread(() -> {
            if (!cached) fetchReading();
            try {
                mRequestToken = twitter.getOAuthRequestToken(TWITTER_CALLBACK_URL);
            } catch (TwitterException e) {
                Lo.g("request token: " + e);
            }
        }).start();
    }

    /** Off the main thread: today's readings go to the cache, then show. */
    private void fetchReading() {
        // The "\\A" delimiter matches only at the start of input, so next() returns the whole
        // response body as one string.
        try (Scanner in = new Scanner(new URL(chapter.getReadingAPIEndpoint(this)).openStream(), "UTF-8")) {
            storage.setReadingCache(in.useDelimiter("\\A").next());
            // Views may only be changed on the UI thread, so showing is posted there after the
            // cache is written.
            runOnUiThread(this::showReading);
        } catch (IOException e) {
            Lo.g("reading: " + e);
        }
    }

    private void showReading() {
        // Null when the cache misses or lacks the active tab. The layout then stays empty.
        Reading reading = chapter.getReading(this);
        if (reading != null) chapter.fillView(this, content, reading);
    }

    /** Web sign-in (request 999) gives a verifier, traded for the tokens that are stored, then posts. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 999, the web sign-in, goes on. Cancels and
        // other requests are ignored.
        if (requestCode != 999 || resultCode != RESULT_OK) return;
        new Thread(() -> {
            try {
                // This exchange is network I/O, hence the thread. The verifier is the extra that
                // TwitterWebviewActivity puts in its result.
                AccessToken token = twitter.getOAuthAccessToken(mRequestToken, data.getStringExtra("oauth_verifier"));
                ShPreferences.putString("twit_token", token.getToken());
                ShPreferences.putString("twit_token_secret", token.getTokenSecret());
                // The tokens are stored first because UpdateTwitterStatus reads them back from
                // ShPreferences.
                new UpdateTwitterStatus().execute();
            } catch (TwitterException e) {
                Lo.g("access token: " + e);
            }
        }).start();
    }
}
