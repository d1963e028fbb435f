package app.focus;

import android.view.ViewGroup;

/**
 * Posted after the kind list gives up focus on RIGHT. It opens the right list's root and then
 * focuses its selected item.
 */
public final class KindFocusRunnable implements Runnable {

    public final FavHistoryFragment.KindClickListener listener;

    public KindFocusRunnable(FavHistoryFragment.KindClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.kindRightRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        listener.fragment.contentAdapter.requestSelectedFocus();
    }
}
