package app.vod;

import android.text.TextUtils;

import com.rendara.utils.HostUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public final class UrlResolver {
    public AtomicBoolean inProgress = new AtomicBoolean(false);

    /**
     * Joins a relative path to the current data host with exactly one slash; for example, "base/"
     * and "img/a.jpg" give "base/img/a.jpg". Paths starting with "http", an empty path or an empty
     * host return the path unchanged.
     */
    public static String resolveUrl(String path) {
        String baseUrl = HostUtil.Ins().getCurDataHost();

        if (!TextUtils.isEmpty(path) && !path.startsWith("http") && !TextUtils.isEmpty(baseUrl)) {
            if (!path.startsWith("/")) {
               path = "/" + path;
            }
            if (baseUrl.endsWith("/")) {
               baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
            }
            path = baseUrl + path;
        }
        return path;
    }
}
