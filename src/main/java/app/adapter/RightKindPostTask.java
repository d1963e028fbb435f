package app.adapter;

import android.view.ViewGroup;

/**
 * Posted after the right kinds are bound: the selected row is marked again, and focused when the
 * right panel holds focus.
 */
public final class RightKindPostTask implements Runnable {

    public final RightKindAdapter adapter;

    public RightKindPostTask(RightKindAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        if (adapter.recyclerView == null || adapter.itemCount <= 0) return;
        if (adapter.selectedPos < 0 || adapter.selectedPos >= adapter.itemCount) {
            adapter.selectedPos = 0;
        }
        adapter.markSelected();
        ViewGroup root = (ViewGroup) adapter.recyclerView.getParent();
        if (root != null && root.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
            adapter.requestItemFocus(adapter.selectedPos);
        }
    }
}
