/*
 * Base for one kind of daily reading. Each subclass supplies its type, names, title, image, JSON
 * parsing and view filling, while the shared code here builds the API URL, reads a tab from a deep
 * link and runs sharing. A Twitter button click shows a progress dialog and calls loadPic. loadPic
 * downloads the reading's image with Picasso, writes it as a PNG in the app's files directory,
 * turns it into a FileProvider URI and passes it to share. The progress and target fields carry
 * state between that click and the asynchronous image callbacks, so the dialog is assigned before
 * loadPic runs.
 */
package com.ixvelix.horo.reading;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixvelix.horo.R;
import com.ixvelix.horo.activities.MainActivity;
import com.ixvelix.horo.activities.TwitterWebviewActivity;
import com.ixvelix.horo.core.Tab;
import com.ixvelix.horo.fragments.dialog.ObsuredWindProgressDialog;
import com.ixvelix.horo.utils.Lo;
import com.ixvelix.horo.utils.ShPreferences;
import com.ixvelix.horo.utils.UpdateTwitterStatus;
import com.ixvelix.horo.utils.Utils;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Chapter {
    /**
     * Logger bound to this instance; appInstalledOrNot and share write through it.
     */
    public final Lo Lo = new Lo(this);
    public abstract ChapterType getType();
    abstract public String getChapterName(Context ctx);
    abstract public String getChapter(Context ctx);
    abstract public Reading getReading(Context ctx);
    abstract public int getChapterImageResourceId(Context ctx);
    abstract public void fillView(MainActivity ctx, LinearLayout view, Reading reading);
    abstract public Reading parse(Context ctx, JSONObject object) throws JSONException;
    abstract public String getChapterTitle(Context ctx);
    /**
     * Default icons for the daily alarm notification; a subclass may override either one.
     */
    public int getLargeAlarmIconResourceId(Context ctx){
        return R.mipmap.ic_launcher;
    }
    public int getSmallAlarmIconResourceId(){
        return R.drawable.ic_notification;
    }

    /**
     * Joins the configured API base URL and the chapter name with a slash, so base B and chapter
     * name N give "B/N".
     */
    public String getReadingAPIEndpoint(Context ctx){
        return ctx.getResources().getString(R.string.config_api_url)
                .concat("/"+getChapterName(ctx));
    }

    /**
     * Every ".debug" in the package name is removed, not only a trailing one, so
     * "com.ixvelix.uplift.debug" becomes "com.ixvelix.uplift".
     */
    public String getCrossPromoPackage(Context ctx){
        return ctx.getPackageName().replace(".debug","");
    }

    /**
     * Picasso holds a Target only by weak reference, so this field keeps the loadPic callback
     * reachable until it fires; each loadPic call replaces it.
     */
    private Target target;

    /**
     * Kinds of chapter, as reported by getType.
     */
    enum ChapterType{
        CT_HORO,
        CT_UPLIFT,
        CT_BIBLE,
        CT_WORD,
        CT_HISTORY,
        CT_SHOWER_THOUGHTS
    }

    /**
     * Falls back to TODAY unless the intent carries a URI whose path has exactly two segments and
     * the second names a known tab. A path /x/y looks up y, while /x or /x/y/z keep TODAY, as does
     * an unknown slug.
     */
    public Tab.Name fetchTabNameFromDeepLink(Activity ctx) {
        Tab.Name result = Tab.Name.TODAY;
        Uri data = ctx.getIntent().getData();
        if (data != null) {
            List<String> params = data.getPathSegments();
            if (params.size()==2) {
                String tabSlug = params.get(1);
                Tab tab = Tab.getTabByNameString(tabSlug);
                if (tab != null) {
                    result = tab.getName();
                }
            }
        }
        return result;
    }

    public abstract String fetchChapterNameFromDeepLink(Activity ctx);

    /**
     * Inflates the share panel with no parent, sizes its two buttons, wires their clicks and
     * returns the panel.
     */
    protected LinearLayout getSocialPanel(final MainActivity activity, final String text, final Reading reading) {
        final LinearLayout mSocialPanel = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.layout_social_panel, null);
        Button mTwitterShareButton = mSocialPanel.findViewById(R.id.tw_share_button);
        Button mFacebookShareDialogButton = mSocialPanel.findViewById(R.id.fb_share_dialog_button);

        ViewGroup.MarginLayoutParams twParams = (ViewGroup.MarginLayoutParams) mTwitterShareButton.getLayoutParams();
        ViewGroup.MarginLayoutParams fbParams = (ViewGroup.MarginLayoutParams) mFacebookShareDialogButton.getLayoutParams();

        // Both buttons get the same size. The width is 22% of the display width on tablets and 27%
        // otherwise, and the height is that width times the same factor. A 1000 px wide phone
        // gives 270 x 72, and a 2000 px tablet gives 440 x 96.
        twParams.width = fbParams.width = (int) (Utils.getDisplayW() * (Utils.isTablet(activity) ? 0.22 : 0.27));
        twParams.height = fbParams.height = (int) (twParams.width * (Utils.isTablet(activity) ? 0.22 : 0.27));
        // Only the Twitter button gets a left margin, 6% of the display width.
        twParams.leftMargin = (int) (Utils.getDisplayW() * 0.06);

        mTwitterShareButton.setLayoutParams(twParams);
        mFacebookShareDialogButton.setLayoutParams(fbParams);

        mTwitterShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.trackTwShareClick(ChapterProvider.position_active_tab);
                // The dialog is kept in the field so the image callbacks in loadPic can dismiss
                // it.
                progress = ObsuredWindProgressDialog.newInstance();
                progress.show(activity.getSupportFragmentManager(), "ObsuredWindProgressDialog");
                loadPic(activity, reading, view);
            }
        });

        mFacebookShareDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.trackFbShareClick(ChapterProvider.position_active_tab);

                // Facebook shares the reading's canvas URL as a link, not the image.
                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(reading.getFacebookCanvasUrl()))
                        .build();
                ShareDialog shareDialog = new ShareDialog(activity);
                // Only a successful post is tracked; cancel and error are ignored.
                shareDialog.registerCallback(CallbackManager.Factory.create(), new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        Utils.trackFbSharePost(ChapterProvider.position_active_tab);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException error) {

                    }
                });
                shareDialog.show(content);
            }
        });

        return mSocialPanel;
    }

    private ObsuredWindProgressDialog progress;

    public void loadPic(final MainActivity activity, final Reading reading, final View view ) {
        target = new Target() {
            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // The button is disabled while the file is written and shared, and it is enabled
                // again at the end.
                view.setEnabled(false);

                if (bitmap == null) return;
                FileOutputStream out = null;
                try {
                    // Every share uses the same file name, so each PNG overwrites the last one.
                    File file = new File(activity.getFilesDir(), "twitter_image.png");
                    out = new FileOutputStream(file);
                    // PNG is lossless, so the quality argument of 100 does not change the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    // The authority must match a FileProvider declared for the app. Otherwise
                    // getUriForFile throws, the catch prints the error and nothing is shared.
                    Uri fileUri = FileProvider.getUriForFile(activity, "com.ixvelix.uplift.MainActivity", file);
                    share(activity, fileUri, reading);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs whether sharing succeeded or threw, so the dialog shown by the click is
                    // closed and the stream is released.
                    progress.dismiss();
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                view.setEnabled(true);
            }

            // When the download fails, the dialog is closed and the button is usable again, with
            // nothing shared.
            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                progress.dismiss();
                view.setEnabled(true);
            }
        };
        Picasso.with(activity)
                .load(reading.getFacebookReadingUrl())
                .into(target);
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that is
     * the only case reported as false.
     */
    private boolean appInstalledOrNot(Context ctx, String packageName) {
        PackageManager pm = ctx.getPackageManager();
        boolean app_installed = true;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        Lo.g("installed "+packageName+": "+app_installed);
        return app_installed;
    }

    /**
     * With the Twitter app present, this opens its composer. The text is the app name, two spaces
     * and the reading's deep link, the image URI is attached, and the post is tracked.
     */
    public void share(final Activity ctx, Uri uri, final Reading reading) {
        Lo.g("# share: "+uri);
        if (appInstalledOrNot(ctx, "com.twitter.android")) {
            TweetComposer.Builder builder = new TweetComposer.Builder(ctx)
                    .text(ctx.getString(R.string.app_name) + "  " + Uri.parse(reading.getDeepLinkUrl()))
                    .image(uri);
            builder.show();
            Utils.trackTwSharePost(ChapterProvider.position_active_tab);
        } else {
            // Without the app, the stored tokens decide the path: if either one is empty, the user
            // is sent through the web sign-in screen.
            String twitToken = ShPreferences.getString("twit_token");
            String twitTokenSecret = ShPreferences.getString("twit_token_secret");

            if (twitToken.isEmpty() || twitTokenSecret.isEmpty()) {
                Intent intent = new Intent(ctx, TwitterWebviewActivity.class);
                // The cast means this branch requires ctx to be a MainActivity, whose request
                // token supplies the sign-in URL. The result comes back under request code 999.
                intent.putExtra("URL", ((MainActivity) ctx).mRequestToken.getAuthenticationURL());
                ctx.startActivityForResult(intent, 999);
            } else {
                // With both tokens stored, the status update runs as a background task.
                new UpdateTwitterStatus().execute();
            }
        }
    }
}
