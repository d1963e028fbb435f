package adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Posted after a new kind list is set: scrolls to position, marks it as the selected kind and
 * focuses it when the column accepts focus. While the row is not laid out yet the task posts
 * itself again, at most tries times.
 */
public final class ScrollToPositionTask implements Runnable {
    public final KindAdapter adapter;
    public final int position;
    public final int tries;

    public ScrollToPositionTask(KindAdapter adapter, int position, int tries) {
        this.adapter = adapter;
        this.position = position;
        this.tries = tries;
    }

    @Override
    public void run() {
        RecyclerView list = adapter.recyclerView;
        if (list == null || position < 0 || position >= adapter.itemCount) return;
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            list.scrollToPosition(position);
            if (tries > 0) {
                list.post(new ScrollToPositionTask(adapter, position, tries - 1));
                return;
            }
        }
        // Marked once the row is laid out: until then a focused row is the window's default focus (KindAdapter).
        adapter.selected = position;
        adapter.refreshSelection();
        if (holder == null) return;
        ViewGroup root = (ViewGroup) list.getParent();
        if (root == null || root.getDescendantFocusability() != ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
            holder.itemView.requestFocus();
        }
    }
}
