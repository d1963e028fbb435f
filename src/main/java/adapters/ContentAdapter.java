/*
 * Shows movie posters and titles, loaded with Glide, in a grid, and passes click, focus and key
 * events by position to one ListCallback. setItems replaces the whole list, rebinds all cells and
 * scrolls to the top. If the grid held focus before the swap and locked is false, the selected
 * cell is then focused on a later pass. focusSelected reaches a cell that is not yet laid out by
 * scrolling to it and retrying in a posted task.
 */
package adapters;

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

import java.util.ArrayList;
import java.util.List;

import app.ui.callback.ListCallback;

/**
 * The movie grid of the browse screen (columnCount columns). While locked, a new page does not take
 * focus; otherwise a page that arrives while the grid holds focus focuses its selected cell.
 */
public class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.MovieHolder> {
    public RecyclerView recyclerView;
    public ListCallback listener;
    public List items;
    public int itemCount;
    public int selected;
    public int columnCount = 5;
    public boolean locked;

    public ContentAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void addRvItemListener(ListCallback listener) {
        this.listener = listener;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** Drops the selected look; the next entry into the grid starts at the first cell. */
    public void clearSelection() {
        selected = 0;
        if (recyclerView == null) return;
        for (int i = 0; i < recyclerView.getChildCount(); i++) recyclerView.getChildAt(i).setSelected(false);
    }

    public void setItems(ArrayList<VODMovie> movies, int selected) {
        // Focus is read before the data swap, so the decision reflects where focus was before the
        // old cells were rebound.
        final boolean hadFocus = recyclerView != null && recyclerView.hasFocus();
        // The previous list is cleared in place unless the same instance is passed back, in which
        // case its contents are kept.
        if (items != null && items != movies) items.clear();
        items = movies;
        itemCount = movies == null ? 0 : movies.size();
        this.selected = selected;
        notifyDataSetChanged();
        if (recyclerView == null) return;
        recyclerView.scrollToPosition(0);
        // An empty page is never focused, and locked blocks this refocus even when the grid had
        // focus.
        if (!locked && hadFocus && itemCount > 0) {
            // The focus request is posted so it runs on a later pass of the message queue, after
            // notifyDataSetChanged has had a chance to lay out the new cells.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    focusSelected();
                }
            });
        }
    }

    /** Focuses the selected cell (the first one when none is selected). */
    public void focusSelected() {
        if (recyclerView == null || itemCount <= 0) return;
        // An out-of-range selected falls back to 0. With itemCount 10, a selected of -1 or 10 both
        // focus cell 0.
        final int position = selected < 0 || selected >= itemCount ? 0 : selected;
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            holder.itemView.requestFocus();
            return;
        }
        // The cell is not laid out yet, so the grid scrolls to it and looks it up again in a
        // posted retry. If the cell is still missing then, nothing is focused.
        recyclerView.scrollToPosition(position);
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (recyclerView == null) return;
                RecyclerView.ViewHolder h = recyclerView.findViewHolderForAdapterPosition(position);
                if (h != null) h.itemView.requestFocus();
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public MovieHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vod_movie_item, parent, false);
        return new MovieHolder(this, view);
    }

    @Override
    public void onBindViewHolder(MovieHolder holder, int position) {
        Object item = items == null || position >= items.size() ? null : items.get(position);
        // items is an untyped list, so any element that is not a VODMovie binds an empty title and
        // a null image.
        VODMovie movie = item instanceof VODMovie ? (VODMovie) item : null;
        holder.text.setText(movie == null ? "" : movie.getTitle());
        // A null image URL or a failed load ends in the black colour resource given as the error
        // image.
        Glide.with(holder.image).load(movie == null ? null : movie.getImg()).error(R.color.colorBlack).into(holder.image);
    }

    public static final class MovieHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {
        public final ContentAdapter adapter;
        public final ImageView image;
        public final TextView text;

        public MovieHolder(ContentAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            image = itemView.findViewById(R.id.main_movie_img_v);
            text = itemView.findViewById(R.id.main_movie_text_v);
            itemView.setFocusable(true);
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
            itemView.setOnKeyListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (adapter.listener != null && position >= 0) adapter.listener.onItemClick(v, position);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Focus alone drives the selected look, so the look follows the focused cell and is
            // dropped when focus leaves it.
            v.setSelected(hasFocus);
            int position = getAdapterPosition();
            if (hasFocus && adapter.listener != null && position >= 0) adapter.listener.onItemSelected(position);
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            int position = getAdapterPosition();
            if (event.getAction() != KeyEvent.ACTION_DOWN || adapter.listener == null || position < 0) return false;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                // The menu key is forwarded along with the four D-pad directions. Every key still
                // returns false.
                case KeyEvent.KEYCODE_MENU:
                    adapter.listener.onItemKey(position, keyCode);
                    break;
                default:
                    break;
            }
            return false;
        }
    }
}
