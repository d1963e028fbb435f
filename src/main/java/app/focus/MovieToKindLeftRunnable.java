package app.focus;

import android.view.ViewGroup;

/**
 * Posted after LEFT leaves the main grid from its first column: the left kind list opens and its
 * selected kind takes focus.
 */
public final class MovieToKindLeftRunnable implements Runnable {
    public final MainFragment.MovieListener listener;

    public MovieToKindLeftRunnable(MainFragment.MovieListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        MainFragment f = listener.owner;
        if (f == null || f.kindLeftAdapter == null) return;
        f.kindLeftRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        f.kindLeftAdapter.requestItemFocus(f.kindLeftAdapter.selectedPos);
    }
}
