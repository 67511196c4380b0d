package co.za.selletec.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "co.za.selletec.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "southafrica";
  public static final int VERSION_CODE = 45;
  public static final String VERSION_NAME = "2.33.45";
  public static final String BASE_URL = "https://shop.example/";
  public static final String BASE_URL_PROXY_Findorra = "https://proxy-files.shop.example/";
  public static final String BASE_URL_PROXY_MOBILE_APP = "https://proxy-mobile-app.shop.example/";
}
