/*
 * Starts a horizontal scroll of a MarqueeTextView from its current offsetX by a fixed distance and
 * duration, then invalidates the view and clears its pending flag.
 */
package ui.detail;

import com.views.MarqueeTextView;

public final class MarqueeScrollRunnable implements Runnable {
    public final MarqueeTextView view;
    public final int distance;
    public final int duration;

    public MarqueeScrollRunnable(MarqueeTextView view, int distance, int duration) {
        this.view = view;
        this.distance = distance;
        this.duration = duration;
    }

    @Override
    public final void run() {
        view.scroller.startScroll(view.offsetX, 0, distance, 0, duration);
        view.invalidate();
        view.pending = false;
    }

}
