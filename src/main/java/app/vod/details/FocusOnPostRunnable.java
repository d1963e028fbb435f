/*
 * Posted task that lets the history fragment's kind list root give focus to its children first,
 * then asks the kind adapter to focus its current entry.
 */
package app.vod.details;

import android.view.ViewGroup;

import app.vod.ui2.VodHistoryFragment;

public final class FocusOnPostRunnable implements Runnable {
    public final VodHistoryFragment.FocusCallback owner;

    public FocusOnPostRunnable(final VodHistoryFragment.FocusCallback callback) {
        owner = callback;
    }

    @Override
    public final void run() {
        owner.fragment.kindRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        owner.fragment.kindAdapter.focusCurrent();
    }
}
