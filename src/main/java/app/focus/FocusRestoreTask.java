/*
 * Runnable that sets the fragment's content root to FOCUS_AFTER_DESCENDANTS, so its children may
 * take focus, then has the movie adapter select position 0.
 */
package app.focus;

import android.view.ViewGroup;

public final class FocusRestoreTask implements Runnable {

    public final FavHistoryFragment.ContentClickListener owner;

    @Override
    public final void run() {
        FavHistoryFragment f = owner.fragment;
        f.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        f.movieAdapter.selectItem(0);
    }

    public FocusRestoreTask(FavHistoryFragment.ContentClickListener owner) {
        this.owner = owner;
    }
}
