package com.elvitro.notepad;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.elvitro.notepad";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 130;
  public static final String VERSION_NAME = "1.3.0";
  public static final boolean LOG_DEBUG = false;
}
