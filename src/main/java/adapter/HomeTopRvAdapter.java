/*
 * Shows a horizontal strip of VODKind names and reports clicks, long clicks, focus gains and every
 * key event to one OnAdapterItemListener, with the row's adapter position. The owner assigns
 * kindList and itemCount directly and must keep them consistent, since getItemCount returns
 * itemCount. getSelectedKind maps selectIndex back into kindList and returns null when either
 * cannot be used. release drops the listener, after which every holder callback does nothing
 * beyond its own view updates.
 */
package adapter;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.mobile.R;
import com.models.vod.datas.VODKind;
import com.rendara.listeners.OnAdapterItemListener;

import java.util.List;

/**
 * The home's horizontal list of top kinds. selectIndex is the kind last focused or clicked, -1 for
 * none; itemCount is kept by the owner together with kindList.
 */
public final class HomeTopRvAdapter extends RecyclerView.Adapter<HomeTopRvAdapter.Holder> {

    public int selectIndex = -1;

    public List<VODKind> kindList;

    public int itemCount;

    public RecyclerView recyclerView;

    public Context context;

    public OnAdapterItemListener listener;

    public HomeTopRvAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns null for a null list or an index outside 0..size-1. For example, selectIndex 3 with
     * three kinds gives null.
     */
    public VODKind getSelectedKind() {
        if (null == this.kindList || this.selectIndex < 0 || this.selectIndex >= this.kindList.size()) {
            return null;
        }
        return this.kindList.get(this.selectIndex);
    }

    public void addRvItemListener(OnAdapterItemListener listener) {
        this.listener = listener;
    }

    /**
     * Only the listener is dropped. kindList, itemCount and the bound rows stay, so the strip
     * still renders but reports nothing.
     */
    public void release() {
        this.listener = null;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_top_item, parent, false);
        return new Holder(this, view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // If itemCount exceeds the list size, the extra rows bind an empty label instead of
        // throwing.
        VODKind kind = null == this.kindList || position >= this.kindList.size() ? null : this.kindList.get(position);
        holder.textView.setText(null == kind ? "" : kind.getName());
    }

    @Override
    public int getItemCount() {
        return this.itemCount;
    }

    public static final class Holder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener, View.OnFocusChangeListener, View.OnKeyListener {

        public final HomeTopRvAdapter adapter;

        public final TextView textView;

        public Holder(HomeTopRvAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            this.textView = itemView.findViewById(R.id.home_top_item_text_v);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            itemView.setOnFocusChangeListener(this);
            itemView.setOnKeyListener(this);
        }

        @Override
        public void onClick(View v) {
            if (null != adapter.listener) {
                // The position can be -1 (NO_POSITION) during layout changes. It is passed on
                // without a check, so the listener has to cope with it.
                adapter.listener.onItemClick(v, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (null != adapter.listener) {
                adapter.listener.onItemLongClick(v, getAdapterPosition());
            }
            // Always consumes the long press, even when no listener is set, so no click follows
            // it.
            return true;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The label's selected state follows focus directly and is independent of selectIndex.
            this.textView.setSelected(hasFocus);
            if (hasFocus && null != adapter.listener) {
                adapter.listener.onItemSelected(v, getAdapterPosition());
            }
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (null != adapter.listener) {
                // Every key event is forwarded with the raw KeyEvent, for both down and up actions
                // and for every key. Returning false leaves each event unconsumed.
                adapter.listener.onItemKeyCode(v, keyCode, event, getAdapterPosition());
            }
            return false;
        }
    }
}
