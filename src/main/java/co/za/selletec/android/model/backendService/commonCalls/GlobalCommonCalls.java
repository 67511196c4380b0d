/*
 * Wraps each backend request of the app store client in a static method that builds a request
 * object with the shared base URL and TAG, then routes the outcome to one BCallback. On success
 * the response body is passed on with success true. Listing responses (all apps, top apps, by
 * category, banners, search, package-name list) are first filtered in place: 32-bit APKs are
 * dropped on 64-bit processors via isProcessor32Bit, and unapproved applications are removed.
 * Failures reach errorHandle, whether they come from ServerCallback.onFailure or from a BException
 * thrown while building the request; it maps the status code to a callback call, a toast, or
 * nothing. getAppWithPackageNameList chains two requests, fetching a CSRF token through
 * getCSRFToken before asking for the package list, and it also compares the newest APK against the
 * installed version.
 */
package co.za.selletec.android.model.backendService.commonCalls;

import android.app.Activity;
import android.widget.Toast;

import co.za.selletec.android.applicationManger.BaseApplication;
import co.za.selletec.android.model.backendService.BAddUserDevice;
import co.za.selletec.android.model.backendService.BCallback;
import co.za.selletec.android.model.backendService.BException;
import co.za.selletec.android.model.backendService.BGetAddFeedback;
import co.za.selletec.android.model.backendService.BGetAllAppsListing;
import co.za.selletec.android.model.backendService.BGetAllCategories;
import co.za.selletec.android.model.backendService.BGetAllTopApps;
import co.za.selletec.android.model.backendService.BGetAppDetails;
import co.za.selletec.android.model.backendService.BGetAppDetailsById;
import co.za.selletec.android.model.backendService.BGetAppFeedbacks;
import co.za.selletec.android.model.backendService.BGetAppWithPackageNameList;
import co.za.selletec.android.model.backendService.BGetAppsByCategory;
import co.za.selletec.android.model.backendService.BGetBanners;
import co.za.selletec.android.model.backendService.BGetCSRFToken;
import co.za.selletec.android.model.backendService.BGetLastVersion;
import co.za.selletec.android.model.backendService.BSearch;
import co.za.selletec.android.model.backendService.ServerCallback;
import co.za.selletec.android.model.beans.Apk;
import co.za.selletec.android.model.beans.AppFeedbackResponse;
import co.za.selletec.android.model.beans.AppFeedbacksResponse;
import co.za.selletec.android.model.beans.Application;
import co.za.selletec.android.model.beans.ApplicationRequest;
import co.za.selletec.android.model.beans.ApplicationSearch;
import co.za.selletec.android.model.beans.CSRFToken;
import co.za.selletec.android.model.beans.GetAllApplications;
import co.za.selletec.android.model.beans.GetAllCategories;
import co.za.selletec.android.model.beans.GetBanner;
import co.za.selletec.android.model.beans.GetByPackageName;
import co.za.selletec.android.model.beans.GetLastVersion;
import co.za.selletec.android.model.handler.utilities.ApplicationHandler;
import co.za.selletec.android.model.handler.utilities.CompareAppVersion;
import co.za.selletec.android.model.handler.utilities.NumbersUtilitiesHandler;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Response;

/**
 * Holds only static methods and the TAG constant, and keeps no state between calls. Results come
 * back through the BCallback argument, never as a return value, except for isProcessor32Bit and
 * apkSortVerList.
 */
public class GlobalCommonCalls {
    /**
     * The simple class name, "GlobalCommonCalls", handed to every request object as its tag.
     */
    private static final String TAG = GlobalCommonCalls.class.getSimpleName();


