package adapter;

/**
 * Posted after a result page is bound to the search grid: the grid goes back to its top.
 */
public final class AdapterRefreshTask implements Runnable {

    public final SearchMovieAdapter adapter;

    public AdapterRefreshTask(SearchMovieAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        if (adapter.recyclerView != null && adapter.itemCount > 0) {
            adapter.recyclerView.scrollToPosition(0);
        }
    }
}
