/*
 * Builds, caches and hands out the Retrofit that API interfaces are created from. On every call
 * getInstance() compares the cached base URL with ApiPaths.serverUrl and rebuilds the client and
 * Retrofit when they differ. Being synchronized keeps two threads from building at once.
 */
package com.dalrevex.replytax.api;

import com.dalrevex.replytax.util.SpUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit of the app, at ApiPaths.serverUrl (built again when that changes). Each call
 * carries the saved login token in the "token" header.
 */
public class RetrofitClient {

    public static final String TOKEN_HEADER = "token";

    private static Retrofit retrofit;
    private static String baseUrl;

    public static synchronized Retrofit getInstance() {
        // ApiPaths.serverUrl must be non-null here. Services created from an older instance keep
        // the old URL; only later getInstance() calls see the new one.
        if (retrofit == null || !ApiPaths.serverUrl.equals(baseUrl)) {
            baseUrl = ApiPaths.serverUrl;
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request.Builder builder = chain.request().newBuilder();
                            // The token is read on every request, so a new login token is sent
                            // without rebuilding; a null or empty token sends no header.
                            String token = SpUtils.getToken();
                            if (token != null && !token.isEmpty()) {
                                builder.header(TOKEN_HEADER, token);
                            }
                            return chain.proceed(builder.build());
                        }
                    })
                    .build();
            // Retrofit rejects a base URL whose path does not end in '/'.
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
