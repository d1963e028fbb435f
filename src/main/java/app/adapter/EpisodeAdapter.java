/*
 * Shows a window of episode numbers as a grid: adapter position p stands for episode start + p and
 * displays start + p + 1. DpadAdapter wires each cell's focus, click and key events back here, and
 * each is passed to the single listener with the adapter position, not the episode number. Binding
 * colours the cell whose episode equals selectedPosition and keeps that holder.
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

import listeners.ItemEventListener;

/**
 * The episode grid of the go episode window: episodes start (inclusive) to end (exclusive),
 * numbered from 1. selectedPosition is the playing episode (absolute number, -1 for none) and
 * focusPosition the cell to focus.
 */
public class EpisodeAdapter extends DpadAdapter<EpisodeAdapter.EpisodeHolder> {

    public Context context;
    public RecyclerView recyclerView;
    public int start;
    public int end;
    /**
     * Cell count given to the RecyclerView; bindHolder reads neither it nor end.
     */
    public int itemCount;
    public int focusPosition;
    public int selectedPosition = -1;
    public EpisodeHolder selectedHolder;
    public ItemEventListener listener;
    /**
     * The holders made so far.
     */
    public ArrayList<EpisodeHolder> items = new ArrayList<>();

    public EpisodeAdapter(Context context) {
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
     * Focuses the cell at position (within the shown range).
     */
    public void setSelection(int position) {
        // Position is relative to start; a cell not laid out yet is scrolled to and focused after
        // the next layout pass.
        focusAt(position);
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public EpisodeHolder createHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.go_text_item, parent, false);
        EpisodeHolder holder = new EpisodeHolder(v);
        if (items != null) items.add(holder);
        return holder;
    }

    @Override
    public void bindHolder(EpisodeHolder holder, int position) {
        // Example: start 40 and position 2 give episode 42, shown as 43, and highlighted when
        // selectedPosition is 42.
        int episode = start + position;
        holder.text.setText(String.valueOf(episode + 1));
        // Set on every bind because a recycled cell keeps its old colour.
        holder.setSelected(this, episode == selectedPosition);
        if (episode == selectedPosition) selectedHolder = holder;
    }

    @Override
    public void onItemFocus(EpisodeHolder holder, int position, boolean hasFocus) {
        // The listener gets the adapter position; adding start gives the episode.
        if (hasFocus && listener != null) listener.onItemSelected(position);
    }

    @Override
    public void onItemClicked(EpisodeHolder holder, int position) {
        if (listener != null) listener.onItemClick(holder.itemView, position);
    }

    @Override
    public boolean onItemKey(EpisodeHolder holder, int position, int keyCode, KeyEvent event) {
        if (listener != null) listener.onKeyDown(position, keyCode);
        // Not consumed, so D-pad movement between cells still happens.
        return false;
    }

    public static class EpisodeHolder extends DpadAdapter.Holder {
        public final TextView text;

        public EpisodeHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.kind_item_text);
        }

        public void setSelected(EpisodeAdapter adapter, boolean selected) {
            text.setTextColor(selected ? CategoryAdapter.SELECTED_COLOR : Color.WHITE);
        }
    }
}
