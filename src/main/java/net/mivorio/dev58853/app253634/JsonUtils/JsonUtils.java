/*
 * Sends form posts through one shared OkHttp client with 30-second connect and read timeouts.
 * Sharing one client lets calls reuse its connection pool.
 */
package net.mivorio.dev58853.app253634.JsonUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Network calls to the backend.
 */
public class JsonUtils {

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * Posts the body to url and returns the reply's text. Blocks, so it must not run on the UI
     * thread. A reply that is no success throws like a failed connection.
     */
    public static String okhttpPost(String url, RequestBody body) throws IOException {
        Request request = new Request.Builder().url(url).post(body).build();
        // try-with-resources closes the response, and releases its connection, even when the
        // status check throws.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " from " + url);
            }
            // The whole body is read into memory as text before the response closes.
            return response.body().string();
        }
    }
}
