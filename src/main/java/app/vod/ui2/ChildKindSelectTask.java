package app.vod.ui2;

import android.view.ViewGroup;

/**
 * Posted when focus leaves the child kind column: to the kinds (0) or into the grid (1). The
 * target column opens and its selected item takes focus.
 */
public final class ChildKindSelectTask implements Runnable {
    public final VodMainFragment.ChildKindListener listener;
    public final int target;

    public ChildKindSelectTask(VodMainFragment.ChildKindListener listener, int target) {
        this.listener = listener;
        this.target = target;
    }

    @Override
    public void run() {
        VodMainFragment fragment = listener.fragment;
        if (fragment == null) return;
        if (target == 0) {
            fragment.kindLeftRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            fragment.kindAdapter.restoreFocus();
            fragment.kindAdapter.focusSelected();
        } else {
            fragment.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            fragment.contentAdapter.focusSelected();
        }
    }
}
