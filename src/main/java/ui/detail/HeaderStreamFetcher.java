package ui.detail;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Objects;

import m6.a0_2;
import m6.c0_2;
import m6.r_2;
import m6.x_2;

/**
 * Glide fetcher that loads an image stream over HTTP with extra caller-supplied headers. It
 * registers itself to receive the call's completion through e and c.
 */
public final class HeaderStreamFetcher implements DataFetcher<InputStream>, m6.e_2 {

    public final m6.d_2.a_2 callFactory;
    public final x0.f_2 glideUrl;
    public c0_2 response;
    public n1.c_2 responseStream;
    public DataCallback<? super InputStream> callback;
    public volatile m6.d_2 call;
    public Map<String, String> headers;

    public HeaderStreamFetcher(m6.d_2.a_2 factory, x0.f_2 gUrl, Map<String, String> headers) {
        this.callFactory = factory;
        this.glideUrl = gUrl;
        this.headers = headers;
    }

    @Override
    public final void loadData(Priority priority, final DataCallback<? super InputStream> callback) {
        try {
            final x_2.a_2 builder = new x_2.a_2();
            builder.h(glideUrl.e());
            // The URL's own headers are added first and the extra headers after, so both sets
            // reach the request in that order.
            for (Map.Entry<String, String> e : glideUrl.d().entrySet()) {
                builder.a(e.getKey(), e.getValue());
            }
            if (headers != null) {
                for(Map.Entry<String, String> e : headers.entrySet()) {
                    builder.a(e.getKey(), e.getValue());
                }
            }
            final x_2 httpRequest = builder.b();
            // The callback is stored before the call starts because both completion methods read
            // it.
            this.callback = callback;
            call = callFactory.a(httpRequest);
            // The result arrives later through e on an IOException, or through c with a response.
            call.g(this);
        } catch (final Exception e) {
            return;
        }
    }

    @Override
    public final void cleanup() {
        // A failed stream close is ignored so the response is still closed and the callback still
        // cleared.
        try {
            if (responseStream != null) {
                responseStream.close();
            }
        } catch (final IOException e) {
            // no-op
        }
        if (response != null) {
            response.close();
        }
        callback = null;
    }

    @Override
    public final void cancel() {
        // Reads the volatile field once, so the null check and the cancel act on the same call.
        final m6.d_2 local = call;
        if (local != null) { local.cancel(); }
    }

    @Override
    public final Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public final r0.a_2 getDataSource() {
        return r0.a_2.REMOTE;
    }

    @Override
    public final void e(m6.d_2 call, IOException e) {
        callback.onLoadFailed(e);
    }

    @Override
    public final void c(m6.d_2 call, a0_2 response) {
        // Stored before the success check so cleanup closes it on both paths.
        this.response = response.i;

        if (response.g()) {
            final long contentLength = Objects.requireNonNull(this.response, "Argument must not be null").g();
            // The stream is sized by the reported length and handed to the callback. Cleanup
            // closes it later.
            responseStream = new n1.c_2(this.response.b(), contentLength);
            callback.onDataReady(responseStream);
        } else {
            final r_2 request_headers = response.c.c;
            for(String name : request_headers.c()) {
                final String v = request_headers.f(name).get(0);
            }

            final r_2 network_headers = response.h;
            for(String name : network_headers.c()) {
                final String v = network_headers.f(name).get(0);
            }

            final int code = response.f;
            // A non-success response is reported as a failure carrying its status code.
            callback.onLoadFailed(new f7.b_2(response.e, code, null));
        }
    }
}
