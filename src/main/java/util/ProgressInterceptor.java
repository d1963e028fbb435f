/*
 * Swaps each response body for a ProgressBody, which passes the content type and length through to
 * the real body and counts bytes as the caller reads through source(). Progress is reported on
 * whatever thread consumes the body, and only while it is consumed. A body that is never read
 * reports nothing.
 */
package util;

import java.io.IOException;

import callback.ProgressCallback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Wraps each response body so that reading it reports the bytes read so far to the callback.
 */
public final class ProgressInterceptor implements Interceptor {

    public final ProgressCallback callback;

    public ProgressInterceptor(ProgressCallback callback) {
        this.callback = callback;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        return response.newBuilder().body(new ProgressBody(response.body(), this.callback)).build();
    }

    public static final class ProgressBody extends ResponseBody {

        public final ResponseBody body;

        public final ProgressCallback callback;

        public BufferedSource source;

        public ProgressBody(ResponseBody body, ProgressCallback callback) {
            this.body = body;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // The counting source is built once and cached, so every source() call shares one
            // running total.
            if (null == source) {
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    long totalRead = 0L;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long read = super.read(sink, byteCount);
                        if (read != -1) {
                            totalRead += read;
                        }
                        // This runs on every read, including the final one that returns -1, so the
                        // last total is reported twice. For example, 10000 bytes read as 8192 then
                        // 1808 reports 8192, 10000 and 10000. contentLength() is -1 when the
                        // length is unknown.
                        callback.onProgress(totalRead, contentLength());
                        return read;
                    }
                });
            }
            return source;
        }
    }
}
