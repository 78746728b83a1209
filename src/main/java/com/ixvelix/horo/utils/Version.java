/*
 * Reports which build type and product flavor the app runs as, and formats a short version label.
 * Each is-check compares a constant with getBuild or getFlavor; since both return fixed values,
 * only isRelease and isUplift are true.
 */
package com.ixvelix.horo.utils;

import com.ixvelix.horo.BuildConfig;

public class Version {
    /**
     * Build names that isRelease and isDebug compare with getBuild.
     */
    public static final String BUILD_DEBUG = "debug";
    public static final String BUILD_RELEASE = "release";
    /**
     * Flavor names; each flavor check compares getFlavor with one of these using equals, so case
     * must match exactly.
     */
    public static final String FLAVOR_HOROSCOPES = "horoscopes";
    public static final String FLAVOR_UPLIFT = "uplift";
    public static final String FLAVOR_BIBLE = "bible";
    public static final String FLAVOR_SHOWER_THOUGHTS = "shower_thoughts";
    public static final String FLAVOR_WORD = "daily_word";
    public static final String FLAVOR_HISTORY = "daily_history";

    public static boolean isHoroscopes() {
        return getFlavor().equals(FLAVOR_HOROSCOPES);
    }

    public static boolean isUplift() {
        return getFlavor().equals(FLAVOR_UPLIFT);
    }

    public static boolean isBible() {
        return getFlavor().equals(FLAVOR_BIBLE);
    }

    public static boolean isShowerThoughts() {
        return getFlavor().equals(FLAVOR_SHOWER_THOUGHTS);
    }

    public static boolean isWord() {
        return getFlavor().equals(FLAVOR_WORD);
    }

    public static boolean isHistory() {
        return getFlavor().equals(FLAVOR_HISTORY);
    }

    public static boolean isRelease() {
        return getBuild().equals(BUILD_RELEASE);
    }

    public static boolean isDebug() {
        return getBuild().equals(BUILD_DEBUG);
    }

    /**
     * Joins the first letters of build and flavor with the version name and code, giving "RU
     * 1.10.1(421)" for release and uplift.
     */
    public static String asString() {
        // Upper-casing comes before charAt(0), so the lower-case names still give capital letters.
        return String.format("%s%s %s(%s)",
                getBuild().toUpperCase().charAt(0),
                getFlavor().toUpperCase().charAt(0),
                BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE);
    }

    public static String getBuild() {
        // Fixed to release, so isDebug is false and asString starts with R.
        return BUILD_RELEASE;
    }

    public static String getFlavor() {
        // Fixed to uplift, so the second letter in asString is U.
        return FLAVOR_UPLIFT;
    }
}
