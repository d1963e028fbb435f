package adapter;

/**
 * Posted once the page grid is laid out: the page at position takes focus.
 */
public final class PageScrollTask implements Runnable {

    public final PageAdapter adapter;
    public final int position;

    public PageScrollTask(PageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void run() {
        adapter.focusAt(Math.min(Math.max(position, 0), adapter.getItemCount() - 1));
    }
}