    /**
     * Requests one page of the full listing, passing page and pageSize straight to the request
     * object. The body is filtered in place before it reaches backendCallback, so the caller can
     * receive fewer applications than pageSize when some were unapproved.
     */
    public static void getAllApps(final Activity activity, int page, int pageSize, final BCallback backendCallback) {
        try {
            new BGetAllAppsListing<>(activity, "https://backend.example/api/v1/", TAG, page, pageSize, true, false, new ServerCallback<GetAllApplications>() {
                @Override
                public void onResponse(int statusCode, Response<GetAllApplications> BResponse) {

                    // A null body skips all filtering and is still delivered below with success
                    // true, so callers must handle a null response object on success.
                    GetAllApplications appsRequest=BResponse.body();
                    if (appsRequest != null) {
                        // Removes while iterating by index. After remove(x), x-- makes the next
                        // pass revisit the same index, which now holds the following element. For
                        // [A unapproved, B unapproved, C], A and B are both removed and C is kept;
                        // without the decrement B would slide into index 0 and be skipped.
                        for (int x=0;x<appsRequest.getApplications().size();x++) {
                            Application application=appsRequest.getApplications().get(x);
                            if (application.getApks() != null) {
                                // Only the APK list is trimmed here. An application left with no
                                // APKs stays in the listing, unlike in getAppWithPackageNameList,
                                // which drops it.
                                for (int y = 0; y < application.getApks().size(); y++) {
                                    Apk apk = application.getApks().get(y);
                                    // 32-bit APKs are stripped whenever isProcessor32Bit() is
                                    // false, which covers aarch64 and other 64-bit architectures.
                                    // On a 32-bit device every APK is kept; an APK whose bitness
                                    // is not given is kept too.
                                    if (!isProcessor32Bit()) {
                                        if (Boolean.TRUE.equals(apk.getBit32())) {
                                            application.getApks().remove(y);
                                            y--;
                                        }
                                    }
                                }
                            }
                            // Approval is checked after the APK filter, so an application's APKs
                            // are filtered even when the application itself is about to be
                            // removed.
                            if (!application.getApproved()) {
                                appsRequest.getApplications().remove(x);
                                x--;
                            }
                        }
                    }

                    // With a null backendCallback the request still runs and the filtering still
                    // happens, but nothing is reported to anyone.
                    if (backendCallback != null) {
                        backendCallback.response(true, appsRequest);
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable error) {
                    // statusCode comes from the request layer and alone selects the branch taken
                    // in errorHandle.
                    errorHandle(activity, backendCallback, statusCode, error);
                }
            });
        } catch (BException e) {
            // -10 marks a request that could not be built at all. errorHandle reports it to the
            // callback and also shows the exception message as a toast.
            errorHandle(activity, backendCallback, -10, e);
        }
    }

    /**
     * Returns true when os.arch is "armv8l", ignoring case, or any other name without "64" in it,
     * such as "armv7l" or "i686". "aarch64", "x86_64" and other 64-bit names return false. A null
     * os.arch would throw. It is evaluated once per APK, inside each filter loop.
     */
    public static boolean isProcessor32Bit() {
        String arch= System.getProperty("os.arch");
        if(arch.equalsIgnoreCase("armv8l")){
            return true;
        }else if(arch.equalsIgnoreCase("aarch64")){
            return false;
        }else{
            return !arch.contains("64");
        }
    }

    /**
     * Same APK and approval filtering as getAllApps, applied to an ApplicationRequest body instead
     * of GetAllApplications.
     */
    public static void getAllTopApps(final Activity activity, int page, int pageSize, final BCallback backendCallback) {
        try {
            new BGetAllTopApps<>(activity, "https://backend.example/api/v1/", TAG, page, pageSize, true, false, new ServerCallback<ApplicationRequest>() {
                @Override
                public void onResponse(int statusCode, Response<ApplicationRequest> BResponse) {

                    ApplicationRequest appsRequest=BResponse.body();
                    if (appsRequest != null) {
                        for (int x=0;x<appsRequest.getApplications().size();x++) {
                            Application application=appsRequest.getApplications().get(x);
                           if (application.getApks() != null) {
                                for (int y = 0; y < application.getApks().size(); y++) {
                                    Apk apk = application.getApks().get(y);
                                    if (!isProcessor32Bit()) {
                                        if (Boolean.TRUE.equals(apk.getBit32())) {
                                            application.getApks().remove(y);
                                            y--;
                                        }
                                    }
                                }
                            }
                            if (!application.getApproved()) {
                                appsRequest.getApplications().remove(x);
                                x--;
                            }
                        }
                    }

                    if (backendCallback != null) {
                        // As in getAllApps, success is true whenever onResponse runs, even for a
                        // null body.
                        backendCallback.response(true, appsRequest);
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable error) {
                    errorHandle(activity, backendCallback, statusCode, error);
                }
            });
        } catch (BException e) {
            errorHandle(activity, backendCallback, -10, e);
        }
    }

    /**
     * Apart from entries whose checks throw, the result keeps only applications that are approved,
     * still have at least one APK after the bitness filter, and are either not installed or offer
     * a newer APK than the installed version.
     */
    public static void getAppWithPackageNameList(final Activity activity,final String packageNameList, final BCallback backendCallback) {
       // The package list request needs a CSRF token first, so it runs inside the token callback.
       // If the token call fails, success is false here: no second request is made and the error
       // is passed on to backendCallback.
       getCSRFToken(activity, new BCallback() {
            @Override
            public void response(boolean success, Object response) {
                if (success) {

                    // The cast to CSRFToken relies on getCSRFToken passing the token body as the
                    // response object on success.
                    final String csrf=((CSRFToken)response).getCsrf();
                    try {
                        new BGetAppWithPackageNameList<>(activity, "https://backend.example/api/v1/", TAG ,csrf, packageNameList, true, false, new ServerCallback<ApplicationRequest>() {
                            @Override
                            public void onResponse(int statusCode, Response<ApplicationRequest> BResponse) {

                                // Uses the same index-decrement removal as the other listings,
                                // with three more reasons to drop an entry.
                                ApplicationRequest appsRequest=BResponse.body();
                                if (appsRequest != null) {
                                    for (int x=0;x<appsRequest.getApplications().size();x++) {
                                        Application application=appsRequest.getApplications().get(x);
                                        // An exception while checking one application is
                                        // swallowed. The entry stays in the list and the loop
                                        // moves to the next index. For example, an APK with a null
                                        // version fails at trim() and leaves that application
                                        // unfiltered by the approval and empty-list checks.
                                        try {
                                            if (application.getApks() != null) {
                                                for (int y = 0; y < application.getApks().size(); y++) {
                                                    Apk apk = application.getApks().get(y);
                                                    if (!isProcessor32Bit()) {
                                                        if (Boolean.TRUE.equals(apk.getBit32())) {
                                                            application.getApks().remove(y);
                                                            y--;
                                                        }
                                                    }
                                                }
                                                // Sorts application.getApks() itself in descending
                                                // order and returns that same list. Index 0 then
                                                // holds the APK whose version has the largest
                                                // toDigit value, and the application's own APK order
                                                // changes as a side effect.
                                                List apkVerList = apkSortVerList(application.getApks(), false);
                                                if (apkVerList.size() > 0) {

                                                    String packageNameVersion=null;
                                                    // The installed version name is looked up only when
                                                    // the package is present on the device.
                                                    if (ApplicationHandler.isApplicationInstalled(activity, application.getPackageName())) {
                                                        packageNameVersion = ApplicationHandler.getApplicationVersionName(activity, application.getPackageName());// package name is installed
                                                    }

                                                    // Only reached when apkVerList is non-empty.
                                                    // packageNameVersion stays null when the package is
                                                    // not installed, and the entry then goes on to the
                                                    // checks below. An app is dropped here only if it
                                                    // is installed and its newest APK version compares
                                                    // at or below the installed one.
                                                    if (packageNameVersion != null && CompareAppVersion.compareIt(((Apk) apkVerList.get(0)).getApkVersion().trim(),packageNameVersion.trim()) <= 0) {
                                                        appsRequest.getApplications().remove(x);
                                                        x--;
                                                        // continue skips the approval and empty-list checks,
                                                        // which no longer apply once the entry is gone.
                                                        continue;
                                                    }
                                                }
                                            }
                                            // These branches remove an entry that is unapproved,
                                            // has a null APK list, or has an empty one. An empty
                                            // list arises when every APK was 32-bit on a 64-bit
                                            // device, such as an app offering only a single 32-bit
                                            // APK.
                                            if (!application.getApproved()) {
                                                appsRequest.getApplications().remove(x);
                                                x--;
                                            } else if (application.getApks() == null) {
                                                appsRequest.getApplications().remove(x);
                                                x--;
                                            } else if (application.getApks() != null && application.getApks().size() == 0) {
                                                appsRequest.getApplications().remove(x);
                                                x--;
                                            }
                                        } catch (Exception e) {
                                           ///DO nothing
                                        }
                                    }
                                }

                                if (backendCallback != null) {
                                    // Delivered with success true even when the body was null and
                                    // nothing was filtered.
                                    backendCallback.response(true, appsRequest);
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Throwable error) {
                                // A failure of this second request goes to the caller's callback,
                                // just as a token failure does.
                                errorHandle(activity, backendCallback, statusCode, error);
                            }
                        });
                    } catch (BException e) {
                        errorHandle(activity, backendCallback, -10, e);
                    }
                } else if (backendCallback != null) {
                    // If the token request failed with 401 or 403, errorHandle never calls the
                    // inner callback. Then neither this branch nor the package request runs, and
                    // backendCallback gets no call at all.
                    backendCallback.response(false, response);
                }
            }
        });
    }

    /**
     * Sorts the given list in place and returns the same reference, not a copy; a null or empty
     * list is returned untouched. Order uses NumbersUtilitiesHandler.toDigit on each version, and
     * Collections.sort is stable, so APKs with equal digit values keep their relative order. With
     * ascending false, values 12 and 15 come out as 15, 12.
     */
    public static List apkSortVerList(List<Apk> apkVerList, final boolean ascending) {
        if (apkVerList != null && apkVerList.size() != 0) {
            Collections.sort(apkVerList, new Comparator<Apk>() {
                @Override
                public int compare(Apk lhs, Apk rhs) {
                    // Both versions are converted on every comparison. The order depends only on
                    // the long each version maps to, not on the version strings themselves.
                    long digitLhs = NumbersUtilitiesHandler.toDigit(lhs.getApkVersion());
                    long digitRhs = NumbersUtilitiesHandler.toDigit(rhs.getApkVersion());
                    if (ascending) {
                        // Long.compareTo gives -1, 0 or 1 without the overflow that subtracting
                        // two longs and casting to int could produce.
                        return Long.valueOf(digitLhs).compareTo(Long.valueOf(digitRhs));
                    } else {
                        // Swapping the operands reverses the order; for 12 versus 15 this returns
                        // 1, placing 15 first.
                        return Long.valueOf(digitRhs).compareTo(Long.valueOf(digitLhs));
                    }
                }
            });
        }
        return apkVerList;
    }

    /**
     * Fetches a token and passes the CSRFToken body as the response object, which
     * getAppWithPackageNameList casts back after a successful call.
     */
    public static void getCSRFToken(final Activity activity,final BCallback backendCallback) {
        try {
            new BGetCSRFToken<>(activity, "https://backend.example/api/v1/", TAG, true, false, new ServerCallback<CSRFToken>() {
                @Override
                public void onResponse(int statusCode, Response<CSRFToken> BResponse) {
                    CSRFToken token=BResponse.body();

                    if (backendCallback != null) {
                        // No check on the body: a null token is delivered with success true.
                        backendCallback.response(true, token);
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable error) {
                    errorHandle(activity, backendCallback, statusCode, error);
                }
            });
        } catch (BException e) {
            errorHandle(activity, backendCallback, -10, e);
        }
    }

    /**
     * categoryId goes to the request object unchanged. The body is filtered the same way as in
     * getAllApps.
     */
    public static void getAppsByCategory(final Activity activity, int page, int pageSize, int categoryId, final BCallback backendCallback) {
        try {
            new BGetAppsByCategory<>(activity, "https://backend.example/api/v1/", TAG, page, pageSize, categoryId, true, false, new ServerCallback<ApplicationRequest>() {
                @Override
                public void onResponse(int statusCode, Response<ApplicationRequest> BResponse) {
                    ApplicationRequest appsRequest=BResponse.body();

                    if (appsRequest != null) {
                        for (int x=0;x<appsRequest.getApplications().size();x++) {
                            Application application=appsRequest.getApplications().get(x);
                            if (application.getApks() != null) {
                                for (int y = 0; y < application.getApks().size(); y++) {
                                    Apk apk = application.getApks().get(y);
                                    if (!isProcessor32Bit()) {
                                        if (Boolean.TRUE.equals(apk.getBit32())) {
                                            application.getApks().remove(y);
                                            y--;
                                        }
                                    }
                                }
                            }
                            if (!application.getApproved()) {
                                appsRequest.getApplications().remove(x);
                                x--;
                            }
                        }
                    }

                    if (backendCallback != null) {
                        backendCallback.response(true, appsRequest);
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable error) {
                    errorHandle(activity, backendCallback, statusCode, error);
                }
            });
        } catch (BException e) {
            errorHandle(activity, backendCallback, -10, e);
        }
    }

    /**
     * Feedback pages are delivered unfiltered: the body goes straight to backendCallback.
     */
    public static void getAppFeedbacks(final Activity activity, int page,int pageSize, int appId, final BCallback backendCallback) {
        try {
            new BGetAppFeedbacks<>(activity, "https://backend.example/api/v1/", TAG, page, pageSize, appId, true, false, new ServerCallback<AppFeedbacksResponse>() {
                @Override
                public void onResponse(int statusCode, Response<AppFeedbacksResponse> BResponse) {
                    AppFeedbacksResponse appFeedbacksResponse=BResponse.body();
                    if (backendCallback != null) {
                        backendCallback.response(true, appFeedbacksResponse);
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable error) {
                    errorHandle(activity, backendCallback, statusCode, error);
                }
            });
        } catch (BException e) {
            errorHandle(activity, backendCallback, -10, e);
        }
    }

    /**
     * The boxed arguments, including isAdmin, are handed to the request object as they are. This
     * method adds no checks of its own, and the created feedback comes back as an
     * AppFeedbackResponse body.
     */
    public static void addFeedback(final Activity activity, String comment,Integer appId,Integer apkId,Integer userId,Boolean isAdmin, final BCallback backendCallback) {
        try {
            new BGetAddFeedback<>(activity, "https://backend.example/api/v1/", TAG, comment,appId,apkId,userId,isAdmin, true, false, new ServerCallback<AppFeedbackResponse>() {
                @Override
                public void onResponse(int statusCode, Response<AppFeedbackResponse> BResponse) {
                    AppFeedbackResponse addFeedbackResponse=BResponse.body();
                    if (backendCallback != null) {
                        backendCallback.response(true, addFeedbackResponse);
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable error) {
                    errorHandle(activity, backendCallback, statusCode, error);
                }
            });
        } catch (BException e) {
            errorHandle(activity, backendCallback, -10, e);
        }
    }

    /**
     * Sends a device token with oldToken and type alongside. The body is typed Object, so the
     * callback gets whatever the request layer parsed. The first boolean flag is false here, while
     * every other request in this class passes true.
     */
    public static void addUserDevice(final Activity activity, String token,String oldToken,String type, final BCallback backendCallback) {
        try {
            new BAddUserDevice<>(activity, "https://backend.example/api/v1/", TAG, token, oldToken, type, false, false, new ServerCallback<Object>() {
                @Override
                public void onResponse(int statusCode, Response<Object> BResponse) {
                    Object obj=BResponse.body();

                    if (backendCallback != null) {
                        backendCallback.response(true, obj);
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable error) {
                    errorHandle(activity, backendCallback, statusCode, error);
                }
            });
        } catch (BException e) {
            errorHandle(activity, backendCallback, -10, e);
        }
    }

    /**
     * Banner applications go through the same APK bitness and approval filter as the listings.
     */
    public static void getBannerList(final Activity activity, final BCallback backendCallback) {
        try {
            new BGetBanners<GetBanner>(activity, "https://backend.example/api/v1/", TAG, true, false, new ServerCallback<GetBanner>() {
                @Override
                public void onResponse(int statusCode, Response<GetBanner> BResponse) {
                    GetBanner getBanner=BResponse.body();
                    if (getBanner != null) {
                        for (int x=0;x<getBanner.getApplications().size();x++) {
                            Application application=getBanner.getApplications().get(x);
                            if (application.getApks() != null) {
                                for (int y = 0; y < application.getApks().size(); y++) {
                                    Apk apk = application.getApks().get(y);
                                    if (!isProcessor32Bit()) {
                                        if (Boolean.TRUE.equals(apk.getBit32())) {
                                            application.getApks().remove(y);
                                            y--;
                                        }
                                    }
                                }
                            }
                            if (!application.getApproved()) {
                                // Removal here edits the list returned by
                                // getBanner.getApplications(), which is the list the callback then
                                // receives.
                                getBanner.getApplications().remove(x);
                                x--;
                            }
                        }
                    }
                    if (backendCallback != null) {
                        backendCallback.response(true, getBanner);
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable error) {
                    errorHandle(activity, backendCallback, statusCode, error);
                }
            });
        } catch (BException e) {
            errorHandle(activity, backendCallback, -10, e);
        }
    }

    /**
     * The latest-version body is passed through untouched; any comparison with the installed build
     * is left to the caller.
     */
    public static void getLastVersion(final Activity activity, final BCallback backendCallback) {
        try {
            new BGetLastVersion<GetLastVersion>(activity, "https://backend.example/api/v1/", TAG, true, false, new ServerCallback<GetLastVersion>() {
                @Override
                public void onResponse(int statusCode, Response<GetLastVersion> BResponse) {
                    GetLastVersion getLastVersion=BResponse.body();
                    if (backendCallback != null) {
                        backendCallback.response(true, getLastVersion);
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable error) {
                    errorHandle(activity, backendCallback, statusCode, error);
                }
            });
        } catch (BException e) {
            errorHandle(activity, backendCallback, -10, e);
        }
    }

    /**
     * Categories are forwarded unfiltered.
     */
    public static void getAllCategories(final Activity activity, final BCallback backendCallback) {
        try {
            new BGetAllCategories<GetAllCategories>(activity, "https://backend.example/api/v1/", TAG, true, false, new ServerCallback<GetAllCategories>() {
                @Override
                public void onResponse(int statusCode, Response<GetAllCategories> BResponse) {
                    GetAllCategories categoryList=BResponse.body();
                    if (backendCallback != null) {
                        backendCallback.response(true, categoryList);
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable error) {
                    errorHandle(activity, backendCallback, statusCode, error);
                }
            });
        } catch (BException e) {
            errorHandle(activity, backendCallback, -10, e);
        }
    }

    /**
     * Looks an application up by package name. The result has the same GetByPackageName type as
     * getAppDetailsById, so callers can handle both alike. Its APKs are not filtered by bitness.
     */
    public static void getAppDetails(final Activity activity, String packageName, final BCallback backendCallback) {
        try {
            new BGetAppDetails<GetByPackageName>(activity, "https://backend.example/api/v1/", TAG, packageName, true, false, new ServerCallback<GetByPackageName>() {
                @Override
                public void onResponse(int statusCode, Response<GetByPackageName> BResponse) {
                    GetByPackageName getByPackageName=BResponse.body();
                    if (backendCallback != null) {
                        backendCallback.response(true, getByPackageName);
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable error) {
                    errorHandle(activity, backendCallback, statusCode, error);
                }
            });
        } catch (BException e) {
            errorHandle(activity, backendCallback, -10, e);
        }
    }

    /**
     * Same as getAppDetails but keyed by the numeric appId.
     */
    public static void getAppDetailsById(final Activity activity, int appId, final BCallback backendCallback) {
        try {
            new BGetAppDetailsById<GetByPackageName>(activity, "https://backend.example/api/v1/", TAG, appId, true, false, new ServerCallback<GetByPackageName>() {
                @Override
                public void onResponse(int statusCode, Response<GetByPackageName> BResponse) {
                    GetByPackageName getByPackageName=BResponse.body();
                    if (backendCallback != null) {
                        backendCallback.response(true, getByPackageName);
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable error) {
                    errorHandle(activity, backendCallback, statusCode, error);
                }
            });
        } catch (BException e) {
            errorHandle(activity, backendCallback, -10, e);
        }
    }

    public static void search(final Activity activity, int page, int pageSize, String query, final BCallback backendCallback) {
        try {
            // The query is recorded for analytics before the request is built, so it is tracked
            // even when the request constructor throws BException. For query "maps" the event
            // label is "Search - GlobalCommonCalls - maps".
            String searchQueryLabel="Search"+" - GlobalCommonCalls"+" - "+query;
            BaseApplication.getInstance().trackEvent("Search", "SearchQuery", searchQueryLabel);
            // The raw query, without the label prefix, is stored as a user attribute under
            // "SearchQuery".
            BaseApplication.getInstance().saveUserAttributes("SearchQuery", query);
            new BSearch<ApplicationSearch>(activity, "https://backend.example/api/v1/", TAG, page, pageSize,query, true, false, new ServerCallback<ApplicationSearch>() {
                @Override
                public void onResponse(int statusCode, Response<ApplicationSearch> BResponse) {
                    ApplicationSearch applicationSearch=BResponse.body();
                    // Search results get the same bitness and approval filter as the listings.
                    if (applicationSearch != null) {
                        for (int x=0;x<applicationSearch.getApplications().size();x++) {
                            Application application=applicationSearch.getApplications().get(x);
                            if (application.getApks() != null) {
                                for (int y = 0; y < application.getApks().size(); y++) {
                                    Apk apk = application.getApks().get(y);
                                    if (!isProcessor32Bit()) {
                                        if (Boolean.TRUE.equals(apk.getBit32())) {
                                            application.getApks().remove(y);
                                            y--;
                                        }
                                    }
                                }
                            }
                            if (!application.getApproved()) {
                                applicationSearch.getApplications().remove(x);
                                x--;
                            }
                        }
                    }
                    if (backendCallback != null) {
                        backendCallback.response(true, applicationSearch);
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable error) {
                    errorHandle(activity, backendCallback, statusCode, error);
                }
            });
        } catch (BException e) {
            errorHandle(activity, backendCallback, -10, e);
        }
    }

    /**
     * Maps a status code to how a failure is reported. 400, 502, -10 and any unlisted code call
     * backendCallback with success false. 401 does nothing and 403 only shows a toast, so for
     * those two codes the caller is never told. The payload is a Throwable, not a response body:
     * the original error, or for 502 a new BException with a fixed message.
     */
    private static void errorHandle(Activity activity, BCallback backendCallback, int statusCode, Throwable error) {
        if (statusCode == 400) { //400 Bad Request
            if (backendCallback != null) {
                backendCallback.response(false, error);
            }
        } else if (statusCode == 401) { //401 Unauthorized
            //Do nothing
        } else if (statusCode == 403) { //403 Forbidden
            // The toast uses the Activity passed into the original public call as its context.
            // backendCallback is not called on this branch.
            Toast.makeText(activity, "Not authorized...", Toast.LENGTH_SHORT).show();
        } else if (statusCode == 502) { //502 Bad Gateway
            if (backendCallback != null) {
                // The original error is discarded and replaced by a fixed message.
                backendCallback.response(false, new BException("Bad Gateway (502)...\nInternal Server Error!"));
            }
        } else if (statusCode == -10) { //Exception
            if (backendCallback != null) {
                backendCallback.response(false, error);
            }
            // The toast comes after the callback and runs even when backendCallback is null, so a
            // build failure is always shown to the user.
            Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            // Covers every other code, such as 404 or 500, passing the original error on
            // unchanged.
            if (backendCallback != null) {
                backendCallback.response(false, error);
            }
        }
    }
}
