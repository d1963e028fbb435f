/*
 * Wraps one shared OkHttpClient behind a lazily created singleton and offers blocking helpers for
 * JSON POSTs, form POSTs and GETs. The helpers return a string, a ResponseBody, a Response or an
 * HttpResult. initNetTools must run before any request, since it builds the static client with an
 * MHttpDns resolver, the platform trust manager, HTTP/1.1 only, 30-second timeouts, no connection
 * retry and a ProxyInterceptor. release drops both the resolver and the client. Most helpers catch
 * exceptions and return null, so callers see failure only as a null result. Helpers that return a
 * ResponseBody leave reading and closing it to the caller, while the string helpers close it
 * themselves.
 */
package com.rendara.utils;

import android.content.Context;

import androidx.collection.ArrayMap;

import com.rendara.data.HttpResult;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.tls.OkHostnameVerifier;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import proxy.ProxyInterceptor;
import proxy.ProxyProvider;

public class OKHttpUtils {
    /**
     * Static, so every caller shares it; it is null until initNetTools runs and again after
     * release.
     */
    private static OkHttpClient client;
    private static OKHttpUtils okHttpUtils;

    /**
     * Creates the single instance on the first call under the class lock; the instance still needs
     * initNetTools before it can send anything.
     */
    public static OKHttpUtils getIns() {
        if (okHttpUtils == null) {
            synchronized (OKHttpUtils.class) {
                if (okHttpUtils == null) {
                    okHttpUtils = new OKHttpUtils();
                }
            }
        }
        return okHttpUtils;
    }

    /**
     * Reads and closes the body through getStrFromBody, so a null body from a failed request gives
     * null.
     */
    public String getJsonUrlStr(String url, String requestJson) {
        ResponseBody body = getJsonUrlStrBody(url, requestJson);
        return getStrFromBody(body);
    }

    private static final String TAG = OKHttpUtils.class.getSimpleName();

