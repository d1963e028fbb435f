package adapter;

import android.view.ViewGroup;

/**
 * Posted after new entries are bound to a KindAdapter: the favourites kind is focused when the left panel holds focus.
 */
public final class KindListUpdateTask implements Runnable {

    public final KindAdapter adapter;

    public KindListUpdateTask(KindAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        if (adapter.recyclerView == null || adapter.count <= 0) return;
        ViewGroup root = (ViewGroup) adapter.recyclerView.getParent();
        if (root != null && root.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
            adapter.focusCurrent();
        } else {
            adapter.recyclerView.scrollToPosition(0);
        }
    }
}
