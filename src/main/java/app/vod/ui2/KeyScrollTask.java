package app.vod.ui2;

import android.view.ViewGroup;

/**
 * Posted when focus leaves the buttons row: down into the grid (0) or left to the child kinds (1).
 */
public final class KeyScrollTask implements Runnable {
    public final VodMainFragment.KeyListener listener;
    public final int target;

    public KeyScrollTask(VodMainFragment.KeyListener listener, int target) {
        this.listener = listener;
        this.target = target;
    }

    @Override
    public void run() {
        VodMainFragment fragment = listener.fragment;
        if (fragment == null) return;
        if (target == 0) {
            fragment.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            fragment.contentAdapter.focusSelected();
        } else {
            fragment.kindRightRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            fragment.childKindAdapter.refresh();
        }
    }
}
