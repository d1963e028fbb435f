package app.adapter;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Common part of the go D-pad lists: every item view reports focus (selection), clicks and key
 * presses to the adapter, and an item can be given focus by adapter position, scrolling to it
 * first when it is not laid out yet.
 */
public abstract class DpadAdapter<VH extends DpadAdapter.Holder> extends RecyclerView.Adapter<VH> {

    /**
     * The list this adapter feeds, as the subclass names it.
     */
    public abstract RecyclerView list();

    public abstract VH createHolder(ViewGroup parent);

    public abstract void bindHolder(VH holder, int position);

    /**
     * An item took or lost focus.
     */
    public void onItemFocus(VH holder, int position, boolean hasFocus) {
    }

    public void onItemClicked(VH holder, int position) {
    }

    /**
     * A key went down on an item. Returning true consumes it.
     */
    public boolean onItemKey(VH holder, int position, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        VH holder = createHolder(parent);
        holder.adapter = this;
        holder.itemView.setFocusable(true);
        holder.itemView.setOnClickListener(holder);
        holder.itemView.setOnFocusChangeListener(holder);
        holder.itemView.setOnKeyListener(holder);
        return holder;
    }

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        bindHolder(holder, position);
    }

    /**
     * Gives focus to the item at position; an item that is not laid out is scrolled to and
     * focused once it is.
     */
    public void focusAt(final int position) {
        final RecyclerView rv = list();
        if (rv == null || position < 0 || position >= getItemCount()) return;
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            holder.itemView.requestFocus();
            return;
        }
        rv.scrollToPosition(position);
        rv.post(new Runnable() {
            @Override
            public void run() {
                RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
                if (h != null) {
                    h.itemView.requestFocus();
                }
            }
        });
    }

    /**
     * Makes every laid-out item (not) focusable.
     */
    public void setItemsFocusable(boolean focusable) {
        RecyclerView rv = list();
        if (rv == null) return;
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            child.setFocusable(focusable);
        }
    }

    @SuppressWarnings("unchecked")
    public static class Holder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {

        public DpadAdapter adapter;

        public Holder(View itemView) {
            super(itemView);
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            if (adapter != null && pos != RecyclerView.NO_POSITION) {
                adapter.onItemClicked(this, pos);
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            int pos = getAdapterPosition();
            if (adapter != null && pos != RecyclerView.NO_POSITION) {
                adapter.onItemFocus(this, pos, hasFocus);
            }
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            int pos = getAdapterPosition();
            if (adapter == null || pos == RecyclerView.NO_POSITION || event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }
            return adapter.onItemKey(this, pos, keyCode, event);
        }
    }

    /**
     * A holder of one text line.
     */
    public static class TextHolder extends Holder {
        public final android.widget.TextView text;

        public TextHolder(View itemView, android.widget.TextView text) {
            super(itemView);
            this.text = text;
        }
    }

    /**
     * A holder of a poster and a title.
     */
    public static class PosterHolder extends Holder {
        public final android.widget.ImageView image;
        public final android.widget.TextView title;

        public PosterHolder(View itemView, android.widget.ImageView image, android.widget.TextView title) {
            super(itemView);
            this.image = image;
            this.title = title;
        }
    }
}
