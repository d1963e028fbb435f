/*
 * Feeds a row of group titles to a RecyclerView through DpadAdapter, which makes focusable holders
 * and routes their focus, click and key events back here. Titles come from datas by position,
 * while itemCount alone sets how many rows exist. Each bind colours a row by comparing its
 * position with selectedPosition and remembers that holder. Focus, clicks and keys are handed on
 * to the single ItemEventListener given to addRvItemListener.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.mobile.R;

import java.util.ArrayList;
import java.util.List;

import listeners.ItemEventListener;

/**
 * The group row of the go episode window (one title per 40 episodes). selectedPosition is the
 * group of the playing episode and is highlighted; currentPosition is the group shown below.
 */
public class CategoryAdapter extends DpadAdapter<CategoryAdapter.CategoryHolder> {

    /**
     * Text colour of the highlighted group; EpisodeAdapter reuses it for the playing episode.
     */
    public static final int SELECTED_COLOR = 0xFFFEF4A4;

    public Context context;
    public RecyclerView recyclerView;
    /**
     * Untyped list of titles; each element is shown through toString, and a null element shows as
     * empty text.
     */
    public List datas;
    /**
     * Row count reported to the RecyclerView, set apart from datas, so it can differ from the size
     * of datas.
     */
    public int itemCount;
    public int currentPosition = -1;
    public int selectedPosition = -1;
    public CategoryHolder focusedHolder;
    public CategoryHolder selectedHolder;
    public ItemEventListener listener;
    /**
     * The holders made so far.
     */
    public ArrayList<CategoryHolder> items = new ArrayList<>();

    public CategoryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView list() {
        return recyclerView;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    public void addRvItemListener(ItemEventListener listener) {
        this.listener = listener;
    }

    /**
     * Records the playing group and colours its row at once when that row is laid out; a row not
     * laid out yet is coloured later by bindHolder.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        if (recyclerView != null) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            if (holder instanceof CategoryHolder) {
                selectedHolder = (CategoryHolder) holder;
                selectedHolder.setSelected(this, true);
            }
        }
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public CategoryHolder createHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.go_text_item, parent, false);
        CategoryHolder holder = new CategoryHolder(v);
        if (items != null) items.add(holder);
        return holder;
    }

    @Override
    public void bindHolder(CategoryHolder holder, int position) {
        // Example: with itemCount 3 and datas of size 2, position 2 yields null and binds empty
        // text.
        Object title = datas == null || position >= datas.size() ? null : datas.get(position);
        holder.text.setText(title == null ? "" : title.toString());
        // A recycled holder may carry another row's colour, so the colour is set on every bind,
        // both ways.
        holder.setSelected(this, position == selectedPosition);
        if (position == selectedPosition) selectedHolder = holder;
    }

    @Override
    public void onItemFocus(CategoryHolder holder, int position, boolean hasFocus) {
        // Losing focus is ignored, so focusedHolder keeps the last row that had focus.
        if (!hasFocus) return;
        focusedHolder = holder;
        if (listener != null) listener.onItemSelected(position);
    }

    @Override
    public void onItemClicked(CategoryHolder holder, int position) {
        if (listener != null) listener.onItemClick(holder.itemView, position);
    }

    @Override
    public boolean onItemKey(CategoryHolder holder, int position, int keyCode, KeyEvent event) {
        if (listener != null) listener.onKeyDown(position, keyCode);
        // Keys are only reported; returning false lets the RecyclerView still move focus with the
        // D-pad.
        return false;
    }

    public static class CategoryHolder extends DpadAdapter.Holder {
        public final TextView text;

        public CategoryHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.kind_item_text);
        }

        public void setSelected(CategoryAdapter adapter, boolean selected) {
            text.setTextColor(selected ? SELECTED_COLOR : Color.WHITE);
        }
    }
}
