package adapter;

/**
 * Posted after the episode grid got a new page: when focus is set, the grid's selected cell takes
 * focus. initPos is the played episode when it lies on the page, else -1.
 */
public final class FocusRunnable implements Runnable {
    public final PopupDownAdapter adapter;
    public final boolean focus;
    public final int initPos;

    public FocusRunnable(PopupDownAdapter adapter, boolean focus, int initPos) {
        this.adapter = adapter;
        this.focus = focus;
        this.initPos = initPos;
    }

    @Override
    public void run() {
        if (adapter.recyclerView == null) return;
        if (initPos >= 0) adapter.recyclerView.scrollToPosition(initPos - adapter.startIndex);
        if (focus) adapter.setSelection(adapter.selectedIndex);
    }
}
