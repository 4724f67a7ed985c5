package com.mitara.giant.toolbox;

public final class BuildConfig {
  public static final int VERSION_CODE = 130000;

  public static final String GIT_COMMIT_ID = "a7c4fe69";

  public static final boolean DEBUG = Boolean.parseBoolean("false");

  public static final String APPLICATION_ID = "com.mitara.giant.toolbox";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "";

  public static final String VERSION_NAME = "1.3";

  public static final String MANIFEST_VERSION_NAME = "1.3";

  public static final int MANIFEST_VERSION_CODE = 130000;

  public static final int MANIFEST_UPDATE_VERSION_CODE = 0;

  public static final boolean USE_BOE = Boolean.parseBoolean("false");

  public static final boolean USE_PPE = Boolean.parseBoolean("false");

  public static final boolean IS_BUILD_MODULE = Boolean.parseBoolean("false");

  public static final boolean LOG_DEBUG = Boolean.parseBoolean("false");

  public static final boolean USE_CANARY = Boolean.parseBoolean("false");

  public static final String PRODUCT = "GIANT";

}
