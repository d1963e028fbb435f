/*
 * Shows movie posters and titles, loaded with Glide, as a list, and passes item events to one
 * OnAdapterItemListener with the view and position, plus the full KeyEvent for keys. itemFocused
 * decides whether rows may take focus. setItemFocused applies it to rows already laid out, and
 * each bind applies it to later rows. A row that gains focus records its position in selected and
 * selectedIndex and moves the focus border onto itself, and setItemFocused(false) hides that
 * border. Neither recyclerView nor focusBorder is set inside the adapter, and while either is null
 * the steps that use it are skipped.
 */
package adapters;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.mobile.R;
import com.bumptech.glide.Glide;
import com.models.vod.datas.VODMovie;
import com.rendara.listeners.OnAdapterItemListener;
import com.views.focus.AbsFocusBorder;
import com.views.focus.DrawableFocusBorder;

import java.util.List;

/**
 * Horizontal list of related movies under the detail page. A focused row becomes selected and
 * selectedIndex (the row focusItem returns to) and moves the focus border onto itself. While busy,
 * clicks are ignored.
 */
public final class MovieListAdapter extends RecyclerView.Adapter<MovieListAdapter.MovieHolder> {
    public Context context;
    public RecyclerView recyclerView;
    public DrawableFocusBorder focusBorder;
    public OnAdapterItemListener itemListener;
    public List<VODMovie> items;
    public int count;
    public int selected;
    public int selectedIndex;
    /**
     * While busy is true, clicks are dropped, but focus and key events still reach the listener.
     */
    public boolean busy;
    public boolean itemFocused = true;

    public MovieListAdapter(Context context) {
        this.context = context;
    }

    public void addRvItemListener(OnAdapterItemListener listener) {
        itemListener = listener;
    }

    public void delVodKindListener(OnAdapterItemListener listener) {
        // The listener is removed only if it is the one installed, so passing any other listener
        // leaves it in place.
        if (itemListener == listener) itemListener = null;
    }

    public void setItems(List<VODMovie> movies) {
        // The old list is cleared in place unless the same list is passed again.
        if (items != null && items != movies) items.clear();
        items = movies;
        count = movies == null ? 0 : movies.size();
        // A new list always resets both selection fields to the first row.
        selected = selectedIndex = 0;
        notifyDataSetChanged();
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /** Lets the rows take focus again and focuses the row at position. */
    public void focusItem(final int position) {
        // Rows are made focusable before the lookup, because requestFocus on a row that cannot
        // take focus would fail.
        setItemFocused(true);
        if (recyclerView == null || count <= 0) return;
        // Out-of-range positions fall back to row 0. With count 6, a position of 6 or -1 both
        // focus row 0.
        final int target = position < 0 || position >= count ? 0 : position;
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(target);
        if (holder != null) {
            holder.itemView.requestFocus();
            return;
        }
        // A row that is not laid out is scrolled to and looked up again in a posted retry, which
        // uses the clamped target.
        recyclerView.scrollToPosition(target);
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (recyclerView == null) return;
                RecyclerView.ViewHolder h = recyclerView.findViewHolderForAdapterPosition(target);
                if (h != null) h.itemView.requestFocus();
            }
        });
    }

    /** Allows or forbids the rows to take focus; forbidding also hides the focus border. */
    public void setItemFocused(boolean focused) {
        itemFocused = focused;
        if (recyclerView != null) {
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View child = recyclerView.getChildAt(i);
                child.setFocusable(focused);
                // Touch-mode focusability is switched too, so the rows follow the same rule in
                // touch mode.
                child.setFocusableInTouchMode(focused);
            }
        }
        // The border is only hidden here, and it reappears when a row next gains focus.
        if (!focused && focusBorder != null) focusBorder.setVisible(false);
    }

    /** Same as setItemFocused. */
    public void setFocusEnabled(boolean enabled) {
        setItemFocused(enabled);
    }

    public void release() {
        if (items != null) items.clear();
        items = null;
        count = 0;
        itemListener = null;
        recyclerView = null;
        focusBorder = null;
        // After release the adapter holds no list, listener, view, border or context, so focusItem
        // and setItemFocused skip their view steps.
        context = null;
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public MovieHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vod_movie_list_item, parent, false);
        return new MovieHolder(this, view);
    }

    @Override
    public void onBindViewHolder(MovieHolder holder, int position) {
        VODMovie movie = items == null || position >= items.size() ? null : items.get(position);
        holder.text.setText(movie == null ? "" : movie.getTitle());
        Glide.with(holder.image).load(movie == null ? null : movie.getImg()).error(R.color.colorBlack).into(holder.image);
        holder.itemView.setFocusable(itemFocused);
        // Focusability is set on every bind, so rows created or recycled after setItemFocused
        // follow the current itemFocused.
        holder.itemView.setFocusableInTouchMode(itemFocused);
    }

    public static final class MovieHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {
        public final MovieListAdapter adapter;
        public final ImageView image;
        public final TextView text;

        public MovieHolder(MovieListAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            image = itemView.findViewById(R.id.movies_content_item_img_v);
            text = itemView.findViewById(R.id.movies_content_item_text_v);
            // The constructor leaves focusability to onBindViewHolder, which sets it from
            // itemFocused on every bind.
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
            itemView.setOnKeyListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (adapter.busy || adapter.itemListener == null || position < 0) return;
            adapter.itemListener.onItemClick(v, position);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            int position = getAdapterPosition();
            if (!hasFocus || position < 0) return;
            // Both fields take the focused position, so focusItem called with selectedIndex
            // returns to this row.
            adapter.selected = adapter.selectedIndex = position;
            // The border is made visible again, because setItemFocused(false) may have hidden it,
            // and is then moved onto the focused row.
            if (adapter.focusBorder != null) {
                adapter.focusBorder.setVisible(true);
                adapter.focusBorder.focusTo(v, AbsFocusBorder.Options.Holder.INSTANCE);
            }
            if (adapter.itemListener != null) adapter.itemListener.onItemSelected(v, position);
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            int position = getAdapterPosition();
            // Every key-down is forwarded with its full KeyEvent, not only D-pad keys, and
            // returning false leaves the key unconsumed.
            if (event.getAction() == KeyEvent.ACTION_DOWN && adapter.itemListener != null && position >= 0) {
                adapter.itemListener.onItemKeyCode(v, keyCode, event, position);
            }
            return false;
        }
    }
}
