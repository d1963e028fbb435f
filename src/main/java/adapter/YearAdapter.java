/*
 * Fills a row of fixed-width year labels and reports clicks, focus and vertical D-pad keys by
 * position to a ListCallback. Each label is computed from allLabel and currentYear rather than
 * stored, so itemCount alone decides how far back the years reach. The attached RecyclerView is
 * kept in recycler and cleared on detach, which lets other code look up laid-out holders.
 * selectedHolder tracks the holder last bound at selectedPosition.
 */
package adapter;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.mobile.R;
import app.ui.callback.ListCallback;

/**
 * The year row of the filter window: position 0 is allLabel, position n is currentYear - (n - 1).
 * itemCount is set by the window. Selection and events work as in CategoryAdapter.
 */
public final class YearAdapter extends RecyclerView.Adapter<YearAdapter.YearHolder> {
    public final int itemWidth;
    public RecyclerView recycler;
    public ListCallback listener;
    public String allLabel;
    public int currentYear;
    public int itemCount;
    /**
     * The value -1 means no year is selected, so no bound row matches it.
     */
    public int selectedPosition = -1;
    public YearHolder selectedHolder;

    public YearAdapter(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void addRvItemListener(ListCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        recycler = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // recycler is cleared only when the detaching view is the one remembered, so a detach from
        // another list leaves it in place.
        if (recycler == recyclerView) recycler = null;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public YearHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vod_filter_category_item, parent, false);
        // Each new row's width is forced to itemWidth, overriding the width given in the layout.
        view.getLayoutParams().width = itemWidth;
        return new YearHolder(this, view);
    }

    @Override
    public void onBindViewHolder(YearHolder holder, int position) {
        // Position 0 shows allLabel, and later positions count down from currentYear. For example,
        // with currentYear 100, position 1 shows 100 and position 4 shows 97.
        holder.label.setText(position == 0 ? allLabel : String.valueOf(currentYear - (position - 1)));
        boolean selected = position == selectedPosition;
        // Only a bind at selectedPosition updates selectedHolder. A bind at any other position
        // leaves it unchanged.
        if (selected) selectedHolder = holder;
        holder.setSelected(this, selected);
    }

    public static final class YearHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {
        public final YearAdapter adapter;
        public final TextView label;

        public YearHolder(YearAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            label = itemView.findViewById(R.id.vod_filter_category_item_text_v);
            itemView.setFocusable(true);
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
            itemView.setOnKeyListener(this);
        }

        public void setSelected(YearAdapter adapter, boolean selected) {
            itemView.setSelected(selected);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is negative while the holder has no current position, so events
            // in that state are dropped.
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
            // Only key-down of D-pad up and down reaches the listener. Returning false leaves
            // every key, including these two, unconsumed.
            if (event.getAction() == KeyEvent.ACTION_DOWN && adapter.listener != null && position >= 0
                    && (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
                adapter.listener.onItemKey(position, keyCode);
            }
            return false;
        }
    }
}
