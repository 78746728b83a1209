/*
 * Drives MainActivity under Robolectric against a fresh StubServer per test: the first fetch and
 * the cached reading, deep-linked tabs, the Facebook share, and three Twitter paths. Those paths
 * are the composer when the Twitter app is present, web sign-in followed by a post, and a direct
 * post with stored tokens. Stopping the server inside a test makes every later request fail, which
 * the cache and image-failure tests rely on.
 */
package com.ixvelix.horo.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixvelix.horo.R;
import com.ixvelix.horo.Start;
import com.ixvelix.horo.reading.ChapterProvider;
import com.ixvelix.horo.storage.LocalStorage;
import com.ixvelix.horo.utils.ShPreferences;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The stub server's base URL. Deep links and share links are built on it, so assertions
     * compare against it.
     */
    private final String api = RuntimeEnvironment.getApplication().getString(R.string.config_api_url);
    private StubServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = Start.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The shown text, checked against the tab's reading in the day's cache. */
    private String shown(String tab) throws Exception {
        // The button's parent is the social panel, and the panel's parent is the content layout.
        // Child 1 is the TextView, since fillView adds the image, the text and the panel in that
        // order.
        ViewGroup content = (ViewGroup) activity.findViewById(R.id.tw_share_button).getParent().getParent();
        String text = ((TextView) content.getChildAt(1)).getText().toString();
        assertEquals(new JSONObject(new LocalStorage(activity).getReadingCache()).getJSONObject(tab).getString("text"), text);
        return text;
    }

    @Test
    public void todaysReadingIsFetchedThenReadFromTheCache() throws Exception {
        activity = Start.launch(null);
        String today = shown("today");
        // With the server down, a new activity can only show the text from the cache. No waiting
        // is needed, because onCreate shows a cached reading synchronously.
        server.stop();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(today, shown("today"));
    }

    @Test
    public void deepLinkShowsItsTab() throws Exception {
        activity = Start.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(api + "/uplift/tomorrow")));
        shown("tomorrow");
        // TOMORROW's ordinal, stored by onCreate from the link's last segment.
        assertEquals(2, ChapterProvider.position_active_tab);
    }

    @Test
    public void facebookShareOpensTheDialogOnTheCanvasUrl() {
        activity = Start.launch(null);
        // The dialog opens FacebookActivity with today's canvas URL in its extras. The click is
        // logged with tab 1, TODAY's ordinal.
        Intent dialog = Start.tap(activity, server, R.id.fb_share_dialog_button);
        assertEquals("com.facebook.FacebookActivity", dialog.getComponent().getClassName());
        assertTrue(dialog.getExtras().toString().contains(api + "/fb/uplift/today"));
        assertEquals("fb_share_click tab=1", ShadowLog.getLogsForTag("Track").get(0).msg);
    }

    @Test
    public void tweetIsComposedWithTheImageWhenTwitterIsInstalled() {
        // Registering the Twitter app's package makes the share go through the composer instead of
        // web sign-in.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage("com.twitter.android");
        activity = Start.launch(null);
        Intent tweet = Start.tap(activity, server, R.id.tw_share_button);
        // A progress dialog was shown during the image download and has been dismissed by the time
        // the composer opens.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
        // The text is the app name, two spaces and today's deep link. The image travels as a
        // FileProvider content URI to the non-empty file saved in the files directory.
        assertEquals("Daily Uplift  " + api + "/uplift/today", tweet.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("content://com.ixvelix.uplift.MainActivity/files/twitter_image.png", tweet.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertTrue(new File(activity.getFilesDir(), "twitter_image.png").length() > 0);
    }

    @Test
    public void failedImageDismissesTheProgress() {
        activity = Start.launch(null);
        // With the server stopped, the image download fails. The wait passes only once a dialog
        // exists and is no longer showing.
        server.stop();
        activity.findViewById(R.id.tw_share_button).performClick();
        Start.waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * With no Twitter app and no stored tokens, tapping starts the web sign-in for result 999 on
     * the request token's authentication URL.
     */
    @Test
    public void webSignInStoresTheTokensThenPosts() throws Exception {
        activity = Start.launch(null);
        Start.tap(activity, server, R.id.tw_share_button);
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(999, login.requestCode);
        assertEquals(activity.mRequestToken.getAuthenticationURL(), login.intent.getStringExtra("URL"));
        TwitterWebviewActivity web = Robolectric.buildActivity(TwitterWebviewActivity.class, login.intent).setup().get();
        // Robolectric's WebView loads nothing, so the test fetches the sign-in URL itself without
        // following redirects and hands the Location header to the client. The client must claim
        // it as the callback.
        HttpURLConnection page = (HttpURLConnection) new URL(login.intent.getStringExtra("URL")).openConnection();
        page.setInstanceFollowRedirects(false);
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, page.getHeaderField("Location")));
        // Feeding the web activity's result back runs onActivityResult, which trades the verifier
        // for the server's "at"/"as" tokens and then posts with the image.
        shadowOf(activity).receiveResult(login.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        Start.waitFor(() -> !server.statuses.isEmpty());
        assertTrue(ShPreferences.getString("twit_token").startsWith("at") && ShPreferences.getString("twit_token_secret").startsWith("as"));
        assertEquals("Daily Uplift +media", server.statuses.get(0));
    }

    /**
     * With tokens already stored, tapping posts at once. No activity starts, so tap returns null
     * after its wait ends on the posted status.
     */
    @Test
    public void signedInSharePostsTheStatusWithTheImage() {
        activity = Start.launch(null);
        ShPreferences.putString("twit_token", "at1");
        ShPreferences.putString("twit_token_secret", "as1");
        assertNull(Start.tap(activity, server, R.id.tw_share_button));
        assertEquals("Daily Uplift +media", server.statuses.get(0));
    }
}
