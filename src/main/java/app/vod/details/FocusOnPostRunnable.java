package app.vod.details;

import android.view.ViewGroup;

/**
 * Lets the kind list's children take focus again, then refocuses the current kind.
 */
public final class FocusOnPostRunnable implements Runnable {
    public final VodMainFragment.FocusCallback owner;

    public FocusOnPostRunnable(final VodMainFragment.FocusCallback callback) {
        owner = callback;
    }

    @Override
    public final void run() {
        owner.fragment.kindListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        owner.fragment.kindAdapter.focusCurrent();
    }
}
