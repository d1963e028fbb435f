package app.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Posted after scrolling the group row to position: the group's holder, now laid out, becomes
 * the focused holder and takes focus (selectedHolder stays the playing group's).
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
        if (adapter.recyclerView == null) return;
        RecyclerView.ViewHolder holder = adapter.recyclerView.findViewHolderForAdapterPosition(position);
        if (holder instanceof CategoryAdapter.CategoryHolder) {
            adapter.focusedHolder = (CategoryAdapter.CategoryHolder) holder;
            holder.itemView.requestFocus();
        }
    }
}
