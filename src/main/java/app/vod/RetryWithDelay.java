/*
 * Decides, for each error it receives, whether to retry after a delay or to give up. Attempts are
 * counted in the retryCount of a StreamHandler passed in and shared with the caller. Each error
 * becomes either a timer observable, the retry signal, or an error observable carrying the
 * throwable.
 */
package app.vod;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import stream.StreamHandler;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class RetryWithDelay implements Function {
	public final StreamHandler retryState;
	
	//retries up to 3 times with a 3000 ms delay, then emits the error
	@Override
	public final Object apply(Object object) {
		Throwable throwable = (Throwable) object;
		Observable<Long> execTask;
		
		// Pre-increment: calls one to three get a timer, and the fourth and later get the error;
		// the count is never reset here.
		if (
				++this.retryState.retryCount
				<= 3
		) {
			 TimeUnit unit = TimeUnit.MILLISECONDS;
			 Scheduler scheduler = Schedulers.computation();
			 Objects.requireNonNull(unit, "unit is null");
             Objects.requireNonNull(scheduler, "scheduler is null");
             // Math.max only keeps the delay non-negative, so it is always 3000 ms, emitted on the
             // computation scheduler.
             long delay = Math.max(3000, 0L);
             execTask = Observable.timer(delay, unit, scheduler);
            } else {
               Objects.requireNonNull(
            		   throwable,
            		   "throwable is null"
        		   );
               execTask = Observable.error(throwable);
            }
            return execTask;
         }
	
	public RetryWithDelay(StreamHandler retryState) {
		super();
		this.retryState = retryState;
	}
}
