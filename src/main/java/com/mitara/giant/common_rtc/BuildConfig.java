package com.mitara.giant.common_rtc;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.mitara.giant.common_rtc";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 130000;
  public static final String VERSION_NAME = "1.3";
  public static final int MANIFEST_VERSION_CODE = 130000;
  public static final String MANIFEST_VERSION_NAME = "1.3";
  public static final boolean USE_CANARY = false;
  public static final String PRODUCT = "GIANT";
  public static final String GIT_COMMIT_ID = "a7c4fe69";
  public static final boolean LOG_DEBUG = false;
  public static final boolean IS_BUILD_MODULE = false;
  public static final int MANIFEST_UPDATE_VERSION_CODE = 0;
  public static final boolean USE_PPE = false;
  public static final boolean USE_BOE = false;
}
