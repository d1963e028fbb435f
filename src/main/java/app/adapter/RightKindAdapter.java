/*
 * Adapter for the right kind list: rows come from kinds but their count from itemCount, and each
 * row shows a kind name, in the marked colour when it is selectedPos and white otherwise. refresh
 * rebinds and posts RightKindPostTask so that marking and focus happen after layout. Focus, click
 * and key events on rows are handed to each registered ItemEventListener. release drops the data,
 * listeners and list.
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
 * The go main screen's right (sub) kind list. selectedPos is the kind shown in the grid; while
 * focus is in another panel markSelected keeps that row highlighted.
 */
public class RightKindAdapter extends DpadAdapter<LeftKindAdapter.KindHolder> {

    public RecyclerView recyclerView;
    public ArrayList<GoVODKind> kinds;
    /**
     * Row count reported to the RecyclerView; it is set apart from kinds, so bindHolder copes with
     * positions past the end of kinds.
     */
    public int itemCount;
    public int selectedPos;
    public List<ItemEventListener> listeners = new ArrayList<>();

    public RightKindAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView list() {
        return recyclerView;
    }

    public void addRvItemListener(ItemEventListener listener) {
        // The list is null after release, and adding again recreates it; a listener already
        // present is not added twice.
        if (listeners == null) listeners = new ArrayList<>();
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void delVodKindListener(ItemEventListener listener) {
        if (listeners != null) listeners.remove(listener);
    }

    public GoVODKind getKind(int position) {
        if (kinds == null || position < 0 || position >= kinds.size()) return null;
        return kinds.get(position);
    }

    /**
     * Rebinds the rows and marks the selected one again once they are laid out.
     */
    public void refresh() {
        notifyDataSetChanged();
        if (recyclerView != null) {
            // Posted rather than run now because the rebound holders only exist after the next
            // layout pass, when findViewHolderForAdapterPosition can find them.
            recyclerView.post(new RightKindPostTask(this));
        }
    }

    public void requestItemFocus(int position) {
        focusAt(position);
    }

    /**
     * Highlights the row of selectedPos.
     */
    public void markSelected() {
        setRowColor(selectedPos, LeftKindAdapter.KindHolder.MARKED_COLOR);
    }

    public void unmarkSelected() {
        setRowColor(selectedPos, Color.WHITE);
    }

    private void setRowColor(int position, int color) {
        if (recyclerView == null) return;
        // Null for rows not laid out, and then no colour is set; bindHolder applies the right
        // colour when that row is bound later.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder instanceof LeftKindAdapter.KindHolder) {
            ((LeftKindAdapter.KindHolder) holder).nameText.setTextColor(color);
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
    public LeftKindAdapter.KindHolder createHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.go_text_item, parent, false);
        return new LeftKindAdapter.KindHolder(v);
    }

    @Override
    public void bindHolder(LeftKindAdapter.KindHolder holder, int position) {
        // Positions past kinds show an empty name, e.g. itemCount 5 with 3 kinds leaves rows 3 and
        // 4 blank.
        GoVODKind kind = kinds == null || position >= kinds.size() ? null : kinds.get(position);
        holder.nameText.setText(kind == null ? "" : kind.name);
        holder.nameText.setTextColor(position == selectedPos ? LeftKindAdapter.KindHolder.MARKED_COLOR : Color.WHITE);
    }

    @Override
    public void onItemFocus(LeftKindAdapter.KindHolder holder, int position, boolean hasFocus) {
        if (!hasFocus || listeners == null) return;
        // Iterates a copy so a listener may add or remove listeners during the callback without a
        // ConcurrentModificationException; only gaining focus is reported.
        for (ItemEventListener l : new ArrayList<>(listeners)) l.onItemSelected(position);
    }

    @Override
    public void onItemClicked(LeftKindAdapter.KindHolder holder, int position) {
        if (listeners == null) return;
        for (ItemEventListener l : new ArrayList<>(listeners)) l.onItemClick(holder.itemView, position);
    }

    @Override
    public boolean onItemKey(LeftKindAdapter.KindHolder holder, int position, int keyCode, KeyEvent event) {
        if (listeners == null) return false;
        for (ItemEventListener l : new ArrayList<>(listeners)) l.onItemKey(position, keyCode);
        // Every key is passed to the listeners but reported as not handled here.
        return false;
    }
}
