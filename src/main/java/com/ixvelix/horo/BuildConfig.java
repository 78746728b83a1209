package com.ixvelix.horo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.ixvelix.uplift";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "uplift";
  public static final int VERSION_CODE = 421;
  public static final String VERSION_NAME = "1.10.1";
  public static final String APP_CURRENT_API_VERSION = "1.4";
  public static final boolean APP_ALARM_ENABLED = true;
  public static final int APP_ALARM_DEFAULT_HOUR = 9;
  public static final int APP_ALARM_DEFAULT_MINUTE = 5;
}
