/*
 * Shows GoVODMovie posters in a DpadAdapter grid and reports focus gains, clicks and keys to one
 * ItemEventListener. focusState decides whether cells can take focus: setFocusState stores it and
 * applies it to the existing items, and every bind reapplies it. selectItem turns focus back on
 * before moving to a position. Gaining focus marks the holder selected and stores it in
 * selectedHolder, and losing focus clears the mark. The owner sets datas and count together.
 */
package adapter;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.models.skygo.datas.GoVODMovie;
import com.models.skygo.utils.MGridLayoutManager;

import java.util.List;

import app.adapter.DpadAdapter;
import app.adapter.PosterBinder;
import app.listener.ItemEventListener;

/**
 * The go favourites screen's movie grid. selectedIndex is the focused movie; selectedHolder is its
 * holder, shown selected while it has focus.
 */
public class MovieAdapter extends DpadAdapter<MovieAdapter.MovieHolder> {

    public RecyclerView recyclerView;
    public List<GoVODMovie> datas;
    public int count;
    public int columns = MGridLayoutManager.COLUMNS;
    public int currentPage;
    public int selectedIndex;
    /**
     * Starts true, so cells bound before any setFocusState call can take focus.
     */
    public boolean focusState = true;
    public MovieHolder selectedHolder;
    public ItemEventListener itemListener;

    public MovieAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView list() {
        return recyclerView;
    }

    public void addRvItemListener(ItemEventListener listener) {
        itemListener = listener;
    }

    /**
     * Whether the movies may take focus.
     */
    public void setFocusState(boolean focusable) {
        focusState = focusable;
        setItemsFocusable(focusable);
    }

    public void selectItem(int position) {
        // Focus is re-enabled first, because otherwise the target cell may have been bound as
        // unfocusable.
        setFocusState(true);
        selectedIndex = position;
        focusAt(position);
    }

    public void release() {
        // Empties the list in place. The RecyclerView is not notified, so getItemCount drops to 0
        // without a rebind.
        if (datas != null) {
            datas.clear();
            datas = null;
        }
        count = 0;
        selectedHolder = null;
        itemListener = null;
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public MovieHolder createHolder(ViewGroup parent) {
        PosterHolder poster = PosterBinder.create(parent);
        return new MovieHolder(poster);
    }

    @Override
    public void bindHolder(MovieHolder holder, int position) {
        // A null list or a position past its end passes a null name and URL to PosterBinder.
        GoVODMovie movie = datas == null || position >= datas.size() ? null : datas.get(position);
        PosterBinder.bind(holder.poster, movie == null ? null : movie.name, movie == null ? null : movie.imageUrl);
        // Reapplied on every bind, so recycled cells follow the current focusState.
        holder.itemView.setFocusable(focusState);
    }

    @Override
    public void onItemFocus(MovieHolder holder, int position, boolean hasFocus) {
        holder.setSelectedState(hasFocus);
        if (!hasFocus) return;
        // selectedHolder is not cleared when focus is lost, so it keeps pointing at the last
        // focused cell.
        selectedHolder = holder;
        if (itemListener != null) itemListener.onItemSelected(position);
    }

    @Override
    public void onItemClicked(MovieHolder holder, int position) {
        if (itemListener != null) itemListener.onItemClick(holder.itemView, position);
    }

    @Override
    public boolean onItemKey(MovieHolder holder, int position, int keyCode, KeyEvent event) {
        if (itemListener != null) itemListener.onItemKey(position, keyCode);
        return false;
    }

    public static class MovieHolder extends DpadAdapter.Holder {
        public final PosterHolder poster;

        public MovieHolder(PosterHolder poster) {
            super(poster.itemView);
            this.poster = poster;
        }

        public void setSelectedState(boolean selected) {
            itemView.setSelected(selected);
        }
    }
}
