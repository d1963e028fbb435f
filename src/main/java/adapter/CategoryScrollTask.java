package adapter;

import androidx.recyclerview.widget.RecyclerView;

import helpers.ViewUtils;

/**
 * Posted after scrolling a filter row to position: once the item is laid out it becomes the
 * selected holder and takes focus.
 */
public final class CategoryScrollTask implements Runnable {
    public final CategoryAdapter adapter;
    public final int position;

    public CategoryScrollTask(CategoryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void run() {
        if (adapter.recycler == null) return;
        RecyclerView.ViewHolder holder = adapter.recycler.findViewHolderForAdapterPosition(position);
        if (holder == null) return;
        adapter.selectedHolder = (CategoryAdapter.CategoryHolder) holder;
        ViewUtils.applyFocus(holder.itemView, true, true);
    }
}
