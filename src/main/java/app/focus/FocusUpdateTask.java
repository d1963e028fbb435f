/*
 * Runnable that adjusts focus on the page reached through a KeyListener's owner, chosen by an
 * action code. Actions 0 and 1 behave the same: they set the content root to
 * FOCUS_BEFORE_DESCENDANTS and focus the movie adapter's current position. Any other code clears
 * the adapter's focused flag, sets the same mode on the details root and focuses favButton.
 */
package app.focus;

import android.view.ViewGroup;

import app.adapter.MovieListAdapter;
import app.view.ViewUtils;

public final class FocusUpdateTask implements Runnable {

    public final int action;
    public final MovieDetailPage.KeyListener host;

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                MovieDetailPage.KeyListener listener = host;
                listener.owner.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                MovieListAdapter adapter = listener.owner.movieAdapter;
                // currentPosition is read when the task runs, not when it is built, so a position
                // change made before the task runs is the one focused.
                adapter.focusPosition(adapter.currentPosition);
                return;
            }
            case 1: {
                MovieDetailPage.KeyListener listener = host;
                listener.owner.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                MovieListAdapter adapter = listener.owner.movieAdapter;
                adapter.focusPosition(adapter.currentPosition);
                return;
            }
            default: {
                MovieDetailPage.KeyListener listener = host;
                listener.owner.movieAdapter.setFocused(false);
                listener.owner.detailsRoot.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                ViewUtils.setFocus(listener.owner.favButton, true, true);
            }
        }
    }

    public FocusUpdateTask(MovieDetailPage.KeyListener listener, int action) {
        this.action = action;
        this.host = listener;
    }
}
