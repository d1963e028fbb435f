package app.row;

import androidx.recyclerview.widget.RecyclerView;

import app.view.ViewUtils;

/**
 * Keeps the index of the selected row of a list and puts focus on it.
 */
public class RowSelector {
    public RecyclerView recyclerView;
    public int selectedIndex;

    public RowSelector(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * An index outside the list is ignored. A row that is not laid out yet is scrolled to first
     * and focused once the list has laid it out.
     */
    public void select(final int index) {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter == null || index < 0 || index >= adapter.getItemCount()) return;
        selectedIndex = index;
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(index);
        if (holder != null) {
            ViewUtils.setFocus(holder.itemView, true, true);
            return;
        }
        recyclerView.scrollToPosition(index);
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                RecyclerView.ViewHolder laidOut = recyclerView.findViewHolderForAdapterPosition(index);
                if (laidOut != null && selectedIndex == index) {
                    ViewUtils.setFocus(laidOut.itemView, true, true);
                }
            }
        });
    }
}
