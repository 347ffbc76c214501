package com.ads.oil.two;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.ads.oil.two";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "aui6200";
  public static final int VERSION_CODE = 20201026;
  public static final String VERSION_NAME = "B4.63";
}
