package co.za.selletec.android.model.backendService;

import android.os.Handler;
import android.os.Looper;

import co.za.selletec.android.applicationManger.GlobalData;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for a base URL. All clients share one OkHttpClient, which keeps the
 * session cookies that responses set (Set-Cookie) in GlobalData.cookies for
 * BGetAppWithPackageNameList.
 */
public class ApiClient {

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new Interceptor() {
                @Override
                public okhttp3.Response intercept(Chain chain) throws IOException {
                    okhttp3.Response response = chain.proceed(chain.request());
                    List<String> setCookies = response.headers("Set-Cookie");
                    // A response that sets cookies replaces the ones kept before, so the stored
                    // session is always the latest one the server handed out.
                    if (!setCookies.isEmpty()) {
                        // Assigns a new set instead of changing the old one, so code still holding
                        // the previous set never sees it change.
                        GlobalData.cookies = new HashSet<>(setCookies);
                    }
                    return response;
                }
            })
            .build();

    // Callbacks run on the main thread, where the screens update their views. That is Retrofit's
    // default on a device; it is set here so it holds wherever the app runs.
    private static final Executor mainThread = new Executor() {
        @Override
        public void execute(Runnable runnable) {
            // Each callback gets a new Handler, but all post to the one main looper, so callbacks
            // run in the order they were posted.
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    };

    /**
     * Builds a new Retrofit on each call; only the OkHttpClient and the executor are shared.
     * Retrofit throws unless baseUrl ends in "/", which the relative paths below need.
     */
    public static Retrofit getClient(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .callbackExecutor(mainThread)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
