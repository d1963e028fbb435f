package app.focus;

import android.view.ViewGroup;

/**
 * Posted after RIGHT leaves the search key grid: the result area opens and its selected result
 * takes focus.
 */
public final class FocusMoviesTask implements Runnable {
    public final SearchResultFragment.KeyItemListener listener;

    public FocusMoviesTask(SearchResultFragment.KeyItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        SearchResultFragment f = listener.fragment;
        if (f == null) return;
        f.moviesRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        int pos = f.movieAdapter.selectedPosition;
        f.movieAdapter.selectPosition(pos >= 0 && pos < f.movieAdapter.itemCount ? pos : 0);
    }
}
