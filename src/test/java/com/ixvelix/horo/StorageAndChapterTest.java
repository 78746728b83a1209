/*
 * Exercises LocalStorage's sign, alarm and reading-cache preferences, the Version flags, and
 * UpliftChapter's endpoint, cross-promo package, alarm icons and deep-link tab choice under
 * Robolectric. Some tests write raw values into the preferences file to reach states the setters
 * never produce, then check what the getters make of them.
 */
package com.ixvelix.horo;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.*;
import android.net.Uri;

import com.ixvelix.horo.activities.MainActivity;
import com.ixvelix.horo.core.Tab;
import com.ixvelix.horo.notification.DailyNotification.Status;
import com.ixvelix.horo.reading.*;
import com.ixvelix.horo.storage.LocalStorage;
import com.ixvelix.horo.utils.Version;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class StorageAndChapterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocalStorage storage = new LocalStorage(app);
    /**
     * The file LocalStorage reads under "com.ixvelix.uplift."-prefixed keys, as the raw writes
     * below show by changing what it returns. It differs from ShPreferences' ".sh" file.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("com.ixvelix.uplift", 0);
    private final Chapter chapter = new UpliftChapter();

    @Test
    public void validSignsAreStoredAndPromotedAndOthersReadAsUnset() {
        // A known sign returns true and is also passed to the cross-promo preferences under
        // "sign". An unknown one such as "dragon" returns false and leaves "leo" in place.
        assertTrue(storage.setZodiacSign(app, "leo"));
        assertEquals("leo", app.getSharedPreferences("crosspromo", 0).getString("sign", null));
        assertFalse(storage.setZodiacSign(app, "dragon"));
        assertEquals("leo", storage.getZodiacSign());
        // A value outside the twelve signs, written straight into the file, reads as unset, so
        // reading validates too and not only writing.
        prefs.edit().putString("com.ixvelix.uplift.sign", "ophiuchus").commit();
        assertFalse(storage.isZodiacSignSet());
    }

    @Test
    public void alarmSettingsRoundTripFromTheDefaults() {
        // Defaults before anything is set. 21:30 then reads back in 12-hour form as "9:30 PM".
        assertEquals("9:05 AM", storage.getDailyAlarmTime());
        assertEquals(Status.UNDEFINED, storage.getDailyAlarmStatus());
        storage.setDailyAlarm(21, 30, Status.DISABLED);
        assertEquals("9:30 PM", storage.getDailyAlarmTime());
        assertEquals(Status.DISABLED, storage.getDailyAlarmStatus());
        // A stored value that is not recognised, such as lower-case "enabled", reads as UNDEFINED
        // rather than ENABLED.
        prefs.edit().putString("com.ixvelix.uplift.alarm.is_active", "enabled").commit();
        assertEquals(Status.UNDEFINED, storage.getDailyAlarmStatus());
    }

    @Test
    public void readingCacheHitsOnlyOnTheSameDayAndApiVersion() {
        // The cache hits only while the stored date is today and the stored API version matches.
        // Changing either one to another value makes the getter return null.
        storage.setReadingCache("{}");
        assertEquals("{}", storage.getReadingCache());
        prefs.edit().putString("com.ixvelix.uplift.cache.date", "2026-01-01").commit();
        assertNull(storage.getReadingCache());
        storage.setReadingCache("{}");
        prefs.edit().putString("com.ixvelix.uplift.cache.api_ver", "1.3").commit();
        assertNull(storage.getReadingCache());
    }

    @Test
    public void versionIsTheUpliftRelease() {
        assertTrue(Version.isUplift() && Version.isRelease());
        assertFalse(Version.isHoroscopes() || Version.isBible() || Version.isDebug());
        // The full version string is pinned exactly, so a version change must update this line.
        assertEquals("RU 1.10.1(421)", Version.asString());
    }

    @Test
    public void chapterHelpers() {
        // The endpoint is the configured API base plus "/" and the chapter name.
        assertEquals(app.getString(R.string.config_api_url) + "/uplift", chapter.getReadingAPIEndpoint(app));
        // A wrapper reports a debug package name, and the cross-promo package still comes out as
        // the release one.
        assertEquals("com.ixvelix.uplift", chapter.getCrossPromoPackage(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.ixvelix.debug.uplift.debug";
            }
        }));
        assertNotNull(app.getDrawable(chapter.getLargeAlarmIconResourceId(app)));
        assertNotNull(app.getDrawable(chapter.getSmallAlarmIconResourceId()));
    }

    /**
     * Only builds the activity without creating it, since only its intent is read. A null link
     * gives an intent with no data.
     */
    private MainActivity linkedTo(String link) {
        return Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, link == null ? null : Uri.parse(link))).get();
    }

    @Test
    public void deepLinkPicksTheTabElseToday() {
        // A known tab after the chapter segment picks that tab. No link, a missing tab, an extra
        // segment or an unknown name all give TODAY.
        assertEquals(Tab.Name.YESTERDAY, chapter.fetchTabNameFromDeepLink(linkedTo("http://h/uplift/yesterday")));
        for (String link : new String[]{null, "http://h/uplift", "http://h/uplift/today/x", "http://h/uplift/someday"}) {
            assertEquals(Tab.Name.TODAY, chapter.fetchTabNameFromDeepLink(linkedTo(link)));
        }
    }
}
