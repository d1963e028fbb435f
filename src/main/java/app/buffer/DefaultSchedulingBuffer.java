/*
 * Subclasses q_2 and passes it a fixed 15, with or without a given Scheduler.
 */
package app.buffer;

import androidx.appcompat.app.q_2;

import rx.Scheduler;

public final class DefaultSchedulingBuffer extends q_2 {
    public DefaultSchedulingBuffer() {
        super(15);
    }

    public DefaultSchedulingBuffer(Scheduler scheduler) {
        super(scheduler, 15);
    }
}
