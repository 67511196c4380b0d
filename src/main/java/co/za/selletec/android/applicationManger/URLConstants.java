/*
 * Holds header names, message strings and URL prefixes shared by the request code. The file URLs
 * are built by appending paths to the BuildConfig proxy base, so changing that base moves all four
 * of them at once.
 */
package co.za.selletec.android.applicationManger;

import co.za.selletec.android.BuildConfig;

public class URLConstants {
    public static final String X_CSRF_TOKEN = "X-CSRF-Token";
    public static final String COOKIE = "Cookie";
    public static final String CONTENT_TYPE = "Content-Type";
    public static final String CONTENT_TYPE_APPLICATION_JSON = "application/json";
    public static final String CHECK_INTERNET_CONNECTION = "Check Internet Connection!";
    public static final String THERE_IS_NO_CSRF_TOKEN = "There is no CSRF token";
    public static final String THERE_IS_NO_COOKIES = "There is no cookies";

    public static final String SEARCH_QUERY = "SearchQuery";
    public static final String PACKAGE_NAME = "PackageName";
    public static final String CATEGORY = "Category";
    public static final String CATEGORY_ID = "CategoryId";
    public static final String APPLICATION = "Application";
    public static final String APK = "Apk";
    public static final String BASE_URL_LINK = BuildConfig.BASE_URL;
    /**
     * API base, fixed here rather than taken from the build config proxy value; the requests in
     * GlobalCommonCalls pass their own base URL.
     */
    public static final String BASE_URL = "https://proxy-mobile-app.shop.example/api/v1/";

    public static final String BASE_URL_LINK_Findorra = BuildConfig.BASE_URL_PROXY_Findorra;
    public static final String BASE_URL_FINDORRA_APK = BASE_URL_LINK_Findorra+"apps/app/findorra/apk/";

    public static final String BASE_URL_APK = BASE_URL_LINK_Findorra+"apps/app/apk/";

    public static final String BASE_URL_ICON = BASE_URL_LINK_Findorra+"apps/app/images/appicons/";

    public static final String BASE_URL_BANNER = BASE_URL_LINK_Findorra+"apps/app/images/banner/";
    public static final String BASE_URL_LINK_STORE_PROXY = BuildConfig.BASE_URL_PROXY_MOBILE_APP;
    public static final String APP_DIRECTORY = BASE_URL_LINK +"app/show?package_name=";
}
