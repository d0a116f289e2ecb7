// Stand-in for the Hyphenate customer-service SDK's HTTP client (com.hyphenate.helpdesk.httpclient),
// handing on to OkHttp.
package com.hyphenate.helpdesk.httpclient;

import android.content.Context;

import okhttp3.OkHttpClient;

public class HttpClient {
    private static final OkHttpClient client = new OkHttpClient();

    public HttpClient(Context context) {
    }

    public HttpRequestBuilder get(String url) {
        return new HttpRequestBuilder(client, url);
    }
}
