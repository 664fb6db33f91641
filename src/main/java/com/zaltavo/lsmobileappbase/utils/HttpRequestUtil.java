/*
 * Sends HTTP GET and POST requests with HttpURLConnection and checks for a network connection.
 * Both senders build their parameters with encodeParams as url-encoded key=value pairs joined by
 * '&', and get a connection from open with the timeouts and headers set. They then read the
 * response code so that the request has gone out before the connection is returned. The connection
 * is returned still open, for the caller to read the response. isConnected can also show a network
 * error toast, posted to the main thread.
 */
package com.zaltavo.lsmobileappbase.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zaltavo.lsmobileappbase.R;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpRequestUtil {

    /**
     * In milliseconds, so 15 s. It is set separately as the connect timeout and as the read
     * timeout, so one request can wait longer than 15 s in all.
     */
    private static final int TIMEOUT = 15000;

    /**
     * Whether the device has a network connection.
     *
     * @param showMsg tell the user (network error toast) when there is none
     */
    public static boolean isConnected(final Context context, boolean showMsg) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no connection rather than throwing.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        if (!connected && showMsg) {
            // callers run on the main thread and in background tasks alike
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, R.string.networkErrorMsg, Toast.LENGTH_SHORT).show();
                }
            });
        }
        return connected;
    }

    /**
     * Sends a GET request with the params url-encoded as the query string.
     *
     * @return the connection, with the request sent (its response can be read)
     */
    public static HttpURLConnection sendGetRequest(Context context, String url,
            Map<String, String> params, Map<String, String> headers) throws IOException {
        StringBuilder buf = new StringBuilder(url);
        String query = encodeParams(params);
        if (query.length() > 0) {
            // An empty query leaves the url unchanged. Example: "a/b?x=1" with {k: "v w"} gives
            // "a/b?x=1&k=v+w", and "a/b" gives "a/b?k=v+w", because URLEncoder turns a space into
            // '+'.
            buf.append(url.indexOf('?') < 0 ? '?' : '&').append(query);
        }
        HttpURLConnection conn = open(buf.toString(), headers);
        conn.setRequestMethod("GET");
        // Reading the status forces the request to be sent now. An error status does not throw
        // here, so the caller has to check the code.
        conn.getResponseCode();
        return conn;
    }

    /**
     * Sends a POST request with the params as an application/x-www-form-urlencoded body.
     *
     * @return the connection, with the request sent (its response can be read)
     */
    public static HttpURLConnection sendPostRequest(Context context, String url,
            Map<String, String> params, Map<String, String> headers) throws IOException {
        // The body is encoded before the connection is opened so that its byte length is known for
        // fixed-length streaming.
        byte[] body = encodeParams(params).getBytes("UTF-8");
        HttpURLConnection conn = open(url, headers);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        // Sends this exact Content-Length and streams the body without buffering it. Writing a
        // different number of bytes than body.length fails.
        conn.setFixedLengthStreamingMode(body.length);
        try {
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            conn.getResponseCode();
        } catch (IOException e) {
            // On failure the connection is closed before the exception is rethrown, so the caller
            // gets either a sent request or an exception, never a half-used connection.
            conn.disconnect();
            throw e;
        }
        return conn;
    }

    private static HttpURLConnection open(String url, Map<String, String> headers) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        return conn;
    }

    private static String encodeParams(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder buf = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (buf.length() > 0) {
                    buf.append('&');
                }
                // A null value is sent as an empty one, "key=". The pairs come out in the map's
                // iteration order.
                String value = param.getValue() == null ? "" : param.getValue();
                buf.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
        }
        return buf.toString();
    }
}
