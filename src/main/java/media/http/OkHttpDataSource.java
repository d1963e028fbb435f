package media.http;

import android.net.Uri;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.internal.connection.RealCall;

import report.DetailSource;
import report.EventReporter;
import report.HttpUtil;

import w2.g_2;
import w2.i_2;
import w2.k_2;
import w2.q_2;
import w2.r_2;
import w2.s_2;
import w2.t_2;
import w2.x_2;

import x2.h_2;

/**
 * A {@link g_2} that loads data over HTTP with OkHttp and can record each request in a
 * {@link DetailSource}.
 */
public final class OkHttpDataSource implements g_2 {

    public final Call.Factory callFactory;
    public final String userAgent;
    public final h_2<String> contentTypePredicate;
    public final x_2<? super g_2> transferListener;
    public final CacheControl cacheControl;
    public final t_2 defaultRequestProperties;
    public final t_2 requestProperties;

    public DetailSource reporter;
    public EventReporter.Listener eventListener;

    public i_2 dataSpec;
    public Response response;
    public InputStream responseStream;
    public volatile RealCall call;
    public boolean opened;

    public long bytesToSkip;
    public long bytesRemaining;
    public long bytesSkipped;
    public long bytesRead;
    public volatile boolean canceled;

    /**
     * @param callFactory              The {@link Call.Factory} used to execute requests.
     * @param userAgent                The User-Agent string that should be used.
     * @param contentTypePredicate     An optional predicate. If it rejects the response then a
     *                                 {@link r_2} is thrown when opening.
     * @param transferListener         An optional listener.
     * @param cacheControl             An optional {@link CacheControl} for setting the Cache-Control
     *                                 header.
     * @param defaultRequestProperties The default request properties to be sent to the server.
     */
    public OkHttpDataSource(Call.Factory callFactory, String userAgent,
                            h_2<String> contentTypePredicate,
                            x_2<? super g_2> transferListener,
                            CacheControl cacheControl,
                            t_2 defaultRequestProperties) {
        this.callFactory = callFactory;
        this.userAgent = userAgent;
        this.contentTypePredicate = contentTypePredicate;
        this.transferListener = transferListener;
        this.cacheControl = cacheControl;
        this.defaultRequestProperties = defaultRequestProperties;
        this.requestProperties = new t_2();
    }

