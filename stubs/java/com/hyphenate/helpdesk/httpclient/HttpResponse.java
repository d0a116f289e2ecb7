// Stand-in for the Hyphenate customer-service SDK's HTTP client (com.hyphenate.helpdesk.httpclient):
// a reply's status and body.
package com.hyphenate.helpdesk.httpclient;

import java.nio.charset.Charset;

public class HttpResponse {
    private final int statusCode;
    private final byte[] body;

    HttpResponse(int statusCode, byte[] body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /** Appends the body, read as UTF-8 text. */
    public void read(StringBuffer buffer) {
        buffer.append(new String(body, Charset.forName("UTF-8")));
    }
}
