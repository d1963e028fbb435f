/*
 * Fills a list with the language names from the lang_name string array and reports each row's
 * click, focus gain and key-down to one ItemListener, by adapter position. The rows are built once
 * in the constructor, so the order shown is the array's order and the row count is its length.
 * release drops the listener while the rows stay on screen.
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
import com.renbevia.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;

import listener.ItemListener;

/**
 * The language list of the settings popup: one row per name of R.array.lang_name, in the order of
 * R.array.lang_tag.
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.Holder> {

    public BaseActivity activity;

    public ItemListener listener;

    public ArrayList<String> items;

    public LanguageAdapter(BaseActivity activity) {
        this.activity = activity;
        // Copies the names into a new ArrayList, so later edits to items leave the resource array
        // untouched.
        this.items = new ArrayList<>(Arrays.asList(activity.getResources().getStringArray(R.array.lang_name)));
    }

    /** For a list hosted by another activity (the go screens' adapters.LanguageAdapter). */
    protected LanguageAdapter(Context context) {
        // Builds the same rows from any Context. This constructor does not set activity, which
        // stays null.
        this.items = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.lang_name)));
    }

    public void addRvItemListener(ItemListener listener) {
        this.listener = listener;
    }

    public void release() {
        this.listener = null;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.language_menu_item, parent, false);
        return new Holder(this, view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // No bounds check is needed, since position comes from getItemCount, which is
        // items.size().
        holder.textView.setText(this.items.get(position));
    }

    @Override
    public int getItemCount() {
        // The null check covers items being set to null after construction.
        return null == this.items ? 0 : this.items.size();
    }

    public static final class Holder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnFocusChangeListener, View.OnKeyListener {

        public final LanguageAdapter adapter;

        public final TextView textView;

        public Holder(LanguageAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            this.textView = itemView.findViewById(R.id.language_menu_item_v);
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
            itemView.setOnKeyListener(this);
        }

        @Override
        public void onClick(View v) {
            if (null != adapter.listener) {
                // getAdapterPosition can be -1 (NO_POSITION) and is passed on without a check.
                adapter.listener.onItemClick(v, getAdapterPosition());
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The label's selected state follows focus.
            this.textView.setSelected(hasFocus);
            if (hasFocus && null != adapter.listener) {
                adapter.listener.onItemSelected(getAdapterPosition());
            }
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Forwards key-down events of every key code and ignores key-up. Nothing is consumed.
            if (event.getAction() == KeyEvent.ACTION_DOWN && null != adapter.listener) {
                adapter.listener.onKeyEvent(getAdapterPosition(), keyCode);
            }
            return false;
        }
    }
}
