package actions;

import app.adapter.EpisodeAdapter;

/**
 * Posted after the episode grid is refilled. Action 2 focuses the cell at position.
 */
public final class RefreshAction implements Runnable {

    public final EpisodeAdapter adapter;
    public final int position;
    public final int action;

    public RefreshAction(EpisodeAdapter adapter, int position, int action) {
        this.adapter = adapter;
        this.position = position;
        this.action = action;
    }

    @Override
    public void run() {
        if (action == 2) {
            adapter.setSelection(position);
        }
    }
}
