package com.zalritor.colors1;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zalritor.colors1";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Colors1";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "1.2";
  public static final String KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
}
