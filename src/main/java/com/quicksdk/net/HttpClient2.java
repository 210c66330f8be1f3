/*
 * Sends HTTP requests with HttpURLConnection and returns the UTF-8 body of a successful answer.
 * execute and fetch both go through open, which applies the timeouts and header map held by the
 * instance, and then through read, which checks the status and drains the stream. configure and
 * useDefaultHeaders change that shared state, so they affect only requests opened after they run.
 * Each request disconnects its connection when it finishes.
 */
package com.quicksdk.net;

import com.quicksdk.constant.Constant;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A small HTTP client: form POST (execute) and GET (fetch). Both throw IOException on an I/O error
 * or a non-2xx answer.
 */
public class HttpClient2 {
    /**
     * Zero is passed unchanged to HttpURLConnection, where it means no timeout at all.
     */
    private int connectTimeout = 0;
    private int readTimeout = 0;
    /**
     * Keeps insertion order, so headers are set in the order they were added; putting the same
     * name again replaces its value.
     */
    private final Map<String, String> headers = new LinkedHashMap<String, String>();

    /**
     * Sets the connect and read timeouts (10 s each); until then the platform defaults apply.
     */
    public void configure() {
        connectTimeout = 10000;
        readTimeout = 10000;
    }

    /**
     * Adds the SDK version and platform id headers to every request.
     */
    public void useDefaultHeaders() {
        headers.put("X-SDK-Version", Constant.VERSION);
        headers.put("X-Platform-Id", String.valueOf(Constant.PLATFORM_ID));
    }

    /**
     * POSTs the params as a URL-encoded UTF-8 form (a null value is sent empty).
     */
    public HttpResponse2 execute(String url, RequestParam[] params) throws IOException {
        StringBuilder form = new StringBuilder();
        // A null array gives an empty body, which is still sent as a POST with a zero
        // Content-Length.
        if (params != null) {
            for (RequestParam param : params) {
                if (form.length() > 0) {
                    form.append('&');
                }
                String value = param.getValue() == null ? "" : param.getValue();
                // For example, (a, "x y") and (b, null) become a=x+y&b=, because URLEncoder turns
                // a space into a plus.
                form.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        }
        byte[] body = form.toString().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = open(url);
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Declares the exact body length up front so the body is streamed with a
            // Content-Length header; this has to come before getOutputStream.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            // The output stream is already closed here, so the whole body has been sent before
            // read asks for the response code.
            return read(url, connection);
        } finally {
            connection.disconnect();
        }
    }

    public HttpResponse2 fetch(String url) throws IOException {
        HttpURLConnection connection = open(url);
        try {
            connection.setRequestMethod("GET");
            return read(url, connection);
        } finally {
            connection.disconnect();
        }
    }

    private HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        return connection;
    }

    private HttpResponse2 read(String url, HttpURLConnection connection) throws IOException {
        int code = connection.getResponseCode();
        // Any status outside 200 to 299 fails with the code and URL in the message, and the error
        // body is never read.
        if (code < 200 || code >= 300) {
            throw new IOException("HTTP " + code + " from " + url);
        }
        InputStream in = connection.getInputStream();
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            // The bytes are decoded as UTF-8 whatever charset the response declares.
            return new HttpResponse2(new String(buffer.toByteArray(), StandardCharsets.UTF_8));
        } finally {
            in.close();
        }
    }
}
