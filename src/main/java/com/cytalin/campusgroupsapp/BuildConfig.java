package com.cytalin.campusgroupsapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.cytalin.yale";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "yale";
  public static final int VERSION_CODE = 207;
  public static final String VERSION_NAME = "4.7.7";
}
