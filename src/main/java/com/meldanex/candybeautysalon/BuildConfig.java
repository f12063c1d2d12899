package com.meldanex.candybeautysalon;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.meldanex.candybeautysalon";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "gdtBaidu";
  public static final int VERSION_CODE = 10;
  public static final String VERSION_NAME = "1.9";
  public static final String APP_SCREEN_ORIENTATION = "landscape";
  public static final long BUILD_TIME = 1536145438352L;
  public static final String FLAVOR_base_version = "gdt";
  public static final String FLAVOR_objective_store = "baidu";
}
