package adapters;

import android.view.ViewGroup;

/**
 * Posted after a new child kind list is set: the first child becomes the selected one, the list
 * scrolls back to it, and it takes focus when the column currently accepts focus.
 */
public final class ChildKindRefreshTask implements Runnable {
    public final ChildKindAdapter adapter;

    public ChildKindRefreshTask(ChildKindAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        if (adapter.recyclerView == null) return;
        adapter.selected = adapter.itemCount > 0 ? 0 : -1;
        adapter.recyclerView.scrollToPosition(0);
        adapter.refreshSelection();
        ViewGroup root = (ViewGroup) adapter.recyclerView.getParent();
        if (root != null && root.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
            adapter.focusSelected();
        }
    }
}
