package app.focus;

import android.view.ViewGroup;

/**
 * Posted after LEFT leaves the search results: the key grid opens and its selected key takes
 * focus.
 */
public final class FocusKeyListTask implements Runnable {
    public final SearchResultFragment.MovieItemListener listener;

    public FocusKeyListTask(SearchResultFragment.MovieItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        SearchResultFragment f = listener.fragment;
        if (f == null) return;
        f.keyRootContainer.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        f.keyAdapter.focusItem(f.keyAdapter.selectedPosition);
    }
}
