package app.vod;

import core.Task;
import functions.Function;
import internal.ValueSuppliers;
import app.proxy.Scheduler;
import scheduling.TaskScheduler;
import schedulers.IoSchedulers;
import tasks.DelayTask;
import tasks.ErrorTask;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Each error yields a 3000 ms delay task, or the error itself once the shared count passes 3.
 */
public final class RetryWithDelay implements Function {
	public final Scheduler retryState;
	
	//retries up to 3 times with a 3000 ms delay, then emits the error
	@Override
	public final Object apply(Object object) {
		Throwable throwable = (Throwable) object;
		Task<Long> execTask;
		
		// The count lives in retryState and is only ever incremented here, so it spans every error
		// that shares that object.
		if (
				++this.retryState.retryCount
				<= 3
		) {
			 TimeUnit unit = TimeUnit.MILLISECONDS;
			 TaskScheduler scheduler = IoSchedulers.DEFAULT;
			 Objects.requireNonNull(unit, "unit is null");
             Objects.requireNonNull(scheduler, "scheduler is null");
             long delay = Math.max(3000, 0L);
             execTask = new DelayTask(delay, scheduler);
            } else {
               Objects.requireNonNull(
            		   throwable,
            		   "throwable is null"
        		   );
               // The fourth and later errors re-emit the original throwable.
               ValueSuppliers.Constant supplier = new ValueSuppliers.Constant<>(throwable);
               execTask = new ErrorTask<>(supplier);
            }
            return execTask;
         }
	
	public RetryWithDelay(Scheduler retryState) {
		super();
		this.retryState = retryState;
	}
}
