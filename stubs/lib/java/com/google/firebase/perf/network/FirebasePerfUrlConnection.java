// Stand-in for Firebase Performance (com.google.firebase.perf.network.FirebasePerfUrlConnection): no tracing, hands through.
package com.google.firebase.perf.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class FirebasePerfUrlConnection {
    /** Returns the connection unchanged. */
    public static Object instrument(Object connection) {
        return connection;
    }

    /** The URL's own stream. */
    public static InputStream openStream(URL url) throws IOException {
        return url.openStream();
    }
}
