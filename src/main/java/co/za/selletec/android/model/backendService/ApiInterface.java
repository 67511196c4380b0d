/*
 * Retrofit declarations for the backend endpoints; BCall turns them into a working service with
 * ApiClient.getClient(baseUrl).create(ApiInterface.class). Every method takes a header map, which
 * BCall fills with a JSON Content-Type, and adds its other arguments to the URL as query
 * parameters. Only getAppWithPackageNameList sends a request body. Relative paths resolve against
 * the base URL, and Retrofit rejects a base URL whose path does not end in a slash.
 */
package co.za.selletec.android.model.backendService;

import co.za.selletec.android.model.beans.AppFeedbackResponse;
import co.za.selletec.android.model.beans.AppFeedbacksResponse;
import co.za.selletec.android.model.beans.ApplicationRequest;
import co.za.selletec.android.model.beans.ApplicationSearch;
import co.za.selletec.android.model.beans.CSRFToken;
import co.za.selletec.android.model.beans.GetAllApplications;
import co.za.selletec.android.model.beans.GetAllCategories;
import co.za.selletec.android.model.beans.GetBanner;
import co.za.selletec.android.model.beans.GetByPackageName;
import co.za.selletec.android.model.beans.GetLastVersion;
import co.za.selletec.android.model.beans.PackageNameList;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiInterface<T> {

    @GET("/csrfToken")
    Call<CSRFToken> getCSRFToken(
            @HeaderMap Map<String, String> headers
    );

    @GET("feedback/get-feedback-by-app-id")
    Call<AppFeedbacksResponse> getFeedbacks(
            @HeaderMap Map<String, String> headers,
            @Query("page") int page,
            @Query("limit") int limit,
            @Query("id") int id);

    /**
     * Retrofit leaves a query parameter out when its value is null, so a first registration with a
     * null oldToken sends only token and type.
     */
    @GET("user-device/add-user-device")
    Call<Object> addUserDevice(
          @HeaderMap Map<String, String> headers,
          @Query("token") String token,
          @Query("oldToken") String oldToken,
          @Query("type") String type
    );

    /**
     * The boxed Integer and Boolean parameters may be null and are then left out of the query; the
     * int parameters elsewhere are always sent.
     */
    @GET("feedback/add-feedback")
    Call<AppFeedbackResponse> addFeedback(
            @HeaderMap Map<String, String> headers,
            @Query("comment") String comment,
            @Query("appId") Integer appId,
            @Query("apkId") Integer apkId,
            @Query("userId") Integer userId,
            @Query("isAdmin") Boolean isAdmin
    );

    @GET("app/get-all-apps")
    Call<GetAllApplications> getAllApps(
            @HeaderMap Map<String, String> headers,
            @Query("page") int page,
            @Query("limit") int limit);

    @GET("app/get-apps-by-category")
    Call<ApplicationRequest> getAppsByCategory(
            @HeaderMap Map<String, String> headers,
            @Query("page") int page,
            @Query("limit") int limit,
            @Query("categoryId") int categoryId);

    @GET("app/get-all-top-apps")
    Call<ApplicationRequest> getAllTopApps(
            @HeaderMap Map<String, String> headers,
            @Query("page") int page,
            @Query("limit") int limit);

    @GET("app/search")
    Call<ApplicationSearch> appSearch(
            @HeaderMap Map<String, String> headers,
            @Query("page") int page,
            @Query("limit") int limit,
            @Query("query") String query);

    @GET("app/get-by-package-name")
    Call<GetByPackageName> getByPackageName(
            @HeaderMap Map<String, String> headers,
            @Query("packageName") String packageName);

    /**
     * Returns the same GetByPackageName type as the package-name lookup, but looks the app up by
     * numeric id.
     */
    @GET("app/get-by-id")
    Call<GetByPackageName> getById(
            @HeaderMap Map<String, String> headers,
            @Query("id") int id);

    /**
     * The only POST: the package name list goes in the request body rather than the query.
     */
    @POST("app/get-app-with-package-name-list")
    Call<ApplicationRequest> getAppWithPackageNameList(
            @HeaderMap Map<String, String> headers,
            @Body PackageNameList packageNameList);

    @GET("app/get-banners")
    Call<GetBanner> getBanners(
            @HeaderMap Map<String, String> headers);

    @GET("get-all-categories")
    Call<GetAllCategories> getAllCategories(
            @HeaderMap Map<String, String> headers);

    @GET("get-last-version")
    Call<GetLastVersion> getLastVersion(
            @HeaderMap Map<String, String> headers);
}
