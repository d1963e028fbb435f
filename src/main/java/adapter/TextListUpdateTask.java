package adapter;

import android.view.ViewGroup;

/**
 * Posted after new entries are bound to a TextListAdapter: the selected entry is focused when its panel holds focus.
 */
public final class TextListUpdateTask implements Runnable {

    public final TextListAdapter adapter;

    public TextListUpdateTask(TextListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        if (adapter.recyclerView == null || adapter.count <= 0) return;
        ViewGroup root = (ViewGroup) adapter.recyclerView.getParent();
        if (root != null && root.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
            adapter.requestSelectedFocus();
        } else {
            adapter.recyclerView.scrollToPosition(0);
        }
    }
}
