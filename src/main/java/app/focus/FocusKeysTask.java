package app.focus;

import android.view.ViewGroup;

import util.ViewUtils;

/**
 * Posted after UP leaves the search key grid: the tab of the current key layout (full or T9)
 * takes focus.
 */
public final class FocusKeysTask implements Runnable {
    public final SearchResultFragment.KeyItemListener listener;

    public FocusKeysTask(SearchResultFragment.KeyItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        SearchResultFragment f = listener.fragment;
        if (f == null) return;
        f.keyRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        ViewUtils.setFocusState(f.keyType == 0 ? f.fullKeyTab : f.t9Tab, true, true);
    }
}
