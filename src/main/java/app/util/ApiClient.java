/*
 * Sends form-encoded HTTP POST requests and returns the reply text. Every public request method
 * passes straight to post, so they differ only in name.
 */
package app.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts form parameters to the server and answers the reply's text.
 */
public class ApiClient {

    /** The other names callers post under. */
    public String request(String url, Map<String, String> params) {
        return post(url, params);
    }

    public String sendRequest(String url, Map<String, String> params) {
        return post(url, params);
    }

    public String performRequest(String url, Map<String, String> params) {
        return post(url, params);
    }

    public String fetch(String url, Map<String, String> params) {
        return post(url, params);
    }

    public String send(String url, Map<String, String> params) {
        return post(url, params);
    }

    public String makeRequest(String url, Map<String, String> params) {
        return post(url, params);
    }

    /**
     * Posts the parameters, URL-encoded, and returns the reply body; null when the request
     * fails.
     */
    public String post(String url, Map<String, ?> params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            // Pairs are joined with '&' in the map's iteration order, with keys and values
            // URL-encoded as UTF-8. E.g. an insertion-ordered {"q": "a b", "n": 2} gives
            // "q=a+b&n=2". A null value is sent as the text "null".
            for (Map.Entry<String, ?> e : params.entrySet()) {
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Each limit is 15 seconds; a timeout throws and ends in the null return below.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            // For status 400 and above the error stream is read, so an error reply's body comes
            // back as text rather than null; only an exception gives null.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) reply.write(buf, 0, n);
                in.close();
            }
            // When there is no stream the buffer stays empty, so the result is an empty string.
            return reply.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs after the return and after the catch, so the connection is released on every
            // path once it was opened.
            if (conn != null) conn.disconnect();
        }
    }
}
