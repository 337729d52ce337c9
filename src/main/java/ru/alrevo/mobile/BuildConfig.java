package ru.alrevo.mobile;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fxtm.prod";
  public static final String BUILD_TYPE = "releaseChina";
  public static final String FLAVOR = "fxtm";
  public static final int VERSION_CODE = 629;
  public static final String VERSION_NAME = "4.35.2-629-releaseChina";
  public static final String CHAT_KEY = "YOUR_CHAT_KEY";
  public static final String DEEPLINK_SCHEME = "fxtmtrader";
  public static final String DEFAULT_ENVIRONMENT = "prod";
  public static final String FIREBASE_SENDER_ID = "YOUR_FIREBASE_SENDER_ID";
  public static final String FX_FLAGS_EXT = ".jpg";
  public static final String FX_FLAGS_URL = "/data/mobile-app/fxstreet/flags/";
  public static final String HUAWEI_SENDER_ID = "YOUR_HUAWEI_SENDER_ID";
  public static final String MPARTICLE_API_KEY = "YOUR_MPARTICLE_API_KEY";
  public static final String MPARTICLE_API_KEY_CHINA = "YOUR_MPARTICLE_API_KEY_CHINA";
  public static final String MPARTICLE_API_SECRET = "YOUR_MPARTICLE_API_SECRET";
  public static final String MPARTICLE_API_SECRET_CHINA = "YOUR_MPARTICLE_API_SECRET_CHINA";
}
