package app.vod.ui2;

import android.view.ViewGroup;

/**
 * Posted when focus leaves the grid to the left: the child kind column opens and its selected row
 * takes focus.
 */
public final class ContentFocusTask implements Runnable {
    public final VodMainFragment.ContentListener listener;

    public ContentFocusTask(VodMainFragment.ContentListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        VodMainFragment fragment = listener.fragment;
        if (fragment == null || fragment.childKindAdapter == null) return;
        fragment.kindRightRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        fragment.childKindAdapter.refresh();
    }
}
