package app.vod;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.rendara.utils.HostUtil;
import com.rendara.utils.OKHttpUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import v4.MovieBatchQuery;

public final class UrlResolver {
    public AtomicBoolean kindsReady = new AtomicBoolean(false);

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

    /**
     * The VOD API request: POSTs {"method": version, "api": apiMethod, "tag", "language", "params"}
     * as JSON to the current API host and returns the reply text, or null when the request fails.
     * Without a language in the query, the one of the context is sent.
     */
    public static String post(Context context, MovieBatchQuery query, Map<String, Object> params, String apiMethod) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("method", query.version);
        body.put("api", apiMethod);
        body.put("tag", query.tag);
        String language = query.sysLanguage;
        if (TextUtils.isEmpty(language) && context != null) {
            language = LocaleHelper.getLanguageCode(context);
        }
        if (!TextUtils.isEmpty(language)) {
            body.put("language", language);
        }
        body.put("params", params);
        return OKHttpUtils.getIns().getJsonUrlStr(HostUtil.Ins().getCurApiHost(), new Gson().toJson(body));
    }
}
