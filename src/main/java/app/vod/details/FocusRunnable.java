/*
 * Posted focus step for the movie detail fragment, chosen by action. 0 moves focus to the video
 * view. 1 lets the details root defer to its children, then focuses the quick-play button. 2 only
 * focuses that button. Any other value clears the list item's focus, makes the details root take
 * focus before its children, and then focuses the button.
 */
package app.vod.details;

import android.view.ViewGroup;

import com.rendara.utils.Utils;

import helpers.ContextHelper;

public final class FocusRunnable implements Runnable {
    public final int action;
    public final MovieDetailFragment owner;
    public FocusRunnable(final MovieDetailFragment fragment, final int action) {
        this.action = action;
        this.owner = fragment;
    }
    @Override
    public final void run() {
        switch (action) {
            case 0:
                Utils.changeViewFocus(owner.videoView, true,true);
                break;
            case 1:
                owner.detailsRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                ContextHelper.changeFocus(owner.quickPlayButton, true, true);
                break;
            case 2:
                ContextHelper.changeFocus(owner.quickPlayButton, true, true);
                break;
            default:
                owner.adapter.setItemFocused(false);
                owner.detailsRoot.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                ContextHelper.changeFocus(owner.quickPlayButton, true, true);
                break;
        }
    }
}
