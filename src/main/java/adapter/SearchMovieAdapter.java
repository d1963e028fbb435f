/*
 * Binds search results as posters in a D-pad grid and passes focus, click and key events by
 * position to one ItemEventListener. itemCount fixes the number of cells, movies supplies the
 * data, and PosterBinder creates and fills each cell. focusEnabled is applied to existing cells
 * through setItemsFocusable and to each cell as it binds, so a rebind keeps the same focusability.
 * The nested FocusListener remembers the last focused cell, so its selected mark can be restored
 * or cleared after focus has left.
 */
package adapter;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.models.skygo.datas.GoSearchMovie;

import java.util.List;

import app.adapter.DpadAdapter;
import app.adapter.PosterBinder;
import app.listener.ItemEventListener;

/**
 * The result grid of the go search screen (spanCount columns). focusListener keeps track of the
 * focused result and shows it selected.
 */
public class SearchMovieAdapter extends DpadAdapter<DpadAdapter.PosterHolder> {

    public RecyclerView recyclerView;
    public List<GoSearchMovie> movies;
    public int itemCount;
    public int spanCount = 4;
    public int selectedPosition;
    public boolean focusEnabled = true;
    public FocusListener focusListener = new FocusListener();
    public ItemEventListener itemListener;

    public SearchMovieAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView list() {
        return recyclerView;
    }

    public void addRvItemListener(ItemEventListener listener) {
        itemListener = listener;
    }

    public void setFocusEnabled(boolean enabled) {
        focusEnabled = enabled;
        setItemsFocusable(enabled);
    }

    public void selectPosition(int position) {
        // Focusability is restored before focusAt, because a cell that cannot take focus could not
        // receive the focus requested next.
        setFocusEnabled(true);
        selectedPosition = position;
        focusAt(position);
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public PosterHolder createHolder(ViewGroup parent) {
        return PosterBinder.create(parent);
    }

    @Override
    public void bindHolder(PosterHolder holder, int position) {
        // A null list, or a position beyond movies, binds a null name and a null image, so
        // itemCount may exceed the list size.
        GoSearchMovie movie = movies == null || position >= movies.size() ? null : movies.get(position);
        PosterBinder.bind(holder, movie == null ? null : movie.name, movie == null ? null : movie.imageUrl);
        // This is applied on every bind, so new and recycled cells follow the current focusEnabled
        // rather than the value in force when they were made.
        holder.itemView.setFocusable(focusEnabled);
    }

    @Override
    public void onItemFocus(PosterHolder holder, int position, boolean hasFocus) {
        // The FocusListener runs first, so the selected mark is already set when the item listener
        // hears of the selection.
        if (focusListener != null) focusListener.onFocusChange(holder.itemView, hasFocus);
        if (hasFocus && itemListener != null) itemListener.onItemSelected(position);
    }

    @Override
    public void onItemClicked(PosterHolder holder, int position) {
        if (itemListener != null) itemListener.onItemClick(holder.itemView, position);
    }

    @Override
    public boolean onItemKey(PosterHolder holder, int position, int keyCode, KeyEvent event) {
        if (itemListener != null) itemListener.onItemKey(position, keyCode);
        return false;
    }

    /**
     * Marks the focused result selected; setFocused(false) drops the mark when focus leaves the
     * grid.
     */
    public static final class FocusListener implements View.OnFocusChangeListener {
        public View focusedView;

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // Only a gained focus replaces the remembered view. On loss the last one is kept,
                // so setFocused can still restore or clear its mark.
                focusedView = v;
            }
            v.setSelected(hasFocus);
        }

        /**
         * This acts only on the remembered view, so it does nothing before any cell has had focus.
         */
        public void setFocused(boolean focused) {
            if (focusedView != null) {
                focusedView.setSelected(focused);
            }
        }
    }
}
