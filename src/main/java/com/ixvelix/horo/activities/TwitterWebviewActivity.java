/*
 * Runs the middle step of the sign-in that MainActivity starts: the page loads in a WebView, and
 * the client below catches the redirect that ends it.
 */
package com.ixvelix.horo.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Twitter's sign-in page from the "URL" extra; at the callback URL it finishes with the oauth_verifier. */
public class TwitterWebviewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // The client is set before loadUrl so that even the first redirect is seen.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.startsWith(MainActivity.TWITTER_CALLBACK_URL)) return false;
                // getQueryParameter gives null if the verifier is absent, and that null is what
                // gets passed back.
                setResult(RESULT_OK, new Intent().putExtra("oauth_verifier", Uri.parse(url).getQueryParameter("oauth_verifier")));
                finish();
                // Returning true keeps the WebView from trying to load the custom scheme.
                return true;
            }
        });
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }
}
