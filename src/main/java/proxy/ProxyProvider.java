package proxy;

import android.content.Context;

import com.utils.AppMain;

import java.net.InetSocketAddress;
import java.net.Proxy;

import app.proxy.XrayProxyManager;
import okhttp3.OkHttpClient;

/** Gives the HTTP client a way through the local acceleration proxy while it is on and up. */
public final class ProxyProvider {
    public final Context context;
    private OkHttpClient proxiedClient;
    private int proxiedPort;

    private ProxyProvider(Context context) {
        this.context = context;
    }

    public static ProxyProvider create(Context context) {
        return new ProxyProvider(context.getApplicationContext());
    }

    /**
     * A client that sends through the local proxy; null while playback acceleration is off or the
     * proxy does not answer.
     */
    public synchronized OkHttpClient proxiedClient() {
        if (!AppMain.isPlaybackAccelerationEnabled() || !XrayProxyManager.Companion.getSharedInstance().isProxyPortOpen()) {
            return null;
        }
        int port = XrayProxyManager.Companion.getProxyPort();
        if (proxiedClient == null || proxiedPort != port) {
            proxiedClient = new OkHttpClient.Builder()
                    .proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port)))
                    .build();
            proxiedPort = port;
        }
        return proxiedClient;
    }
}