    @Override
    public final long a(i_2 dataSpec) throws q_2 {
        // Counters and the canceled flag are reset on every open, so a reused instance starts at
        // zero and a close() from an earlier open does not cancel this one.
        this.dataSpec = dataSpec;
        this.bytesRead = 0;
        this.bytesSkipped = 0;
        this.canceled = false;

        // Reporting is per URL; when it is off, reporter stays null and every reporting step below
        // is skipped.
        if (DetailSource.isEnabled(dataSpec.a.toString())) {
            reporter = new DetailSource(dataSpec.a.toString(), eventListener);
        } else {
            reporter = null;
        }

        long position = dataSpec.d;
        long length = dataSpec.e;

        Request.Builder builder = new Request.Builder().url(dataSpec.a.toString());

        if (cacheControl != null) {
            builder.cacheControl(cacheControl);
        }

        for (Map.Entry<String, String> property : defaultRequestProperties.a().entrySet()) {
            builder.header(property.getKey(), property.getValue());
        }

        // header() replaces any earlier value, so a request property overrides a default property
        // of the same name because it is applied second.
        for (Map.Entry<String, String> property : requestProperties.a().entrySet()) {
            builder.header(property.getKey(), property.getValue());
        }

        // A Range header is sent only when the whole resource is not wanted. Position 100 and
        // length 50 give "bytes=100-149"; position 100 and length -1 give "bytes=100-".
        if (position != 0 || length != -1) {
            String rangeRequest = "bytes=" + position + "-";
            if (length != -1) {
                rangeRequest += (position + length - 1);
            }
            builder.addHeader("Range", rangeRequest);
        }

        if (userAgent != null) {
            builder.addHeader("User-Agent", userAgent);
        }

        // When bit 0 of dataSpec.g is clear, identity encoding is asked for so Content-Length and
        // range offsets count the bytes actually read.
        if ((dataSpec.g & 1) == 0) {
            builder.addHeader("Accept-Encoding", "identity");
        }

        // A non-null dataSpec.b turns the request into a POST with that body.
        if (dataSpec.b != null) {
            builder.method("POST", RequestBody.create(dataSpec.b, null, 0, dataSpec.b.length));
        }

        Request request = builder.build();
        Response response;
        ResponseBody responseBody;
        try {
            call = new RealCall((OkHttpClient) callFactory, request, false);
            // close() may have run before call was assigned and so found it null; canceling here
            // makes execute() fail instead of running.
            if (canceled) {
                call.cancel();
            }
            response = call.execute();
            this.response = response;
            responseBody = response.body();
        } catch (IOException e) {
            handleIOException(e);
            throw new q_2("Unable to connect", e, dataSpec, 1);
        }

        int code = response.code();

        if (reporter != null) {
            Charset charset;
            // The charset comes from Content-Type and falls back to UTF-8 when there is no type or
            // no charset parameter.
            if (responseBody != null && responseBody.contentType() != null) {
                charset = responseBody.contentType().charset(StandardCharsets.UTF_8);
            } else {
                charset = StandardCharsets.UTF_8;
            }
            // The reporter is locked because close() and handleIOException also write to it.
            synchronized (reporter) {
                reporter.statusCode = code;
                if (charset != null) {
                    reporter.charset = charset;
                }
            }
        }

        if (!response.isSuccessful()) {

            if (reporter != null) {
                reporter.finish();
            }

            Headers responseHeaders = response.headers();
            // Names are lower-cased and the map ignores case, so "Content-Type" and "content-type"
            // share one list.
            Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            int headerCount = responseHeaders.size();
            for (int index = 0; index < headerCount; index++) {
                String name = responseHeaders.name(index).toLowerCase(Locale.US);
                List<String> values = headers.get(name);
                if (values == null) {
                    values = new ArrayList<>(2);
                    headers.put(name, values);
                }
                values.add(responseHeaders.value(index));
            }
            // The body is closed before throwing so the connection is released.
            closeResponse();
            s_2 exception = new s_2(code, headers, dataSpec);

            throw exception;
        }

        MediaType mediaType = (responseBody == null) ? null : responseBody.contentType();
        String contentType = mediaType == null ? null : mediaType.toString();
        if (contentTypePredicate != null && !contentTypePredicate.a(contentType)) {
            closeResponse();
            throw new r_2(contentType, dataSpec);
        }

        // If we requested a range starting from a non-zero position and received a 200 rather than a
        // 206, then the server does not support range requests, and we need to skip to the position we
        // requested (after opening) its response.
        bytesToSkip = code == 200 ? dataSpec.d : 0;

        // Determine the length of the data to be read, after skipping.
        if (dataSpec.e != -1) {
            // A requested length wins over the server's Content-Length.
            bytesRemaining = dataSpec.e;
        } else {
            long contentLength = (responseBody == null) ? -1 : responseBody.contentLength();
            // With Content-Length 1000 on a 200 and 300 bytes to skip, 700 remain. An unknown
            // length stays -1.
            bytesRemaining = contentLength != -1 ? (contentLength - bytesToSkip) : -1;
        }

        responseStream = responseBody != null ? responseBody.byteStream() : null;
        // opened is set before skipping so close() still tells the listener the transfer ended if
        // the skip fails.
        opened = true;

        if (transferListener != null) {
            ((k_2) transferListener).c();
        }

        // Skipping happens inside open, so the first read already starts at the requested
        // position.
        try {
            skipInternal();
        } catch (IOException e) {
            handleIOException(e);
            throw new q_2(e);
        }

        return bytesRemaining;
    }

    @Override
    public final Uri b() {
        return response == null ? null : Uri.parse(response.request().url().toString());
    }

    /**
     * Safe to call more than once; clearing response also makes b() return null.
     */
    public final void closeResponse() {
        if (response != null) {
            if (response.body() != null) {
                response.body().close();
            }
            response = null;
        }
    }

    @Override
    public final void close() throws q_2 {
        // Set first so an open() that has not yet assigned call cancels it as soon as it does.
        canceled = true;

        if (reporter != null) {
            reporter.finish();

            synchronized (reporter) {
                reporter.canceled = true;
            }
        }

        if (call != null) {
            call.cancel();
        }
        try {
            if (responseStream != null) {
                responseStream.close();
            }
        } catch (IOException e) {
            throw new q_2(e);
        } finally {
            responseStream = null;
            closeResponse();
            if (opened) {
                opened = false;
                if (transferListener != null) {
                    ((k_2) transferListener).b();
                }
            }
        }
    }

