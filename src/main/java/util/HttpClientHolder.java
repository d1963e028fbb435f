package util;

import okhttp3.OkHttpClient;

/**
 * The shared OkHttp client; callers derive their own clients from it with newBuilder().
 */
public final class HttpClientHolder {

    public static OkHttpClient client = new OkHttpClient();
}
