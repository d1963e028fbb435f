package app.focus;

import android.view.ViewGroup;

/**
 * Posted after RIGHT leaves the right kind list: the grid opens and its selected movie takes
 * focus.
 */
public final class KindRightToMoviesRunnable implements Runnable {
    public final MainFragment.RightKindListener listener;

    public KindRightToMoviesRunnable(MainFragment.RightKindListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        MainFragment f = listener.owner;
        if (f == null || f.contentAdapter == null) return;
        f.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        int pos = f.contentAdapter.selectedPos;
        f.contentAdapter.selectPosition(pos >= 0 && pos < f.contentAdapter.itemCount ? pos : 0);
    }
}
