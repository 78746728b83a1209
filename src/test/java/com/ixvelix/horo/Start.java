package com.ixvelix.horo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.*;
import android.widget.TextView;

import com.ixvelix.horo.activities.MainActivity;
import com.squareup.picasso.Picasso;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The app's start (README): prints what the screen shows. Its helpers serve the tests too. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        StubServer server = server();
        String link = System.getProperty("link"), tap = System.getProperty("tap");
        MainActivity activity = launch(link == null ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        print(activity.getWindow().getDecorView(), "");
        if (tap != null) {
            Intent started = tap(activity, server, activity.getResources().getIdentifier(tap, "id", "com.ixvelix.horo"));
            System.out.println("started: " + started + " posted: " + server.statuses);
        }
        server.stop();
    }

    /** The stub server on config_api_url's port; the network is granted as an install does. */
    public static StubServer server() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.INTERNET");
        // FileProvider's roots and Picasso's singleton outlive a test, whose app and files dir are new.
        Field roots = FileProvider.class.getDeclaredField("sCache"), picasso = Picasso.class.getDeclaredField("singleton");
        roots.setAccessible(true);
        picasso.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        picasso.set(null, null);
        return new StubServer(Uri.parse(app.getString(R.string.config_api_url)).getPort());
    }

    /** MainActivity, started by the launcher unless an intent is given, once its reading shows. */
    public static MainActivity launch(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        if (intent == null) intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.tw_share_button) != null && activity.mRequestToken != null);
        return activity;
    }

    /** Taps the button; gives the activity started, if any, once one started or a status was posted. */
    public static Intent tap(MainActivity activity, StubServer server, int button) {
        activity.findViewById(button).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null || !server.statuses.isEmpty());
        return shadowOf(activity).peekNextStartedActivity();
    }

    /** Moves the main looper's clock while other threads work, ten seconds at most. */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            LockSupport.parkNanos(50_000_000);
        }
        Assert.assertTrue(done.getAsBoolean());
    }

    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getSimpleName() + (view instanceof TextView ? ": " + ((TextView) view).getText() : ""));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
