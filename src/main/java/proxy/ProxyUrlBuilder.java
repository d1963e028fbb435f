package proxy;

import app.proxy.LocalProxy;

/** LocalProxy.buildUrl under the name the VOD detail screen uses. */
public final class ProxyUrlBuilder {
    public static String build(String path) {
        return LocalProxy.buildUrl(path);
    }
}
