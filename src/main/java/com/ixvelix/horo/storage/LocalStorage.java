/*
 * Persists user settings and a one-day reading cache in a private SharedPreferences file; each
 * instance wraps that file for the given context. A zodiac sign is accepted only if it is a key of
 * ZodiacSign.getSignsHash, both when written and when read back. Alarm status is stored as the
 * enum's string and mapped back, and unknown or missing text becomes UNDEFINED. A cached reading
 * is returned only while its stored date, API version and timestamp match the current day and
 * BuildConfig.APP_CURRENT_API_VERSION.
 */
package com.ixvelix.horo.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvelix.crosspromosdk.CrossPromo;
import com.ixvelix.horo.BuildConfig;
import com.ixvelix.horo.core.ZodiacSign;
import com.ixvelix.horo.notification.DailyNotification;
import com.ixvelix.horo.utils.Lo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class LocalStorage {
    private static final String SF_SIGN = "com.ixvelix.uplift.sign";
    private static final String SF_ALARM_ACTIVE = "com.ixvelix.uplift.alarm.is_active";
    private static final String SF_ALARM_HOUR = "com.ixvelix.uplift.alarm.hour";
    private static final String SF_ALARM_MINUTE = "com.ixvelix.uplift.alarm.minute";

    private static final String SF_READING_VERSION = "com.ixvelix.uplift.custom.version";

    private static final String SF_READING_CACHE_DATE = "com.ixvelix.uplift.cache.date";
    private static final String SF_READING_CACHE_TEXT = "com.ixvelix.uplift.cache.text";
    private static final String SF_READING_CACHE_API_VER = "com.ixvelix.uplift.cache.api_ver";
    private static final String SF_READING_CACHE_MICROTIME = "com.ixvelix.uplift.cache.microtime";

    private static final String ST_NAME = "com.ixvelix.uplift";

    /**
     * Shared by all instances. The cache key is the local calendar day, and the label is a 12-hour
     * US time such as "9:05 PM".
     */
    private static SimpleDateFormat cacheDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private static SimpleDateFormat settingsLabelFormat = new SimpleDateFormat("h:mm a", Locale.US);

    public final Lo Lo = new Lo(this);
    private SharedPreferences prefs = null;

    public LocalStorage(Context ctx){
        prefs = ctx.getSharedPreferences(ST_NAME, Context.MODE_PRIVATE);
    }

    public boolean isZodiacSignSet(){
        return getZodiacSign() != null;
    }

    /**
     * A missing value, or one that is not among the known sign keys, comes back as null, so
     * isZodiacSignSet also rejects stale entries.
     */
    public String getZodiacSign(){
        String sign = prefs.getString(SF_SIGN, null);
        if(!ZodiacSign.getSignsHash().containsKey(sign)) sign= null;
        return sign;
    }

    /**
     * An unknown sign is rejected without writing and returns false. This setter uses commit,
     * while the others use apply, so the return value reports whether the write reached storage.
     * The sign is then also handed to CrossPromo as metadata.
     */
    public boolean setZodiacSign(Context ctx, String sign){
        Lo.g("getZodiacSign1: " + getZodiacSign());
        boolean result = false;
        if(ZodiacSign.getSignsHash().containsKey(sign)){
            result = prefs.edit().putString(SF_SIGN, sign).commit();
            CrossPromo.persistMetadata(ctx, "sign", sign);
        }
        Lo.g("result: "+result);
        Lo.g("getZodiacSign2: " + getZodiacSign());
        return result;
    }

    /**
     * Always ENABLED; stored settings are not consulted.
     */
    public DailyNotification.Status getAlarmDefaultStatus() {
        return DailyNotification.Status.ENABLED;
    }

    public void setDailyAlarmStatus(DailyNotification.Status new_status) {
        prefs.edit().putString(SF_ALARM_ACTIVE, new_status.toString()).apply();
    }

    /**
     * No range check is made on hour or minute.
     */
    public void setDailyAlarmTime(int hour, int minute){
        prefs.edit()
                .putInt(SF_ALARM_HOUR, hour)
                .putInt(SF_ALARM_MINUTE, minute)
            .apply();
    }

    /**
     * Writes the time and the status in one edit, so they are applied together.
     */
    public void setDailyAlarm(int hour, int minute, DailyNotification.Status status){
        prefs.edit()
            .putInt(SF_ALARM_HOUR, hour)
            .putInt(SF_ALARM_MINUTE, minute)
            .putString(SF_ALARM_ACTIVE, status.toString())
        .apply();
    }

    /**
     * Reverses setDailyAlarmStatus by comparing against each status's toString; unset or
     * unrecognised text stays UNDEFINED.
     */
    public DailyNotification.Status getDailyAlarmStatus(){
        DailyNotification.Status result = DailyNotification.Status.UNDEFINED;
        String status = prefs.getString(SF_ALARM_ACTIVE, DailyNotification.Status.UNDEFINED.toString());
        if(status.equals(DailyNotification.Status.ENABLED.toString()))
            result = DailyNotification.Status.ENABLED;
        else if(status.equals(DailyNotification.Status.DISABLED.toString()))
            result = DailyNotification.Status.DISABLED;
        return result;
    }

    public int getDailyAlarmHour(){
        // Until set, the defaults give 09:05.
        return prefs.getInt(SF_ALARM_HOUR, BuildConfig.APP_ALARM_DEFAULT_HOUR);
    }

    public int getDailyAlarmMinute(){
        return prefs.getInt(SF_ALARM_MINUTE, BuildConfig.APP_ALARM_DEFAULT_MINUTE);
    }

    /**
     * Takes the current moment and replaces only the hour and minute, so hour 21 and minute 5
     * format as "9:05 PM". The date and seconds do not appear in the label.
     */
    public String getDailyAlarmTime(){
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, getDailyAlarmHour());
        time.set(Calendar.MINUTE, getDailyAlarmMinute());
        return settingsLabelFormat.format(time.getTime());
    }


    public String getReadingCache(){
        String result = null;
        String currentDate = cacheDateFormat.format(new Date());

        String cachedDate = prefs.getString(SF_READING_CACHE_DATE,"");
        String cachedApiVersion = prefs.getString(SF_READING_CACHE_API_VER,"");
        long cachedTime = prefs.getLong(SF_READING_CACHE_MICROTIME, 0);
        // Missing keys read as "", "" and 0, so a cache that was never written fails here. A
        // reading cached yesterday stops matching after local midnight, and one saved under
        // another API version is ignored even on the same day.
        if( currentDate.equals(cachedDate)
                && cachedApiVersion.equals(BuildConfig.APP_CURRENT_API_VERSION)
                && cachedTime>0 ){
            result = prefs.getString(SF_READING_CACHE_TEXT, null);
        }
        return result;
    }

    /**
     * Each write replaces the previous reading and stamps it with the current API version, today's
     * date and the time in milliseconds. Together these make getReadingCache accept it until the
     * day changes.
     */
    public void setReadingCache(String json){
        prefs.edit()
                .putString(SF_READING_CACHE_TEXT, json)
                .putString(SF_READING_CACHE_API_VER, BuildConfig.APP_CURRENT_API_VERSION)
                .putString(SF_READING_CACHE_DATE, cacheDateFormat.format(new Date()))
                .putLong(SF_READING_CACHE_MICROTIME, new Date().getTime())
            .apply();
    }
}
