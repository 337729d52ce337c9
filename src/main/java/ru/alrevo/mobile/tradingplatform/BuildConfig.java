package ru.alrevo.mobile.tradingplatform;

public final class BuildConfig {
    public static final boolean DEBUG = false;

    public static final String LIBRARY_PACKAGE_NAME = "ru.alrevo.mobile.tradingplatform";

    public static final String BUILD_TYPE = "releaseChina";

    public static final String FLAVOR = "fxtm";

    public static final String ENABLE_FEATURE_TECH_ANALYSIS = "false";

    public static final String SCICHART_LICENSE_KEY = "YOUR_SCICHART_LICENSE_KEY";
}
