/*
 * Fills the strip with posters via PosterBinder and moves the DrawableFocusBorder to whichever
 * poster gains focus, scaled by 1.05. Two switches shape focus: focused controls whether the
 * border is shown, and focusEnabled whether posters can take focus at all. getItemCount reports
 * zero while loading, so setLoading(true) empties the strip without dropping movies, and setMovies
 * or setLoading(false) shows them again. Focus, clicks and keys go to a single
 * OnAdapterItemListener.
 */
package app.adapter;

import android.content.Context;
import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.models.skygo.datas.GoVODMovie;
import com.rendara.listeners.OnAdapterItemListener;
import com.views.focus.DrawableFocusBorder;
import com.views.focus.FocusScale;

import java.util.ArrayList;
import java.util.List;

/**
 * The related-movie strip of the go detail page. The focus border follows the focused poster
 * while the strip shows focus; currentPosition is the poster focused last.
 */
public class MovieListAdapter extends DpadAdapter<DpadAdapter.PosterHolder> {

    public Context context;
    public RecyclerView recyclerView;
    /**
     * Assigned from outside; while null, a focus change only updates currentPosition and the
     * listener.
     */
    public DrawableFocusBorder focusBorder;
    public List<GoVODMovie> movies;
    public OnAdapterItemListener itemListener;
    /**
     * Size of movies, kept by setMovies; getItemCount hides it while loading.
     */
    public int count;
    /**
     * Reset to 0 by setMovies; no other method here writes it.
     */
    public int selectedPosition;
    public int currentPosition;
    public boolean loading;
    public boolean focused = true;
    public boolean focusEnabled = true;

    public MovieListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView list() {
        return recyclerView;
    }

    public void addRvItemListener(OnAdapterItemListener listener) {
        itemListener = listener;
    }

    public void delVodKindListener(OnAdapterItemListener listener) {
        // Cleared only when the same listener is passed, so removing an older one leaves a newer
        // listener in place.
        if (itemListener == listener) itemListener = null;
    }

    public void setMovies(ArrayList<GoVODMovie> list) {
        if (movies != null) {
            movies.clear();
        }
        movies = list;
        count = list == null ? 0 : list.size();
        // A new list resets both positions and ends loading before the full rebind.
        currentPosition = 0;
        selectedPosition = 0;
        loading = false;
        notifyDataSetChanged();
    }

    /**
     * While loading the strip shows no movies.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        // A full rebind is needed because the item count jumps between zero and count.
        notifyDataSetChanged();
    }

    /**
     * Whether the strip shows focus; off hides the border.
     */
    public void setFocused(boolean focused) {
        this.focused = focused;
        // Only hides; the border reappears on the next poster focus once focused is true again.
        if (!focused && focusBorder != null) {
            focusBorder.setVisible(false);
        }
    }

    public void setFocusEnabled(boolean enabled) {
        focusEnabled = enabled;
        setItemsFocusable(enabled);
    }

    public void focusPosition(int position) {
        // Both switches go on before focusAt, since a non-focusable poster cannot take focus and a
        // border turned off by setFocused(false) would stay hidden.
        focused = true;
        setFocusEnabled(true);
        focusAt(position);
    }

    public void release() {
        if (movies != null) {
            movies.clear();
            movies = null;
        }
        count = 0;
        itemListener = null;
        focusBorder = null;
        recyclerView = null;
        context = null;
    }

    @Override
    public int getItemCount() {
        // Example: count 8 with loading true gives 0 rows; with loading false it gives 8.
        return loading ? 0 : count;
    }

    @Override
    public PosterHolder createHolder(ViewGroup parent) {
        return PosterBinder.create(parent);
    }

    @Override
    public void bindHolder(PosterHolder holder, int position) {
        GoVODMovie movie = movies == null || position >= movies.size() ? null : movies.get(position);
        PosterBinder.bind(holder, movie == null ? null : movie.name, movie == null ? null : movie.imageUrl);
        // Reapplied on each bind so recycled posters follow focusEnabled.
        holder.itemView.setFocusable(focusEnabled);
    }

    @Override
    public void onItemFocus(PosterHolder holder, int position, boolean hasFocus) {
        if (!hasFocus) return;
        // Recorded even when the border is off, so currentPosition always tracks the last focused
        // poster.
        currentPosition = position;
        if (focused && focusBorder != null) {
            focusBorder.setVisible(true);
            focusBorder.focusOn(holder.itemView, FocusScale.scale(1.05f, 1.05f));
        }
        if (itemListener != null) itemListener.onItemSelected(holder.itemView, position);
    }

    @Override
    public void onItemClicked(PosterHolder holder, int position) {
        if (itemListener != null) itemListener.onItemClick(holder.itemView, position);
    }

    @Override
    public boolean onItemKey(PosterHolder holder, int position, int keyCode, KeyEvent event) {
        if (itemListener != null) itemListener.onItemKeyCode(holder.itemView, keyCode, event, position);
        // Not consumed; key handling continues after the listener.
        return false;
    }
}
