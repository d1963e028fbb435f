package app.proxy;

/** Play URLs through the local acceleration proxy. */
public final class LocalProxy {
    /** The VOD path on the local proxy, which relays it through the tunnel. */
    public static String buildUrl(String path) {
        return XrayProxyManager.Companion.getProxyUrl() + path;
    }
}
