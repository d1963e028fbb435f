package com.rendara.utils;

import android.content.Context;
import android.text.TextUtils;

import com.rendara.R;
import com.rendara.data.Dev;

import java.util.ArrayList;
import java.util.List;

/**
 * The server addresses: the sign-in API hosts (from the inner host setting, a list separated by
 * commas, the last host that worked first), the data host (images, update files) and the vod host,
 * each rotated when a host fails.
 * <p>
 * The system property {@code skytv.server} (a base url such as http://127.0.0.1:8765) points every
 * server address at one server: {@link #redirect(String)} puts it in place of a url's
 * scheme://host[:port], and the host lists start from it.
 */
public class HostUtil {
    public static final String SERVER_PROPERTY = "skytv.server";

    private static HostUtil instance;

    private final List<String> apiHosts = new ArrayList<>();
    private final List<String> dataHosts = new ArrayList<>();
    private int apiIndex;
    private int dataIndex;
    private String specApiHost;
    private boolean ready;

    public static HostUtil Ins() {
        if (instance == null) {
            synchronized (HostUtil.class) {
                if (instance == null) {
                    instance = new HostUtil();
                }
            }
        }
        return instance;
    }

    /**
     * With the skytv.server property set, returns url with its scheme://host[:port] (or, for a bare
     * "host[:port][/path]", its host[:port]) replaced by the property's value, path and query kept.
     * Without it, returns url unchanged.
     */
    public static String redirect(String url) {
        String base = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(base) || TextUtils.isEmpty(url)) {
            return url;
        }
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        int start = url.indexOf("://");
        start = start < 0 ? 0 : start + 3;
        int end = url.length();
        for (int i = start; i < url.length(); i++) {
            char ch = url.charAt(i);
            if (ch == '/' || ch == '?' || ch == '#') {
                end = i;
                break;
            }
        }
        return base + url.substring(end);
    }

    /** The scheme://host[:port] part of a url. */
    private static String origin(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        int start = url.indexOf("://");
        start = start < 0 ? 0 : start + 3;
        int slash = url.indexOf('/', start);
        return slash < 0 ? url : url.substring(0, slash);
    }

    /** Builds the host lists from the inner host setting and the api host saved by the last sign-in. */
    public synchronized void init(Context ctx, String innerHost) {
        apiHosts.clear();
        dataHosts.clear();
        apiIndex = dataIndex = 0;
        specApiHost = null;
        if (ctx != null) {
            specApiHost = AppAdapter.getInstance().getStr(ctx.getString(R.string.cache_spec_api_hosts));
        }
        if (!TextUtils.isEmpty(specApiHost)) {
            apiHosts.add(redirect(specApiHost));
        }
        if (!TextUtils.isEmpty(innerHost)) {
            for (String h : innerHost.split(",")) {
                String host = redirect(h.trim());
                if (!TextUtils.isEmpty(host) && !apiHosts.contains(host)) {
                    apiHosts.add(host);
                }
            }
        }
        String base = System.getProperty(SERVER_PROPERTY);
        if (apiHosts.isEmpty() && !TextUtils.isEmpty(base)) {
            apiHosts.add(base);
        }
        for (String h : apiHosts) {
            String data = origin(h);
            if (!dataHosts.contains(data)) {
                dataHosts.add(data);
            }
        }
        ready = !apiHosts.isEmpty();
    }

    private void ensureReady() {
        if (!ready) {
            init(null, Dev.Ins().getInnerHost());
        }
    }

    public synchronized String getCurApiHost() {
        ensureReady();
        return apiHosts.isEmpty() ? "" : apiHosts.get(apiIndex % apiHosts.size());
    }

    public synchronized int getApiHostNum() {
        ensureReady();
        return apiHosts.size();
    }

    public synchronized void switchNextApiHost() {
        ensureReady();
        if (!apiHosts.isEmpty()) {
            apiIndex = (apiIndex + 1) % apiHosts.size();
        }
    }

    /** True while no api host has been recorded as the one that works. */
    public synchronized boolean getApiHostsNoDataApi() {
        return TextUtils.isEmpty(specApiHost);
    }

    /** Records host as the api host that works and makes it the current one. */
    public synchronized void setHostForCurApi(String host) {
        if (TextUtils.isEmpty(host)) {
            return;
        }
        ensureReady();
        specApiHost = host;
        int i = apiHosts.indexOf(host);
        if (i < 0) {
            apiHosts.add(0, host);
            i = 0;
        }
        apiIndex = i;
    }

    /** Makes the data host the one that serves the given api host. */
    public synchronized void syncApiAndDataHost(String apiHost) {
        if (TextUtils.isEmpty(apiHost)) {
            return;
        }
        ensureReady();
        String data = origin(apiHost);
        int i = dataHosts.indexOf(data);
        if (i < 0) {
            dataHosts.add(0, data);
            i = 0;
        }
        dataIndex = i;
    }

    public synchronized String getCurDataHost() {
        ensureReady();
        return dataHosts.isEmpty() ? "" : dataHosts.get(dataIndex % dataHosts.size());
    }

    public synchronized void switchNextDataHost() {
        ensureReady();
        if (!dataHosts.isEmpty()) {
            dataIndex = (dataIndex + 1) % dataHosts.size();
        }
    }

    /** The host that serves the play urls; it is the current data host. */
    public synchronized String getCurVodHost() {
        return getCurDataHost();
    }

    public synchronized void release() {
        apiHosts.clear();
        dataHosts.clear();
        apiIndex = dataIndex = 0;
        specApiHost = null;
        ready = false;
        synchronized (HostUtil.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