    public final void handleIOException(IOException e) {

        if (reporter != null) {
            // This counts as canceled when close() ran, or when the call was canceled and
            // HttpUtil.isCancellation(e) is false. Canceled or interrupted failures mark the
            // reporter canceled instead of adding an error.
            boolean canceled = this.canceled || (call != null && call.isCanceled() && !HttpUtil.isCancellation(e));
            synchronized (reporter) {
                if (!canceled && !Thread.currentThread().isInterrupted()) {
                    reporter.addError(e.getClass().getSimpleName() + ": " + e.getMessage(),
                            HttpUtil.classifyError(reporter.statusCode, e, reporter.errors.size()));
                } else {
                    reporter.canceled = true;
                }
            }
        }

    }

    /**
     * Reads up to {@code readLength} bytes of data and stores them into {@code buffer}, starting at
     * index {@code offset}.
     * <p>
     * This method blocks until at least one byte of data can be read, the end of the opened range is
     * detected, or an exception is thrown.
     *
     * @param buffer     The buffer into which the read data should be stored.
     * @param offset     The start offset into {@code buffer} at which data should be written.
     * @param readLength The maximum number of bytes to read.
     * @return The number of bytes read, or -1 if the end of the opened range is reached.
     * @throws IOException If an error occurs reading from the source.
     */
    public final int readInternal(byte[] buffer, int offset, int readLength) throws IOException {
        // A zero-length read returns 0 without touching the stream or the end-of-range check.
        if (readLength == 0) {
            return 0;
        } else if (bytesRemaining != -1) {
            // bytesRemaining is never decremented; it is compared with bytesRead. With 500
            // remaining and 480 read, at most 20 bytes are read.
            long bytesRemaining = this.bytesRemaining - bytesRead;
            if (bytesRemaining == 0) {
                if (reporter != null) {
                    reporter.finish();
                }
                return -1;
            }
            readLength = (int) Math.min(readLength, bytesRemaining);
        }

        int read = responseStream == null ? -1 : responseStream.read(buffer, offset, readLength);
        if (read == -1) {
            // With a known length, an early end of stream is an error; with an unknown length, it
            // is the normal end.
            if (bytesRemaining != -1) {
                // The server closed the connection having not sent sufficient data.
                throw new EOFException();
            }
            if (reporter != null) {
                reporter.finish();
            }
            return -1;
        }

        bytesRead += read;
        if (reporter != null) {
            reporter.onRead(buffer, offset, read);
        }

        if (transferListener != null) {
            ((k_2) transferListener).a(read);
        }
        return read;
    }

    /**
     * Skips any bytes that need skipping. Else does nothing.
     *
     * @throws InterruptedIOException If the thread is interrupted during the operation.
     * @throws EOFException           If the end of the input stream is reached before the bytes are
     *                                skipped.
     */
    public final void skipInternal() throws IOException {
        if (bytesSkipped == bytesToSkip) {
            return;
        }

        // Skips in chunks of up to 4096 bytes through one buffer. Skipping 10000 bytes takes at
        // least three reads: 4096, 4096 and 1808.
        byte[] skipBuffer = new byte[4096];
        while (bytesSkipped != bytesToSkip) {
            int readLength = (int) Math.min(bytesToSkip - bytesSkipped, 4096);
            int read = responseStream == null ? -1 : responseStream.read(skipBuffer, 0, readLength);
            // Skipped bytes were still transferred, so they go to the reporter and listener.
            if (reporter != null) {
                if (read > 0) {
                    reporter.onRead(skipBuffer, 0, read);
                }
            }
            // The interrupt flag is checked after each chunk, so a long skip can be stopped
            // between reads.
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedIOException();
            }
            if (read == -1) {
                throw new EOFException();
            }
            bytesSkipped += read;
            if (transferListener != null) {
                ((k_2) transferListener).a(read);
            }
        }
    }

    @Override
    public final int read(byte[] buffer, int offset, int readLength) throws q_2 {
        try {
            return readInternal(buffer, offset, readLength);
        } catch (IOException e) {
            handleIOException(e);
            throw new q_2(e);
        }
    }
}
