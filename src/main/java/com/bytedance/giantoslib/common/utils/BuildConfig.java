package com.bytedance.giantoslib.common.utils;

public final class BuildConfig {

    public static final boolean DEBUG = false;

    public static final int APP_ID = 3802;

    public static final String GIT_BRANCH = "";

    public static final String GIT_SHA = "";

    public static final String VERSION_NAME = "1.0.25-SNAPSHOT";

    public static final int VERSION_CODE = 10025;

    public static final Boolean IS_BOE = false;

    public static final String BUILD_TYPE = "release";

    public static final String LIBRARY_PACKAGE_NAME = "com.bytedance.giantoslib.common.utils";

    public static final String RELEASETIME = "";
}
