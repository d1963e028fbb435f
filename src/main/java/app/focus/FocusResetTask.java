/*
 * Runnable that sets the owning fragment's kind list root to FOCUS_AFTER_DESCENDANTS, so its
 * children may take focus, then calls the kind adapter's focusCurrent.
 */
package app.focus;

import android.view.ViewGroup;

public final class FocusResetTask implements Runnable {

    public final FavHistoryFragment.ContentClickListener owner;

    @Override
    public final void run() {
        FavHistoryFragment f = owner.fragment;
        f.kindLeftRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        f.kindAdapter.focusCurrent();
    }

    public FocusResetTask(FavHistoryFragment.ContentClickListener owner) {
        this.owner = owner;
    }
}