    /**
     * Posts requestJson as UTF-8 JSON and tags the request with a ProxyInterceptor.Tag built from
     * the same JSON so the interceptor can see it. It returns the open body for the caller to read
     * and close, or null if execute throws, which includes the case where client is still null.
     */
    public ResponseBody getJsonUrlStrBody(String url, String requestJson) {
        RequestBody requestBody = RequestBody.Companion.create(requestJson, MediaType.Companion.get("application/json; charset=utf-8"));
        ProxyInterceptor.Tag tag = ProxyInterceptor.Tag.of(requestJson);
        Request.Builder builder = new Request.Builder();
        builder.url(url).post(requestBody).tag(ProxyInterceptor.Tag.class, tag);
        Request request = builder.build();

        try {
            Response response = client.newCall(request).execute();
            printHeaders(response);
            MLog.d(TAG, String.format("url=%s code=%d", url, response.code()));
            if (response.code() != 200) {
                if (response.body() != null) {
                    try {
                        String bodystr = response.body().string();
                        MLog.d(TAG, String.format("url=%s errBody=%s", url, bodystr));
                    } catch (Exception ex) {
                    }
                }
            }
            return response.body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same JSON POST as getJsonUrlStrBody, but reads the whole body into an HttpResult together
     * with the status code. On an exception, errMsg holds the exception message and any field set
     * before the failure keeps its value, e.g. the code when only body.string() fails.
     */
    public HttpResult getJsonUrlStrNew(String url, String requestJson) {
        RequestBody requestBody = RequestBody.Companion.create(requestJson, MediaType.Companion.get("application/json; charset=utf-8"));
        ProxyInterceptor.Tag tag = ProxyInterceptor.Tag.of(requestJson);
        Request request;
        Request.Builder builder = new Request.Builder();
        builder.url(url).post(requestBody).tag(ProxyInterceptor.Tag.class, tag);
        request = builder.build();
        ResponseBody body = null;
        HttpResult hres = new HttpResult();
        try {
            Response response = client.newCall(request).execute();
            hres.setCode(response.code());
            printHeaders(response);
            MLog.d(TAG, String.format("url=%s code=%d", url, hres.getCode()));
            body = response.body();
            hres.setResult(body.string());
        } catch (Exception e) {
            e.printStackTrace();
            hres.setErrMsg(e.getMessage());
            MLog.e(TAG, "getJsonUrlStrNew " + e.getMessage());
        } finally {
            try {
                if (body != null) body.close();
            } catch (Exception e2) {
            }
            // the result is returned even when an error escapes the request
            return hres;
        }
    }


    /**
     * GET that adds every entry of headermap as a header. A null urlTag attaches no
     * ProxyInterceptor.Tag; otherwise the tag is built from urlTag. It returns the body text, or
     * null on any exception, and the body is closed in the finally block either way.
     */
    public String getResourceStr(String url, Map<String, String> headermap, String urlTag) {
        Request.Builder builder = new Request.Builder();
        int hsize = headermap == null ? 0 : headermap.size();
        if (hsize > 0) {
            for (String k : headermap.keySet()) {
                builder.addHeader(k, headermap.get(k));
            }
        }

        Request request = builder.url(url)
                .tag(ProxyInterceptor.Tag.class, urlTag == null ? null : new ProxyInterceptor.Tag("", urlTag, false))
                .build();
        Response response;
        ResponseBody body = null;
        try {
            response = client.newCall(request).execute();
            printHeaders(response);
            body = response.body();
            String bodystr = body.string();
            return bodystr;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (body != null) body.close();
            } catch (Exception ignored) {
            }
        }
        return null;
    }


    /**
     * GET with headers like getResourceStr but with no tag, returning the unread body, which the
     * caller must close.
     */
    public ResponseBody getResponseBody(String url, Map<String, String> header) {
        Request.Builder builder = new Request.Builder();
        int hsize = header == null ? 0 : header.size();
        if (hsize > 0) {
            for (String k : header.keySet()) {
                builder.addHeader(k, header.get(k));
            }
        }

        Response response = null;
        try {
            builder.url(url);
            Request request = builder.build();
            response = client.newCall(request).execute();
            printHeaders(response);
            return response.body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the body fully as a string and closes it afterwards. A null body makes string() throw,
     * which is caught and gives null.
     */
    public String getStrFromBody(ResponseBody body) {
        try {
            return body.string();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (body != null) body.close();
            } catch (Exception e2) {
            }
        }
        return null;
    }

    /**
     * Returns null when getResponse failed; printHeaders has an empty body, so passing it a null
     * response has no effect.
     */
    public ResponseBody getUrlBody(String url) {
        Response response = getResponse(url);
        printHeaders(response);
        return response == null ? null : response.body();
    }

    /**
     * A null response from getResponse makes response.body() throw inside the try, and the catch
     * then returns null.
     */
    public String getUrlStr(String url) {
        Response response = getResponse(url);
        ResponseBody body = null;
        try {
            body = response.body();
            return body.string();
        } catch (Exception e) {
            return null;
        } finally {
            if (body != null) body.close();
        }
    }


    /**
     * Empty hook called after requests; it does nothing with the headers.
     */
    public void printHeaders(Response response) {
    }

    private OKHttpUtils() {

    }

    /**
     * Rebuilds the shared client. Any earlier resolver is released first so that only one MHttpDns
     * stays live.
     */
    public void initNetTools(Context context) {

        if (mHttpDns != null) {
            mHttpDns.release();
        }
        mHttpDns = new MHttpDns(context);

        // The platform's default trust manager validates the server certificates
        X509TrustManager trustManager = null;
        SSLSocketFactory sslSocketFactory = null;
        try {
            // A null KeyStore makes the factory use the platform's default trust store; the first
            // trust manager it returns is taken as the X509 one.
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS)
                .callTimeout(30, TimeUnit.SECONDS);

        builder.dns(mHttpDns);
        // Limiting the list to HTTP/1.1 keeps OkHttp from negotiating HTTP/2.
        builder.protocols(Collections.singletonList(Protocol.HTTP_1_1));
        builder.addInterceptor(new ProxyInterceptor(ProxyProvider.create(context)));
        // A failed connection is not retried inside OkHttp, so the failure reaches the calling
        // helper.
        builder.retryOnConnectionFailure(false);

        // If the SSL setup threw, the builder keeps OkHttp's default TLS socket factory and
        // hostname verifier.
        if (sslSocketFactory != null) {
            builder.sslSocketFactory(sslSocketFactory, trustManager);
            builder.hostnameVerifier(OkHostnameVerifier.INSTANCE);
        }

        client = builder.build();
    }


    /**
     * Plain GET with no headers or tag. Any exception, including a null client, gives null instead
     * of propagating.
     */
    public Response getResponse(String url) {
        Response response = null;
        Request request = new Request.Builder().url(url).build();
        try {
            response = client.newCall(request).execute();
        } catch (Exception e) {

        }
        return response;
    }

    private MHttpDns mHttpDns;

    /**
     * After this call, every request fails until initNetTools runs again.
     */
    public void release() {
        if (mHttpDns != null) {
            mHttpDns.release();
            mHttpDns = null;
        }
        client = null;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * A non-empty formData turns the request into a form-encoded POST, and a null or empty one
     * leaves it a GET. For example, formData {a=1} sends the body a=1. The body is closed in the
     * finally block, and null is returned on any exception.
     */
    public String getJsonUrlStr(String url, ArrayMap<String, String> headmap, ArrayMap<String, String> formData) {
        Request.Builder builder = new Request.Builder();
        int hsize = headmap == null ? 0 : headmap.size();
        if (hsize > 0) {
            for (String k : headmap.keySet()) {
                builder.addHeader(k, headmap.getOrDefault(k, null));
            }
        }
        int formSize = formData == null ? 0 : formData.size();
        if (formSize > 0) {
            FormBody.Builder fbuilder = new FormBody.Builder();
            for (String k : formData.keySet()) {
                fbuilder.add(k, formData.getOrDefault(k, null));
            }
            builder.post(fbuilder.build());
        }
        Request request = builder.url(url).build();
        ResponseBody body = null;
        Response response;
        try {
            response = client.newCall(request).execute();
            MLog.d(TAG, String.format("url=%s code=%d", url, response.code()));
            body = response.body();
            String bodystr = body.string();
            return bodystr;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (body != null) body.close();
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /**
     * Header-only GET that delegates to getResourceStr without a proxy tag.
     */
    public String getUrlStr(String url, Map<String, String> headermap) {
        return getResourceStr(url, headermap, null);
    }
}
