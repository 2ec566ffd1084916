/*
 * Sends HTTP requests over HttpURLConnection. request, requestText and download run a GET on the
 * caller's thread and return the result or null. post configures a client with method, headers,
 * callback and a UTF-8 body, then queues a PostTask on IoExecutor whose run calls send. open
 * serves both paths: it applies the inherited timeout and headers and writes the body when one is
 * set. Failures are logged under Constants.TAG, not thrown.
 */
package com.cmcm.net;

import android.util.TypedValue;

import com.cmcm.adsdk.AdResult;
import com.telbenex.util.ThemeLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * GET and POST over HttpURLConnection with the User-Agent and timeout of {@link HttpRequest}.
 */
public class HttpClient extends HttpRequest {

    private String method = "GET";
    /**
     * Null for GET, so open writes no output; post always sets it, to an empty array for a null
     * body.
     */
    private byte[] body;

    HttpClient(String url) {
        setUrl(url);
    }

    /** GET; statusCode is -1 when there is no connection. */
    public static NetResult request(String url) {
        NetResult result = new NetResult();
        result.url = url;
        // Stays -1 when anything before the status is read fails, such as opening the connection.
        result.statusCode = -1;
        try {
            HttpClient client = new HttpClient(url);
            HttpURLConnection conn = client.open();
            try {
                result.statusCode = conn.getResponseCode();
                // Codes from 400 up are read from the error stream, so an error body is kept in
                // content; a null stream leaves content null.
                InputStream in = result.statusCode < 400 ? conn.getInputStream() : conn.getErrorStream();
                result.content = in == null ? null : new String(readAll(in), "UTF-8");
            } finally {
                // Disconnected even when reading fails; the exception is then caught below and
                // only logged.
                conn.disconnect();
            }
        } catch (Exception e) {
            ThemeLogger.debug(Constants.TAG, "request " + url + " failed: " + e);
        }
        return result;
    }

    /** The body of a GET answered 200, or null. */
    public static String requestText(String url) {
        NetResult result = request(url);
        // Any other status, -1 included, gives null even when a body was read.
        return result.statusCode == HttpURLConnection.HTTP_OK ? result.content : null;
    }

    /** The bytes of a GET answered 200, or null. */
    public static byte[] download(String url, TypedValue value) {
        try {
            HttpClient client = new HttpClient(url);
            HttpURLConnection conn = client.open();
            try {
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    return readAll(conn.getInputStream());
                }
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            ThemeLogger.debug(Constants.TAG, "download " + url + " failed: " + e);
        }
        return null;
    }

    public static void post(String url, String body, ResponseCallback callback) {
        post(url, body, null, callback);
    }

    /** POST on the IO thread; the answer goes to the callback (which may be null). */
    public static void post(String url, String body, HashMap headers, ResponseCallback callback) {
        HttpClient client = new HttpClient(url);
        client.method = "POST";
        client.addHeaders(headers);
        client.setCallback(callback);
        try {
            // A failure to encode falls back to an empty body instead of failing the post.
            client.body = body == null ? new byte[0] : body.getBytes("UTF-8");
        } catch (Exception e) {
            client.body = new byte[0];
        }
        // Returns at once; the result reaches the callback only when IoExecutor runs the task.
        IoExecutor.post(new PostTask(client));
    }

    private HttpURLConnection open() throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // One value is used for both connecting and reading.
        conn.setConnectTimeout(getTimeout());
        conn.setReadTimeout(getTimeout());
        conn.setRequestMethod(method);
        Iterator it = headers.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            // Entries with a null key or value are skipped.
            if (entry.getKey() != null && entry.getValue() != null) {
                conn.setRequestProperty(entry.getKey().toString(), entry.getValue().toString());
            }
        }
        // Opening the output stream starts the request, so the method and headers above must be
        // set before it.
        if (body != null) {
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body);
            } finally {
                IoUtils.closeQuietly(out);
            }
        }
        return conn;
    }

    void send() {
        int status = -1;
        try {
            HttpURLConnection conn = open();
            try {
                status = conn.getResponseCode();
                if (status == HttpURLConnection.HTTP_OK) {
                    // The whole body is buffered before the callback, so the connection can be
                    // closed in the finally block while the callback reads from memory.
                    byte[] data = readAll(conn.getInputStream());
                    // Each header keeps only its first value, and the null-keyed status line is
                    // dropped.
                    HashMap responseHeaders = new HashMap();
                    for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                        if (e.getKey() != null && !e.getValue().isEmpty()) {
                            responseHeaders.put(e.getKey(), e.getValue().get(0));
                        }
                    }
                    // Only 200 reaches onStreamResponse; other codes such as 201 or 204 fall
                    // through to onResponse.
                    if (callback != null && !cancelled) {
                        callback.onStreamResponse(status, responseHeaders, new ByteArrayInputStream(data),
                                conn.getContentType(), data.length);
                    }
                    return;
                }
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            ThemeLogger.debug(Constants.TAG, "post " + url + " failed: " + e);
        }
        // Reached on any non-200 status or any failure, with status -1 when no response was
        // received; a cancelled request gets no callback.
        if (callback != null && !cancelled) {
            callback.onResponse(status, new AdResult(status));
        }
    }

    /**
     * Closes the input stream whether or not the copy succeeds.
     */
    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            IoUtils.copy(in, out);
        } finally {
            IoUtils.closeQuietly(in);
        }
        return out.toByteArray();
    }

    static class PostTask implements Runnable {
        final HttpClient client;

        PostTask(HttpClient client) {
            this.client = client;
        }

        @Override
        public void run() {
            client.send();
        }
    }
}
