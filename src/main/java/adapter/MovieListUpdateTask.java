package adapter;

import android.view.ViewGroup;

/**
 * Posted after new entries are bound to a MovieAdapter: the grid goes back to its first movie, focused when the grid panel holds focus.
 */
public final class MovieListUpdateTask implements Runnable {

    public final MovieAdapter adapter;

    public MovieListUpdateTask(MovieAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        if (adapter.recyclerView == null || adapter.count <= 0) return;
        ViewGroup root = (ViewGroup) adapter.recyclerView.getParent();
        if (root != null && root.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
            adapter.selectItem(0);
        } else {
            adapter.recyclerView.scrollToPosition(0);
        }
    }
}
