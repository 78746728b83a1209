/*
 * Builds an access token from the two stored strings and posts the app name with the saved PNG
 * attached. It returns the posted status, or null after logging a failure.
 */
package com.ixvelix.horo.utils;

import android.os.AsyncTask;

import com.ixvelix.horo.R;

import java.io.File;

import twitter4j.StatusUpdate;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

/** Posts the app's name with the image that Chapter.loadPic saved, with the stored tokens. */
public class UpdateTwitterStatus extends AsyncTask<String, Void, twitter4j.Status> {
    public final Lo Lo = new Lo(this);

    @Override
    protected twitter4j.Status doInBackground(String... args) {
        AccessToken token = new AccessToken(ShPreferences.getString("twit_token"), ShPreferences.getString("twit_token_secret"));
        StatusUpdate update = new StatusUpdate(ShPreferences.ctx.getString(R.string.app_name));
        update.media(new File(ShPreferences.ctx.getFilesDir(), "twitter_image.png"));
        try {
            // Each post makes a new Twitter instance that carries only this token. The consumer
            // key comes from twitter4j's own configuration.
            return new TwitterFactory().getInstance(token).updateStatus(update);
        } catch (TwitterException e) {
            Lo.g("post failed: " + e);
            return null;
        }
    }
}
