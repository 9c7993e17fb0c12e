package com.dalleria.omnione.core.util.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Posts JSON (or other text) bodies over HTTP and returns the answer body.
 */
public class HttpClient {
    /** Read timeout in milliseconds. */
    public static int READ_TIMEOUT = 30000;

    public HttpClient() {
    }

    /**
     * POSTs {@code body} (UTF-8, application/json) to {@code url}.
     * @return the answer body of a 2xx answer
     * @throws HttpException with the status and body of any other answer, or with the IOException as cause
     */
    public String send(String url, String body) throws HttpException {
        HttpURLConnection conn = null;
        try {
            // A malformed URL throws MalformedURLException, an IOException, so it counts as an I/O
            // failure and the list send moves on to the next URL.
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            // Only the read timeout is set; connecting waits as long as the platform default
            // allows.
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // Closing the stream before getResponseCode ends the request body.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            if (code >= 200 && code < 300) {
                return read(conn.getInputStream());
            }
            // getErrorStream can be null when there is no body; read then gives "".
            throw new HttpException(code, read(conn.getErrorStream()));
        } catch (IOException e) {
            // The IOException becomes the cause; the list send relies on that to tell I/O failures
            // from error answers.
            throw new HttpException(url + ": " + e, e);
        } finally {
            if (conn != null) {
                // Runs on every path, success, error answer or exception.
                conn.disconnect();
            }
        }
    }

    /**
     * Sends to {@code baseUrl + subUrl} for each base URL in turn, moving on after an I/O failure.
     * An error answer ends the loop.
     */
    public String send(List<String> baseUrls, String subUrl, String body) throws HttpException {
        HttpException last = null;
        for (String baseUrl : baseUrls) {
            try {
                // subUrl is appended as is, so the slash between the two parts must come from one
                // of them.
                return send(baseUrl + subUrl, body);
            } catch (HttpException e) {
                // An error answer came from a reachable server, so the other URLs are not tried.
                if (!(e.getCause() instanceof IOException)) {
                    throw e;
                }
                last = e;
            }
        }
        // An empty list gets an I/O failure of its own, so callers still see an HttpException with
        // a cause.
        throw last != null ? last : new HttpException("no server URL", new IOException("no server URL"));
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        // The stream is closed even when reading fails.
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The body is decoded as UTF-8 whatever charset the answer names.
            is.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }
}
