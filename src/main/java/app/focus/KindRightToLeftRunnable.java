package app.focus;

import android.view.ViewGroup;

/**
 * Posted after LEFT leaves the right kind list: the left kind list opens and its selected kind
 * takes focus.
 */
public final class KindRightToLeftRunnable implements Runnable {
    public final MainFragment.RightKindListener listener;

    public KindRightToLeftRunnable(MainFragment.RightKindListener listener) {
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
