/*
 * Unlike Twitter Kit, it never falls back to a web tweet page when the Twitter app is missing.
 */
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Stand-in for Twitter Kit's composer, which no registry serves: hands text and image to the Twitter app. */
public class TweetComposer {
    public static class Builder {
        private final Context context;
        private String text;
        private Uri image;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder image(Uri image) {
            this.image = image;
            return this;
        }

        public void show() {
            context.startActivity(new Intent(Intent.ACTION_SEND)
                    .setPackage("com.twitter.android")
                    .setType("image/png")
                    .putExtra(Intent.EXTRA_TEXT, text)
                    .putExtra(Intent.EXTRA_STREAM, image)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        }
    }
}
