package proxy;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends requests through the local acceleration proxy while it is on and up. Requests tagged as
 * API calls always go direct; untagged and resource requests take the proxy.
 */
public final class ProxyInterceptor implements Interceptor {

    /** What a request is: the API method it calls, or a resource with its URL tag. */
    public static final class Tag {
        public final String method;
        public final String urlTag;
        public final boolean api;

        public Tag(String method, String urlTag, boolean api) {
            this.method = method;
            this.urlTag = urlTag;
            this.api = api;
        }

        /** An API call; the method is read from the request JSON's "method" field. */
        public static Tag of(String requestJson) {
            String method = "";
            try {
                JsonObject json = JsonParser.parseString(requestJson).getAsJsonObject();
                if (json.has("method")) {
                    method = json.get("method").getAsString();
                }
            } catch (Exception ignored) {
            }
            return new Tag(method, "", true);
        }
    }

    public final ProxyProvider provider;

    public ProxyInterceptor(ProxyProvider provider) {
        this.provider = provider;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Tag tag = request.tag(Tag.class);
        OkHttpClient proxied = tag != null && tag.api ? null : provider.proxiedClient();
        if (proxied == null) {
            return chain.proceed(request);
        }
        return proxied.newCall(request).execute();
    }
}
