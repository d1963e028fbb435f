/*
 * Shows kind names in a RecyclerView given at construction, with focus, click and key events
 * fanned out to every registered listener. Listeners are kept without duplicates, and each
 * dispatch iterates over a copy, so a listener may add or remove listeners while being called. The
 * row at selectedPos gets MARKED_COLOR both on bind and from markSelected, and unmarkSelected
 * turns it white. After release the adapter has no kinds, count, listeners or list, so focus and
 * colour calls return early until those fields are set again.
 */
package app.adapter;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.mobile.R;
import com.models.skygo.datas.GoVODKind;

import java.util.ArrayList;
import java.util.List;

import app.listener.ItemEventListener;

/**
 * The go main screen's left (top) kind list. selectedPos is the kind shown in the grid; while
 * focus is in another panel markSelected keeps that row highlighted.
 */
public class LeftKindAdapter extends DpadAdapter<LeftKindAdapter.KindHolder> {

    public RecyclerView recyclerView;
    public ArrayList<GoVODKind> kinds;
    public int itemCount;
    /**
     * Index into kinds; getSelectedKind returns null when it falls outside kinds.
     */
    public int selectedPos;
    public List<ItemEventListener> listeners = new ArrayList<>();

    public LeftKindAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView list() {
        return recyclerView;
    }

    public void addRvItemListener(ItemEventListener listener) {
        // Recreated here because release sets listeners to null.
        if (listeners == null) listeners = new ArrayList<>();
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void delVodKindListener(ItemEventListener listener) {
        if (listeners != null) listeners.remove(listener);
    }

    public GoVODKind getSelectedKind() {
        if (kinds == null || selectedPos < 0 || selectedPos >= kinds.size()) return null;
        return kinds.get(selectedPos);
    }

    public void requestItemFocus(int position) {
        focusAt(position);
    }

    /**
     * Highlights the row of selectedPos.
     */
    public void markSelected() {
        // Only a laid-out row changes; a row off screen gets the colour from bindHolder when it is
        // bound.
        setRowColor(selectedPos, KindHolder.MARKED_COLOR);
    }

    public void unmarkSelected() {
        // Call this before selectedPos changes, since it whitens the row at the current
        // selectedPos.
        setRowColor(selectedPos, Color.WHITE);
    }

    private void setRowColor(int position, int color) {
        if (recyclerView == null) return;
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder instanceof KindHolder) {
            ((KindHolder) holder).nameText.setTextColor(color);
        }
    }

    public void release() {
        if (kinds != null) {
            kinds.clear();
            kinds = null;
        }
        itemCount = 0;
        listeners = null;
        recyclerView = null;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public KindHolder createHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.go_text_item, parent, false);
        return new KindHolder(v);
    }

    @Override
    public void bindHolder(KindHolder holder, int position) {
        // Positions beyond kinds, as when itemCount exceeds its size, bind an empty name.
        GoVODKind kind = kinds == null || position >= kinds.size() ? null : kinds.get(position);
        holder.nameText.setText(kind == null ? "" : kind.name);
        // The colour is set on each bind, so recycled rows drop a stale mark.
        holder.nameText.setTextColor(position == selectedPos ? KindHolder.MARKED_COLOR : Color.WHITE);
    }

    @Override
    public void onItemFocus(KindHolder holder, int position, boolean hasFocus) {
        if (!hasFocus || listeners == null) return;
        // Iterating a copy lets a listener unregister itself during the call without a
        // ConcurrentModificationException.
        for (ItemEventListener l : new ArrayList<>(listeners)) l.onItemSelected(position);
    }

    @Override
    public void onItemClicked(KindHolder holder, int position) {
        if (listeners == null) return;
        for (ItemEventListener l : new ArrayList<>(listeners)) l.onItemClick(holder.itemView, position);
    }

    @Override
    public boolean onItemKey(KindHolder holder, int position, int keyCode, KeyEvent event) {
        if (listeners == null) return false;
        for (ItemEventListener l : new ArrayList<>(listeners)) l.onItemKey(position, keyCode);
        // Never consumed, so D-pad focus search still runs after the listeners.
        return false;
    }

    public static class KindHolder extends DpadAdapter.Holder {
        public static final int MARKED_COLOR = 0xFFFEF4A4;
        public final TextView nameText;

        public KindHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.kind_item_text);
        }
    }
}
