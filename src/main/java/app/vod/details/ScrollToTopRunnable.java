/*
 * Posted task that lets the history fragment's movie list root give focus to its children first
 * and scrolls the movie adapter back to position 0.
 */
package app.vod.details;

import android.view.ViewGroup;

import app.vod.ui2.VodHistoryFragment;

public final class ScrollToTopRunnable implements Runnable {
    public final VodHistoryFragment.FocusCallback owner;
    public ScrollToTopRunnable(final VodHistoryFragment.FocusCallback callback) {
        owner = callback;
    }
    @Override
    public final void run() {
        owner.fragment.movieRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        owner.fragment.movieAdapter.scrollToPosition(0);
    }
}
