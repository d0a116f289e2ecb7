// Stand-in for the Hyphenate customer-service SDK's HTTP client (com.hyphenate.helpdesk.httpclient):
// one GET request, run with OkHttp.
package com.hyphenate.helpdesk.httpclient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpRequestBuilder {
    private final OkHttpClient client;
    private final Request.Builder request;
    private File target;

    HttpRequestBuilder(OkHttpClient client, String url) {
        this.client = client;
        this.request = new Request.Builder().url(url);
    }

    public HttpRequestBuilder header(String name, String value) {
        request.header(name, value);
        return this;
    }

    /** Writes a successful reply's body to this file. */
    public HttpRequestBuilder to(File file) {
        this.target = file;
        return this;
    }

    public HttpResponse execute() throws IOException {
        try (Response response = client.newCall(request.build()).execute()) {
            byte[] body = response.body() == null ? new byte[0] : response.body().bytes();
            if (target != null && response.isSuccessful()) {
                try (FileOutputStream out = new FileOutputStream(target)) {
                    out.write(body);
                }
            }
            return new HttpResponse(response.code(), body);
        }
    }
}
