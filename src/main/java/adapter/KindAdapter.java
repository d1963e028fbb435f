/*
 * Lists GoVODKind names through a DpadAdapter and forwards focus gains, clicks and keys to one
 * ItemEventListener. selectedIndex names the shown kind. While kept is true, that row's text is
 * drawn in KEPT_COLOR instead of white. keepSelectedState and clearKeptState toggle the flag and
 * rebind only that row. focusCurrent clears the flag before focusing the row. The owner sets datas
 * and count together, and getItemCount reports count.
 */
package adapter;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.mobile.R;
import com.models.skygo.datas.GoVODKind;

import java.util.List;

import app.adapter.DpadAdapter;
import app.listener.ItemEventListener;

/**
 * The go favourites screen's left list (favourites, history). selectedIndex is the shown kind;
 * its row stays marked ("kept") while focus is elsewhere.
 */
public class KindAdapter extends DpadAdapter<DpadAdapter.TextHolder> {

    /**
     * ARGB text colour of the row at selectedIndex while kept is set.
     */
    public static final int KEPT_COLOR = 0xFFFEF4A4;

    public RecyclerView recyclerView;
    public List<GoVODKind> datas;
    public int count;
    public int selectedIndex;
    public boolean kept;
    public ItemEventListener itemListener;

    public KindAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView list() {
        return recyclerView;
    }

    public void addRvItemListener(ItemEventListener listener) {
        itemListener = listener;
    }

    public GoVODKind getSelectedKind() {
        if (datas == null || selectedIndex < 0 || selectedIndex >= datas.size()) return null;
        return datas.get(selectedIndex);
    }

    /**
     * Drops the kept colour first, then moves focus to selectedIndex.
     */
    public void focusCurrent() {
        clearKeptState();
        focusAt(selectedIndex);
    }

    public void keepSelectedState() {
        kept = true;
        // Rebinds only the current selected row. If selectedIndex changes while kept is set, the
        // previous row keeps the colour until it is next rebound.
        notifyItemChanged(selectedIndex);
    }

    public void clearKeptState() {
        kept = false;
        notifyItemChanged(selectedIndex);
    }

    /**
     * Empties the list in place, so anyone else holding the same list sees it empty too. The
     * RecyclerView is not notified here.
     */
    public void release() {
        if (datas != null) {
            datas.clear();
            datas = null;
        }
        count = 0;
        itemListener = null;
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public TextHolder createHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.go_text_item, parent, false);
        return new TextHolder(v, v.findViewById(R.id.kind_item_text));
    }

    @Override
    public void bindHolder(TextHolder holder, int position) {
        GoVODKind kind = datas == null || position >= datas.size() ? null : datas.get(position);
        holder.text.setText(kind == null ? "" : kind.name);
        // The colour is set on every bind, so a recycled row does not carry the kept colour to
        // another position.
        holder.text.setTextColor(kept && position == selectedIndex ? KEPT_COLOR : Color.WHITE);
    }

    @Override
    public void onItemFocus(TextHolder holder, int position, boolean hasFocus) {
        if (hasFocus && itemListener != null) itemListener.onItemSelected(position);
    }

    @Override
    public void onItemClicked(TextHolder holder, int position) {
        if (itemListener != null) itemListener.onItemClick(holder.itemView, position);
    }

    @Override
    public boolean onItemKey(TextHolder holder, int position, int keyCode, KeyEvent event) {
        if (itemListener != null) itemListener.onItemKey(position, keyCode);
        // Reports every key to the listener and returns false for all of them.
        return false;
    }
}
