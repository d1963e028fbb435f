/*
 * Glide DataFetcher that loads an image as an InputStream through an OkHttp Call.Factory, adding
 * extra headers to the request. loadData builds and enqueues the call and stores the callback.
 * onResponse or onFailure later report through that callback, and cleanup closes what onResponse
 * opened. cancel can run while the call is in flight, which is why the call field is volatile.
 */
package ui.detail;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Objects;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Glide fetcher that loads an image stream over HTTP with extra caller-supplied headers. It
 * registers itself to receive the call's completion through onFailure and onResponse.
 */
public final class HeaderStreamFetcher implements DataFetcher<InputStream>, Callback {

    public final Call.Factory callFactory;
    public final GlideUrl glideUrl;
    public ResponseBody response;
    public InputStream responseStream;
    public DataCallback<? super InputStream> callback;
    public volatile Call call;
    /**
     * Extra headers sent after the GlideUrl's own headers; null means none.
     */
    public Map<String, String> headers;

    public HeaderStreamFetcher(Call.Factory factory, GlideUrl url, Map<String, String> headers) {
        this.callFactory = factory;
        this.glideUrl = url;
        this.headers = headers;
    }

    @Override
    public final void loadData(Priority priority, final DataCallback<? super InputStream> callback) {
        try {
            final Request.Builder builder = new Request.Builder();
            builder.url(glideUrl.toStringUrl());
            for (Map.Entry<String, String> e : glideUrl.getHeaders().entrySet()) {
                // addHeader appends, so a name present in both maps is sent twice rather than
                // replaced.
                builder.addHeader(e.getKey(), e.getValue());
            }
            if (headers != null) {
                for(Map.Entry<String, String> e : headers.entrySet()) {
                    builder.addHeader(e.getKey(), e.getValue());
                }
            }
            final Request httpRequest = builder.build();
            // The callback is stored before enqueue so that onResponse and onFailure, which run
            // when the call completes, can find it.
            this.callback = callback;
            call = callFactory.newCall(httpRequest);
            // The result arrives later through onFailure on an IOException, or through onResponse.
            call.enqueue(this);
        } catch (final Exception e) {
            // A failure while building or enqueuing the request is reported at once through the
            // callback passed in.
            callback.onLoadFailed(e);
        }
    }

    @Override
    public final void cleanup() {
        try {
            if (responseStream != null) {
                responseStream.close();
            }
        } catch (final IOException e) {
            // no-op
        }
        // Closing the body releases the response even when no stream was opened, as after an HTTP
        // error.
        if (response != null) {
            response.close();
        }
        // Dropped so a finished load keeps no reference to Glide's callback.
        callback = null;
    }

    @Override
    public final void cancel() {
        // Reads the volatile field once, so the null check and cancel act on the same call.
        final Call local = call;
        if (local != null) { local.cancel(); }
    }

    @Override
    public final Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public final DataSource getDataSource() {
        return DataSource.REMOTE;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        callback.onLoadFailed(e);
    }

    @Override
    public final void onResponse(Call call, Response response) {
        // Stored even for an unsuccessful status so that cleanup can close it.
        this.response = response.body();

        if (response.isSuccessful()) {
            final long contentLength = Objects.requireNonNull(this.response, "Argument must not be null").contentLength();
            // The body stream is wrapped with the length the response reports.
            responseStream = ContentLengthInputStream.obtain(this.response.byteStream(), contentLength);
            callback.onDataReady(responseStream);
        } else {
            final int code = response.code();
            // Any status outside 200–299, such as 404, becomes an HttpException carrying that
            // code.
            callback.onLoadFailed(new HttpException(response.message(), code));
        }
    }
}
