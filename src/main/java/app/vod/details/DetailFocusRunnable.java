/*
 * Posted focus step for the detail screen, reached through the key listener's fragment. Actions 0
 * and 1 do the same thing: they let the content root take focus before its children and focus the
 * adapter's selected item. Any other action clears the adapter item's focus, makes the details
 * root take focus before its children, and moves focus to the favorite button.
 */
package app.vod.details;

import android.view.ViewGroup;

import helpers.ContextHelper;

public final class DetailFocusRunnable implements Runnable {
    public final int action;
    public final MovieDetailFragment.KeyListener owner;
    public DetailFocusRunnable(final MovieDetailFragment.KeyListener listener, final int action) {
        this.action = action;
        this.owner = listener;
    }
    @Override
    public final void run() {
        switch (action) {
            case 0:
                owner.fragment.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                owner.fragment.adapter.focusItem(owner.fragment.adapter.selectedIndex);
                break;
            case 1:
                owner.fragment.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                owner.fragment.adapter.focusItem(owner.fragment.adapter.selectedIndex);
                break;
            default:
                owner.fragment.adapter.setItemFocused(false);
                owner.fragment.detailsRoot.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                ContextHelper.changeFocus(owner.fragment.favButton, true, true);
                break;
        }
    }
}
