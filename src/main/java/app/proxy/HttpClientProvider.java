package app.proxy;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** A plain client for the proxy's own config fetch: it never goes through the local proxy. */
public final class HttpClientProvider {
    private static OkHttpClient client;

    public static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
}
