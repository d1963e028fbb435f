package stream;

import app.vod.RetryWithDelay;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * The retryWhen handler of the VOD streams: each error is retried after a delay, up to the limit
 * RetryWithDelay keeps in retryCount, which counts every error of the stream it serves.
 */
public final class StreamHandler implements Function<Observable<Throwable>, ObservableSource<?>> {
    public int retryCount;

    @Override
    public ObservableSource<?> apply(Observable<Throwable> errors) {
        return errors.flatMap(new RetryWithDelay(this));
    }
}
