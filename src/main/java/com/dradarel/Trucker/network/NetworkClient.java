package com.dradarel.Trucker.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.dradarel.Trucker.TruckerApplication;
import com.squareup.moshi.Moshi;

import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

/**
 * One OkHttp client for every call; it keeps the session cookie the backend hands at login (also in
 * the default SharedPreferences, so a restarted app stays signed in). The backend address is
 * http://localhost:8080/ unless the system property trucker.backend.url or setBaseUrl says otherwise.
 */
public class NetworkClient {
    static final String PREFERENCES_SESSION_COOKIE_KEY = "SESSION_COOKIE_KEY";

    /**
     * Read once, when the class loads. Changing the property later has no effect; use setBaseUrl.
     */
    private static String baseUrl = System.getProperty("trucker.backend.url", "http://localhost:8080/");
    private static Retrofit retrofit;

    /**
     * Shared with TruckerAPI, which reads error bodies with it, so both parse JSON the same way.
     */
    public static final Moshi moshi = new Moshi.Builder()
            .add(MoshiAdapters.REALM_LIST_FACTORY)
            .build();

    private static String sessionCookie;

    public static OkHttpClient okHttpClient = new OkHttpClient.Builder().cookieJar(new CookieJar() {
        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            for (Cookie cookie : cookies) {
                // Each cookie overwrites the one before, so only the last cookie of a response is
                // kept. The jar holds a single session cookie.
                sessionCookie = cookie.toString();
                Context context = TruckerApplication.getAppContext();
                // Before the application context exists, the cookie lives only in memory and is
                // lost on restart.
                if (context != null) {
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREFERENCES_SESSION_COOKIE_KEY, sessionCookie).apply();
                }
            }
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            Context context = TruckerApplication.getAppContext();
            // With a context, the stored preference wins over the in-memory copy, which is used
            // only when there is no context.
            String stored = context != null ? PreferenceManager.getDefaultSharedPreferences(context).getString(PREFERENCES_SESSION_COOKIE_KEY, null) : sessionCookie;
            // Parsed against the request url. A cookie whose domain does not match parses to null,
            // and the request goes out without it.
            Cookie cookie = stored != null ? Cookie.parse(url, stored) : null;
            return cookie != null ? Collections.singletonList(cookie) : Collections.<Cookie>emptyList();
        }
    }).build();

    public static synchronized void setBaseUrl(String url) {
        // Retrofit rejects a base url without a trailing slash, so ".../api" becomes ".../api/".
        baseUrl = url.endsWith("/") ? url : url + "/";
        // Dropping the cached instance makes the next getRetrofit use the new address. TruckerAPI
        // builds its service per call, so it follows at once.
        retrofit = null;
    }

    /**
     * Synchronized with setBaseUrl, so a build never mixes an old address with a reset.
     */
    public static synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            // Retrofit picks its platform by java.vm.name; the executor makes callbacks run on the
            // main thread on a device and under Robolectric alike.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(okHttpClient)
                    .callbackExecutor(mainHandler::post)
                    .addConverterFactory(MoshiConverterFactory.create(moshi))
                    .build();
        }
        return retrofit;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity service, the device counts as offline.
        NetworkInfo netInfo = cm != null ? cm.getActiveNetworkInfo() : null;
        return netInfo != null && netInfo.isConnected();
    }
}
