/*
 * Binds one page of movies as posters made and filled by PosterBinder, with focus, click and key
 * events fanned out to a duplicate-free listener list iterated through a copy. itemFocusable
 * decides whether posters can take focus: setItemFocusable applies it to laid-out items now, and
 * bindHolder applies it to each item bound later, so the two together cover the whole grid.
 * requestItemFocus turns focusability back on before focusing.
 */
package app.adapter;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.models.skygo.datas.GoVODMovie;

import java.util.ArrayList;
import java.util.List;

import app.listener.ItemEventListener;

/**
 * The go main screen's movie grid (one page of the current kind). selectedPos is the focused
 * movie; spanCount must match the grid's column count.
 */
public class MovieGridAdapter extends DpadAdapter<DpadAdapter.PosterHolder> {

    public RecyclerView recyclerView;
    public ArrayList<GoVODMovie> movies;
    public int itemCount;
    public int selectedPos;
    public int spanCount = 5;
    public boolean itemFocusable = true;
    public List<ItemEventListener> listeners = new ArrayList<>();

    public MovieGridAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView list() {
        return recyclerView;
    }

    public void addRvItemListener(ItemEventListener listener) {
        if (listeners == null) listeners = new ArrayList<>();
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void delVodKindListener(ItemEventListener listener) {
        if (listeners != null) listeners.remove(listener);
    }

    public void setItemFocusable(boolean focusable) {
        itemFocusable = focusable;
        // Only children laid out now change; the flag covers rows bound afterwards.
        setItemsFocusable(focusable);
    }

    /**
     * Takes focus away from the focused movie, if any.
     */
    public void clearItemFocus() {
        if (recyclerView == null) return;
        // getFocusedChild returns the direct child that holds or contains focus, so focus is
        // cleared through the poster's item view.
        View focused = recyclerView.getFocusedChild();
        if (focused != null) {
            focused.clearFocus();
        }
    }

    public void requestItemFocus(int position) {
        // Restored first because requestFocus on a non-focusable view does not move focus.
        setItemFocusable(true);
        focusAt(position);
    }

    public void selectPosition(int position) {
        // selectedPos is stored even for an out-of-range position, where focusAt does nothing.
        selectedPos = position;
        requestItemFocus(position);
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
        // A missing movie binds an empty title and a black placeholder through PosterBinder.
        GoVODMovie movie = movies == null || position >= movies.size() ? null : movies.get(position);
        PosterBinder.bind(holder, movie == null ? null : movie.name, movie == null ? null : movie.imageUrl);
        // Reapplied on each bind because recycled views keep the focusability of their last use.
        holder.itemView.setFocusable(itemFocusable);
    }

    @Override
    public void onItemFocus(PosterHolder holder, int position, boolean hasFocus) {
        if (!hasFocus || listeners == null) return;
        for (ItemEventListener l : new ArrayList<>(listeners)) l.onItemSelected(position);
    }

    @Override
    public void onItemClicked(PosterHolder holder, int position) {
        if (listeners == null) return;
        for (ItemEventListener l : new ArrayList<>(listeners)) l.onItemClick(holder.itemView, position);
    }

    @Override
    public boolean onItemKey(PosterHolder holder, int position, int keyCode, KeyEvent event) {
        if (listeners == null) return false;
        for (ItemEventListener l : new ArrayList<>(listeners)) l.onItemKey(position, keyCode);
        // Keys are never consumed, so grid navigation continues after the listeners run.
        return false;
    }
}
