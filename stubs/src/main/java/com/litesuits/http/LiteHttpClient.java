// Stand-in for LiteHttp's LiteHttpClient: sends a Request over HTTP with HttpURLConnection,
// synchronously on the calling thread, and returns the Response (never throws).
// Not the vendor's code: written from the project's callers, holding only what they use.
package com.litesuits.http;

import android.content.Context;

import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.content.UrlEncodedFormBody;
import com.litesuits.http.response.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Sends the request on the calling thread and returns every outcome as a Response: a non-2xx
 * status carries the error stream's text, and an I/O error gives status 0.
 */
public class LiteHttpClient {

    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 20000;

    /**
     * The context goes unused here and no Apache HttpClient is built, whereas the library's
     * factory of this name builds its client on Apache HttpClient.
     */
    public static LiteHttpClient newApacheHttpClient(Context context) {
        return new LiteHttpClient();
    }

    public Response execute(Request request) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod(request.getMethod().name().toUpperCase(Locale.US));
            UrlEncodedFormBody body = request.getHttpBody();
            if (body != null) {
                byte[] bytes = body.getBytes();
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", body.getContentType());
                conn.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            }
            int status = conn.getResponseCode();
            boolean ok = status >= 200 && status < 300;
            String text = read(ok ? conn.getInputStream() : conn.getErrorStream());
            HttpException failure = ok ? null : new HttpException("HTTP " + status, null);
            return new Response(status, text, failure);
        } catch (IOException | RuntimeException e) {
            return new Response(0, null, new HttpException(String.valueOf(e.getMessage()), e));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
