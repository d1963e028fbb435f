package app.task;

import android.view.ViewGroup;

import app.adapter.MovieGridAdapter;

/**
 * Posted after a movie page is bound to the grid. Action 3 (a new page): the grid goes back to
 * position, and that movie takes focus when the grid panel holds focus.
 */
public final class AdapterPostTask implements Runnable {

    public final MovieGridAdapter adapter;
    public final int position;
    public final int action;

    public AdapterPostTask(MovieGridAdapter adapter, int position, int action) {
        this.adapter = adapter;
        this.position = position;
        this.action = action;
    }

    @Override
    public void run() {
        if (action != 3 || adapter.recyclerView == null || adapter.itemCount <= 0) return;
        adapter.recyclerView.scrollToPosition(position);
        ViewGroup root = (ViewGroup) adapter.recyclerView.getParent();
        if (root != null && root.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
            adapter.selectPosition(position);
        }
    }
}
