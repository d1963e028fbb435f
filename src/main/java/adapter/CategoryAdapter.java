/*
 * Binds a list of VODKind entries to fixed-width filter cells and passes each cell's click, focus
 * gain and up/down key-down to one ListCallback, with the cell's adapter position. setItems
 * replaces the data, the cached count and the selected position together, then rebinds every row.
 * Binding marks the cell at selectedPosition and records its holder in selectedHolder. The
 * attached RecyclerView is kept in recycler so posted tasks can look up holders by position, and
 * it is cleared on detach. getItemCount returns itemCount, not the list size, so both must change
 * together.
 */
package adapter;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.mobile.R;
import com.models.vod.datas.VODKind;

import java.util.ArrayList;

import app.ui.callback.ListCallback;

/**
 * One horizontal row of the filter window (areas or languages), items of a fixed width. The row at
 * selectedPosition shows as selected; clicks go to onItemClick, focus to onItemSelected and D-pad
 * keys to onItemKey(position, keyCode).
 */
public final class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder> {
    /**
     * Width applied to every inflated cell's layout params, replacing the width the layout file
     * gives.
     */
    public final int itemWidth;
    public RecyclerView recycler;
    public ListCallback listener;
    public ArrayList<VODKind> items;
    public int itemCount;
    /**
     * -1 marks no cell. Any value outside 0..itemCount-1 also marks none.
     */
    public int selectedPosition = -1;
    /**
     * Reset to null by setItems, because after a full rebind the old holder may show a different
     * row.
     */
    public CategoryHolder selectedHolder;

    public CategoryAdapter(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void addRvItemListener(ListCallback listener) {
        this.listener = listener;
    }

    /**
     * A null list gives an empty row (itemCount 0). notifyDataSetChanged is needed because
     * getItemCount reads the cached itemCount rather than the list.
     */
    public void setItems(ArrayList<VODKind> kinds, int selected) {
        items = kinds;
        itemCount = kinds == null ? 0 : kinds.size();
        selectedPosition = selected;
        selectedHolder = null;
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        recycler = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Clears only when the detaching view is the stored one, so a detach from an older
        // RecyclerView leaves a newer attachment in place.
        if (recycler == recyclerView) recycler = null;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vod_filter_category_item, parent, false);
        view.getLayoutParams().width = itemWidth;
        return new CategoryHolder(this, view);
    }

    @Override
    public void onBindViewHolder(CategoryHolder holder, int position) {
        // Guards against both a null list and a position past its end, binding an empty label
        // instead of throwing.
        VODKind kind = items == null || position >= items.size() ? null : items.get(position);
        holder.label.setText(kind == null ? "" : kind.getName());
        boolean selected = position == selectedPosition;
        // A rebind of the selected row refreshes the reference to whichever holder now shows it.
        if (selected) selectedHolder = holder;
        holder.setSelected(this, selected);
    }

    public static final class CategoryHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {
        public final CategoryAdapter adapter;
        public final TextView label;

        public CategoryHolder(CategoryAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            label = itemView.findViewById(R.id.vod_filter_category_item_text_v);
            itemView.setFocusable(true);
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
            itemView.setOnKeyListener(this);
        }

        public void setSelected(CategoryAdapter adapter, boolean selected) {
            itemView.setSelected(selected);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is -1 (RecyclerView.NO_POSITION) while the holder is being
            // removed or a layout change is pending, so such clicks are dropped.
            int position = getAdapterPosition();
            if (adapter.listener != null && position >= 0) adapter.listener.onItemClick(v, position);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            int position = getAdapterPosition();
            if (hasFocus && adapter.listener != null && position >= 0) adapter.listener.onItemSelected(position);
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            int position = getAdapterPosition();
            // Only up and down key-downs reach the listener. Every event returns false, so none is
            // consumed and default key handling still runs.
            if (event.getAction() == KeyEvent.ACTION_DOWN && adapter.listener != null && position >= 0
                    && (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
                adapter.listener.onItemKey(position, keyCode);
            }
            return false;
        }
    }
}
