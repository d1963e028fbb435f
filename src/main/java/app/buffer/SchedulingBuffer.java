/*
 * Subclasses q_2 with a fixed 15; the no-argument constructor passes an explicitly null Scheduler.
 */
package app.buffer;

import androidx.appcompat.app.q_2;

import rx.Scheduler;

public final class SchedulingBuffer<T, K> extends q_2 {
    public SchedulingBuffer() {
        super((Scheduler)null, 15);
    }

    public SchedulingBuffer(Scheduler scheduler) {
        super(scheduler, 15);
    }
}
