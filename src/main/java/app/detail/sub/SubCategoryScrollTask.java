package app.detail.sub;

import androidx.recyclerview.widget.RecyclerView;

import adapter.PopupUpAdapter;
import app.view.ViewUtils;

/**
 * Posted after scrolling the episode window's tab row to position: once the tab is laid out it
 * takes focus and becomes the shown page.
 */
public final class SubCategoryScrollTask implements Runnable {
    public PopupUpAdapter adapter;
    public int position;

    public SubCategoryScrollTask(PopupUpAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void run() {
        RecyclerView.ViewHolder holder = adapter.recyclerView.findViewHolderForAdapterPosition(position);
        if (holder == null) return;
        adapter.focusedHolder = (PopupUpAdapter.ItemHolder) holder;
        adapter.selectedPage = position;
        ViewUtils.setFocus(holder.itemView, true, true);
    }
}
