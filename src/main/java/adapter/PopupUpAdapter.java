/*
 * Shows the page tab titles and reports each tab's click, focus gain and up/down key-down to one
 * ItemListener. count, not pageTitles.size(), sets how many tabs appear, and a tab past the titles
 * binds an empty label. setPage marks the tab for currentPage by walking every created holder in
 * items, so the mark moves without notifying the RecyclerView. Binding applies the same rule to
 * holders bound later. setSelectedPosition only stores selectedPage.
 */
package adapter;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.mobile.R;

import java.util.ArrayList;
import java.util.List;

import listener.ItemListener;

/**
 * The page tabs of the episode window, one per entry of pageTitles. currentPage is the page that
 * holds the episode being played and shows as selected; selectedPage is the page loaded into the
 * episode grid.
 */
public final class PopupUpAdapter extends RecyclerView.Adapter<PopupUpAdapter.ItemHolder> {
    public Context context;
    public RecyclerView recyclerView;
    public ItemListener listener;
    /**
     * Raw list. Each entry is shown through toString, and a null entry shows as empty.
     */
    public List pageTitles;
    public int count;
    /**
     * -1 marks no tab.
     */
    public int currentPage = -1;
    public int selectedPage = -1;
    public ItemHolder focusedHolder;
    public ItemHolder selectedHolder;
    // The holders in use, so the selected look can follow setPage without a rebind.
    public ArrayList<ItemHolder> items = new ArrayList<>();

    public PopupUpAdapter(Context context) {
        this.context = context;
    }

    public void addRvItemListener(ItemListener listener) {
        this.listener = listener;
    }

    /**
     * selectedHolder is reset first, so afterwards it holds the holder whose current adapter
     * position equals page, or null if none matched. Holders bound later pick up the mark in
     * onBindViewHolder.
     */
    public void setPage(int page) {
        currentPage = page;
        selectedHolder = null;
        if (items == null) return;
        for (ItemHolder holder : items) {
            boolean selected = holder.getAdapterPosition() == page;
            holder.setSelected(this, selected);
            if (selected) selectedHolder = holder;
        }
    }

    public void setSelectedPosition(int position) {
        // Only records the value. No tab changes its look.
        selectedPage = position;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vod_juji_cate_item, parent, false);
        ItemHolder holder = new ItemHolder(this, view);
        // Each created holder is kept for setPage, and none is removed.
        if (items != null) items.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        // Guards against count exceeding the titles. For example, count 5 with four titles gives
        // the fifth tab an empty label.
        Object title = pageTitles == null || position >= pageTitles.size() ? null : pageTitles.get(position);
        holder.text.setText(title == null ? "" : title.toString());
        boolean selected = position == currentPage;
        if (selected) selectedHolder = holder;
        // Set on every bind, so a recycled tab drops the mark of the page it showed before.
        holder.setSelected(this, selected);
    }

    public static final class ItemHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {
        public final PopupUpAdapter adapter;
        public final TextView text;

        public ItemHolder(PopupUpAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            text = itemView.findViewById(R.id.juji_cate_item);
            itemView.setFocusable(true);
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
            itemView.setOnKeyListener(this);
        }

        public void setSelected(PopupUpAdapter adapter, boolean selected) {
            itemView.setSelected(selected);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (adapter.listener != null && position >= 0) adapter.listener.onItemClick(v, position);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            int position = getAdapterPosition();
            // Focus loss and holders at -1 are ignored, so focusedHolder keeps the last tab that
            // really gained focus.
            if (!hasFocus || position < 0) return;
            adapter.focusedHolder = this;
            if (adapter.listener != null) adapter.listener.onItemSelected(position);
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            int position = getAdapterPosition();
            // Only up and down key-downs reach the listener. Every event returns false, so none is
            // consumed.
            if (event.getAction() == KeyEvent.ACTION_DOWN && adapter.listener != null && position >= 0
                    && (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
                adapter.listener.onKeyEvent(position, keyCode);
            }
            return false;
        }
    }
}
