package app.focus;

import android.view.ViewGroup;

/**
 * Posted after the kind list gives up focus on RIGHT. It focuses the right list's selected item
 * and then opens its root.
 */
public final class KindFocusRunnable implements Runnable {

    public final FavHistoryFragment.KindClickListener listener;

    public KindFocusRunnable(FavHistoryFragment.KindClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.contentAdapter.requestSelectedFocus();
        listener.fragment.kindRightRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }
}
