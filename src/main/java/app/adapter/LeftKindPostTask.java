package app.adapter;

import android.view.ViewGroup;

/**
 * Posted after new left kinds are bound: the first kind becomes the selected one, is marked, and
 * takes focus when the left panel holds focus.
 */
public final class LeftKindPostTask implements Runnable {

    public final LeftKindAdapter adapter;

    public LeftKindPostTask(LeftKindAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        if (adapter.recyclerView == null || adapter.itemCount <= 0) return;
        adapter.selectedPos = 0;
        adapter.markSelected();
        ViewGroup root = (ViewGroup) adapter.recyclerView.getParent();
        if (root != null && root.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
            adapter.requestItemFocus(0);
        }
    }
}
