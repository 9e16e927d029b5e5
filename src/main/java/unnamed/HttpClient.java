/*
 * Each post opens and closes its own connection, and both timeouts use the single value set on the
 * Builder.
 */
package unnamed;

import android.util.Base64;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/**
 * Posts request bodies over HttpURLConnection, with one timeout for connecting and reading.
 */
public final class HttpClient {
    private final int timeoutMillis;

    private HttpClient(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public static final class Builder {
        /**
         * Zero until setTimeout is called, and HttpURLConnection reads a zero timeout as no
         * timeout.
         */
        private long timeoutMillis;

        public Builder setTimeout(long timeout, TimeUnit unit) {
            // For example, 30 seconds becomes 30000 milliseconds.
            timeoutMillis = unit.toMillis(timeout);
            return this;
        }

        public HttpClient build() {
            // Narrowed to int because the connection's setters take int.
            return new HttpClient((int) timeoutMillis);
        }
    }

    /**
     * Posts the content as the media type, with basic authentication when a login is given, and
     * returns the response code.
     */
    public int post(URL url, MediaType mediaType, String content, String login, String password) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            connection.setRequestMethod("POST");
            // Turns on the request body; the bytes are sent when the output stream is written and
            // closed.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", mediaType.toString());
            if (login != null) {
                // A null password becomes empty, so the header still has the form "login:".
                String credentials = login + ":" + (password == null ? "" : password);
                connection.setRequestProperty("Authorization", "Basic "
                        + Base64.encodeToString(credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(content.getBytes(StandardCharsets.UTF_8));
            }
            // Error statuses come back as codes; only a failed connection or I/O throws.
            return connection.getResponseCode();
        } finally {
            // Runs on both success and failure, so no connection is left open.
            connection.disconnect();
        }
    }
}
