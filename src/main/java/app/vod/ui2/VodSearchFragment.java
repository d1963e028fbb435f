/*
 * Drives the VOD search screen, from key presses to the movie grid. Typing edits input and
 * schedules message 5 on SearchHandler; that message cancels running loader work, clears the grid
 * and calls VodLoader.initKindMovies with kind, the handler and the typed text. The handler then
 * fills the grid from message 30, shows tips from message 33 and closes the T9 popup on 41. The
 * listener objects and the handler each hold a fragment back-reference that execDestroy clears, so
 * any later callback returns at its null check.
 */
package app.vod.ui2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.mobile.R;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.models.vod.newvod.MainActivity;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;

import java.util.ArrayList;

import adapters.ContentAdapter;
import app.ui.callback.ListCallback;
import app.vod.details.MovieDetailFragment;
import app.vod.loader.VodLoader;
import app.vod.ui3.KeyOffsetDecoration;
import app.vod.ui3.MovieItemDecoration;
import app.vod.ui3.T9Window;
import helpers.ViewUtils;
import ui.fragment.LifecycleFragment;

/**
 * Search of the newvod module: an on-screen keyboard (latin letters or zhuyin, as a full keyboard
 * or as T9 groups that open the T9 window) and the grid of the movies whose names match the typed
 * text. With nothing typed the grid shows the hot search list.
 */
public final class VodSearchFragment extends LifecycleFragment {
    /**
     * Log tag passed to MLog.
     */
    public static final String TAG = VodSearchFragment.class.getSimpleName();
    /** pid of the search kind the home builds; kid -1 makes the loader search by name. */
    public static final int SEARCH_PID = 2147483645;
    /**
     * Values of keyType; KEY_FULL is 0, so a new fragment starts with the full keyboard.
     */
    public static final int KEY_FULL = 0;
    public static final int KEY_T9 = 1;
    /**
     * Column counts of the key grid; KeyListener reads the live span from the layout manager, so
     * changing these keeps its right-edge test correct.
     */
    private static final int FULL_SPAN = 6;
    private static final int T9_SPAN = 3;

    /** 0: latin keys (primaryKeys), 1: zhuyin keys (secondaryKeys). */
    public int keyMode;
    /**
     * KEY_FULL or KEY_T9; a TabListener click sets it and then calls updateKeys.
     */
    public int keyType;
    public String[] primaryKeys, secondaryKeys, t9Keys;
    /**
     * The typed text; selectKey is its only writer, and its string is passed to every loader
     * search and scan.
     */
    public StringBuilder input = new StringBuilder();
    /**
     * The search kind handed to the loader; its name follows input, falling back to hotSearchTitle
     * when input is empty, and its UI page index goes back to -1 on each text change.
     */
    public VODKind kind;
    public String hotSearchTitle;

    /**
     * Kept after the first inflate so onCreateView returns the same views, with the typed text and
     * results still in them.
     */
    public View rootView;
    public TextView inputView, kindText, pageText;
    public TextView pinyinTab, zhuyinTab, fullKeyTab, t9Tab;
    public FrameLayout keyRoot, moviesRoot;
    public RecyclerView keyList, movieList;
    public GridLayoutManager keyLayoutManager;
    public KeyOffsetDecoration keyDecoration;
    public KeyAdapter keyAdapter;
    public ContentAdapter movieAdapter;
    /**
     * Created on the first T9 group key and reused afterwards; execDestroy dismisses and drops it.
     */
    public T9Window t9Window;
    /**
     * Nulled in execDestroy after its queue is emptied.
     */
    public SearchHandler handler;
    public KeyListener keyListener;
    public MovieListener movieListener;
    public TabListener tabListener;

    public VodSearchFragment() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        primaryKeys = getResources().getStringArray(R.array.vod_search_pinyin_keys);
        secondaryKeys = getResources().getStringArray(R.array.vod_search_zhuyin_keys);
        t9Keys = getResources().getStringArray(R.array.vod_search_t9_keys);
        hotSearchTitle = getString(R.string.hot_search);
        // kid -1 and page index -1 are set before any view exists, because the first search
        // message is sent from onCreateView.
        kind = new VODKind();
        kind.setPid(SEARCH_PID);
        kind.setKid(-1);
        kind.setName(hotSearchTitle);
        kind.setUiPageIndex(-1);
        // Each listener is created once per fragment and holds a back-reference that execDestroy
        // clears.
        handler = new SearchHandler(this);
        keyListener = new KeyListener(this);
        movieListener = new MovieListener(this);
        tabListener = new TabListener(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        MLog.d(TAG, "onCreateView");
        // Returning the cached view also skips registering the listeners again and skips a second
        // start-up search.
        if (rootView != null) return rootView;
        FragmentActivity activity = getActivity();
        rootView = inflater.inflate(R.layout.vod_search_fragment, container, false);
        inputView = rootView.findViewById(R.id.search_input_v);
        kindText = rootView.findViewById(R.id.search_input_text_v);
        pageText = rootView.findViewById(R.id.search_movies_page_v);
        pinyinTab = rootView.findViewById(R.id.search_pinyin_v);
        zhuyinTab = rootView.findViewById(R.id.search_zhuyin_v);
        fullKeyTab = rootView.findViewById(R.id.search_fullkey_v);
        t9Tab = rootView.findViewById(R.id.search_t9key_v);
        keyRoot = rootView.findViewById(R.id.search_key_rv_root_v);
        moviesRoot = rootView.findViewById(R.id.search_movies_root_v);
        keyList = rootView.findViewById(R.id.search_key_rv);
        movieList = rootView.findViewById(R.id.search_content_list);

        // All four tabs share one listener, which tells them apart by view id.
        for (TextView tab : new TextView[]{pinyinTab, zhuyinTab, fullKeyTab, t9Tab}) tab.setOnClickListener(tabListener);

        // Starts at FULL_SPAN to match the default keyType; updateKeys sets the span again in any
        // case.
        keyLayoutManager = new GridLayoutManager(activity, FULL_SPAN);
        keyList.setLayoutManager(keyLayoutManager);
        keyDecoration = new KeyOffsetDecoration(activity);
        keyList.addItemDecoration(keyDecoration);
        keyAdapter = new KeyAdapter(this);
        keyList.setAdapter(keyAdapter);

        // Five columns; MovieListener's edge tests use adapter.columnCount, not this literal.
        movieList.setLayoutManager(new GridLayoutManager(activity, 5));
        movieList.addItemDecoration(new MovieItemDecoration(activity));
        movieAdapter = new ContentAdapter(movieList);
        movieList.setAdapter(movieAdapter);
        movieAdapter.addRvItemListener(movieListener);

        // Must follow the key grid setup, since updateKeys writes to keyDecoration,
        // keyLayoutManager and keyAdapter.
        updateKeys();
        // First search at once, with empty input and the hot search title as the kind name.
        Utils.sendMsg(handler, 5);
        return rootView;
    }

    /** Fills the key grid for keyMode and keyType and shows the chosen tabs. */
    public final void updateKeys() {
        boolean full = keyType == KEY_FULL;
        // keyMode only picks the key set in full mode; T9 always uses t9Keys. For example, keyMode
        // 1 with keyType KEY_T9 shows t9Keys while the zhuyin tab stays selected.
        String[] keys = full ? (keyMode == 0 ? primaryKeys : secondaryKeys) : t9Keys;
        pinyinTab.setSelected(keyMode == 0);
        zhuyinTab.setSelected(keyMode != 0);
        fullKeyTab.setSelected(full);
        t9Tab.setSelected(!full);
        // Set before notifyDataSetChanged so the relayout it triggers uses the new offsets.
        keyDecoration.fullMode = full;
        keyLayoutManager.setSpanCount(full ? FULL_SPAN : T9_SPAN);
        // The whole key array is replaced; selected is not reset, so focusKeys may find no holder
        // at the old position and then focuses nothing.
        keyAdapter.keys = keys;
        keyAdapter.notifyDataSetChanged();
    }

    /**
     * Applies one key: "del" drops the last character, "empty" clears the text, a label of several
     * letters is a T9 group and opens the T9 window with one letter per cell, any other label is
     * typed. A changed text starts a new search 200 ms later.
     */
    public final void selectKey(View view, String key, int position) {
        if ("del".equals(key)) {
            // Deleting from empty text returns early, so no redraw and no new search happen.
            if (input.length() == 0) return;
            input.setLength(input.length() - 1);
        } else if ("empty".equals(key)) {
            if (input.length() == 0) return;
            input.setLength(0);
        } else if (key.length() > 1) {
            // The popup needs the key view as its anchor.
            if (view == null) return;
            if (t9Window == null) t9Window = new T9Window(this);
            int i = 0;
            // One letter per label, up to the shorter of the key and the labels; for "abc" with
            // four labels the cells read a, b, c and blank.
            for (; i < key.length() && i < t9Window.keyLabels.length; i++) {
                t9Window.keyLabels[i].setText(String.valueOf(key.charAt(i)));
            }
            for (; i < t9Window.keyLabels.length; i++) t9Window.keyLabels[i].setText("");
            t9Window.contentView.setBackgroundResource(R.drawable.bg_t9_middle);
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // Placed at the key's screen position, shifted by the window's own offsets.
            t9Window.popup.showAtLocation(view, Gravity.NO_GRAVITY, location[0] - t9Window.offsetX, location[1] - t9Window.offsetY);
            // The text and search are unchanged until a letter is picked in the window.
            return;
        } else {
            input.append(key);
        }
        inputView.setText(input);
        kind.setName(input.length() == 0 ? hotSearchTitle : input.toString());
        kind.setUiPageIndex(-1);
        // Removing the pending message before sending keeps one search per burst of typing; typing
        // "a" then "b" within 200 ms searches once, for "ab".
        Utils.removeMsg(handler, 5);
        Utils.sendMsg(handler, 5, 200L);
    }

    @Override
    public final void execDestroy() {
        // Loader work is cancelled first; the handler's queue is then emptied and its fragment
        // nulled, so a message still delivered returns at its null check.
        super.execDestroy();
        VodLoader loader = VodLoader.getInstance();
        loader.cancelInitKindMovies();
        loader.cancelScanMovies();
        loader.cancelScanMoviesServer();
        if (t9Window != null) {
            t9Window.popup.dismiss();
            // Breaks the window listener's link back before the window is dropped.
            t9Window.keyListener.window = null;
            t9Window = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.fragment = null;
            handler = null;
        }
        // Views may still call these listeners; with fragment null each callback returns early.
        keyListener.fragment = null;
        movieListener.fragment = null;
        tabListener.fragment = null;
    }

    /** Moves focus between the key grid and the movie grid. */
    public final void focusKeys(boolean keys) {
        FrameLayout from = keys ? moviesRoot : keyRoot;
        FrameLayout to = keys ? keyRoot : moviesRoot;
        // Blocking descendants on the side losing focus stops D-pad moves from landing back in it.
        from.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        to.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        if (keys) {
            // Posted so the focus request runs after the focusability change; the holder is null
            // when the selected key is not laid out, and then nothing is focused.
            keyList.post(new Runnable() {
                @Override
                public void run() {
                    RecyclerView.ViewHolder holder = keyList.findViewHolderForAdapterPosition(keyAdapter.selected);
                    if (holder != null) ViewUtils.setFocusState(holder.itemView, true, true);
                }
            });
        } else {
            movieList.post(new Runnable() {
                @Override
                public void run() {
                    // The adapter is checked because the post may run late.
                    if (movieAdapter != null) movieAdapter.focusSelected();
                }
            });
        }
    }

    public static final class TabListener implements View.OnClickListener {
        public VodSearchFragment fragment;

        public TabListener(VodSearchFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // Null after execDestroy.
            if (fragment == null) return;
            int id = v.getId();
            // Each click calls updateKeys, even when the value did not change.
            if (id == R.id.search_pinyin_v) fragment.keyMode = 0;
            else if (id == R.id.search_zhuyin_v) fragment.keyMode = 1;
            else if (id == R.id.search_fullkey_v) fragment.keyType = KEY_FULL;
            else if (id == R.id.search_t9key_v) fragment.keyType = KEY_T9;
            fragment.updateKeys();
        }
    }

    public static final class KeyListener implements ListCallback {
        public VodSearchFragment fragment;

        public KeyListener(VodSearchFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemSelected(int position) {
            // Remembers the focused key so focusKeys(true) can return to it.
            if (fragment != null) fragment.keyAdapter.selected = position;
        }

        @Override
        public void onItemKey(int position, int keyCode) {
            if (fragment == null) return;
            // Right from the last column enters the movies, when there are any.
            int span = fragment.keyLayoutManager.getSpanCount();
            // Right moves to the movies from the last column or from the last key of a short last
            // row; with six columns and 26 keys, key 25 is in column 1 but is the last key, so it
            // qualifies, but only when movies are shown.
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && (position % span == span - 1
                    || position == fragment.keyAdapter.getItemCount() - 1)
                    && fragment.movieAdapter.itemCount > 0) {
                fragment.focusKeys(false);
            }
        }

        @Override
        public void onLoadMore() {
        }

        @Override
        public void onItemClick(View item, int position) {
            if (fragment == null || fragment.keyAdapter.keys == null) return;
            // The position indexes the adapter's current key array directly.
            fragment.selectKey(item, fragment.keyAdapter.keys[position], position);
        }
    }

    public static final class MovieListener implements ListCallback {
        public VodSearchFragment fragment;
        /**
         * Key code of the last scan request; messages 30 and 33 reset it to -1, so holding up or
         * down asks for one scan per reply.
         */
        public int lastAction = -1;

        public MovieListener(VodSearchFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemSelected(int position) {
            if (fragment != null) fragment.movieAdapter.selected = position;
        }

        @Override
        public void onItemKey(int position, int keyCode) {
            if (fragment == null) return;
            ContentAdapter adapter = fragment.movieAdapter;
            VodLoader loader = VodLoader.getInstance();
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left from the first column goes back to the keyboard.
                    if (position % adapter.columnCount == 0) fragment.focusKeys(true);
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // First row only, and not again until a reply resets lastAction.
                    if (position < adapter.columnCount && lastAction != keyCode) {
                        loader.scanMovies(fragment.kind, fragment.getContext(), true, false, fragment.handler, 3, fragment.input.toString());
                        lastAction = keyCode;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Start of the last row by integer division; with 12 items in 5 columns it is
                    // 11 / 5 * 5 = 10, so positions 10 and 11 count.
                    int lastRowStart = (adapter.itemCount - 1) / adapter.columnCount * adapter.columnCount;
                    if (position >= lastRowStart && lastAction != keyCode) {
                        loader.scanMovies(fragment.kind, fragment.getContext(), false, false, fragment.handler, 3, fragment.input.toString());
                        lastAction = keyCode;
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onLoadMore() {
        }

        @Override
        public void onItemClick(View item, int position) {
            if (fragment == null) return;
            VODMovie movie = null;
            try {
                // A bad position or a non-VODMovie item leaves movie null, and nothing opens.
                movie = (VODMovie) fragment.movieAdapter.items.get(position);
            } catch (Exception e) {}
            FragmentActivity activity = fragment.getActivity();
            // Details open only when the host is the newvod MainActivity.
            if (movie != null && activity instanceof MainActivity) {
                ((MainActivity) activity).changeFragment(MovieDetailFragment.newInstance(fragment.getContext(), movie));
            }
        }
    }

    /** The keys of the keyboard; a click types, focus marks the key, D-pad keys move on. */
    public static final class KeyAdapter extends RecyclerView.Adapter<KeyAdapter.KeyHolder> {
        public final VodSearchFragment fragment;
        public String[] keys;
        /**
         * Adapter position of the last focused key.
         */
        public int selected;

        public KeyAdapter(VodSearchFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public int getItemCount() {
            // With no keys the grid is empty.
            return keys == null ? 0 : keys.length;
        }

        @Override
        public KeyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vod_search_key_item, parent, false);
            return new KeyHolder(this, view);
        }

        @Override
        public void onBindViewHolder(KeyHolder holder, int position) {
            ((TextView) holder.itemView).setText(keys[position]);
        }

        public static final class KeyHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {
            public final KeyAdapter adapter;

            public KeyHolder(KeyAdapter adapter, View itemView) {
                super(itemView);
                this.adapter = adapter;
                itemView.setFocusable(true);
                itemView.setOnClickListener(this);
                itemView.setOnFocusChangeListener(this);
                itemView.setOnKeyListener(this);
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition is negative while the item has no adapter position, and such
                // events are dropped.
                int position = getAdapterPosition();
                if (position >= 0) adapter.fragment.keyListener.onItemClick(v, position);
            }

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                int position = getAdapterPosition();
                if (hasFocus && position >= 0) adapter.fragment.keyListener.onItemSelected(position);
            }

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                int position = getAdapterPosition();
                if (event.getAction() == KeyEvent.ACTION_DOWN && position >= 0) {
                    adapter.fragment.keyListener.onItemKey(position, keyCode);
                }
                // Returns false so RecyclerView's own D-pad focus movement still runs after the
                // listener.
                return false;
            }
        }
    }

    /**
     * 5: start the search for kind, 30: a page of movies, 33: a page tip, 41: close the T9 window
     * after a key was taken from it.
     */
    public static final class SearchHandler extends Handler {
        public VodSearchFragment fragment;

        public SearchHandler(VodSearchFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            // Null after execDestroy, which drops any message still queued.
            if (fragment == null) return;
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 5: {
                    VodLoader loader = VodLoader.getInstance();
                    loader.cancelInitKindMovies();
                    loader.cancelScanMovies();
                    loader.cancelScanMoviesServer();
                    // The loader sends no page for a text no title holds, so the last results go now.
                    fragment.movieAdapter.setItems(new ArrayList<VODMovie>(), 0);
                    fragment.pageText.setText("");
                    // The loader gets this handler and the current text.
                    loader.initKindMovies(fragment.kind, fragment.getContext(), this, 3, fragment.input.toString());
                    break;
                }
                case 30: {
                    if (bundle != null && fragment.movieAdapter != null) {
                        // The page replaces the grid; the bundle keys are string resources.
                        ArrayList<VODMovie> items = bundle.getParcelableArrayList(fragment.getString(R.string.load_datas));
                        fragment.movieAdapter.setItems(items, 0);
                        String info = bundle.getString(fragment.getString(R.string.kind_info_key));
                        // An empty kind info shows blank; otherwise every "|" is removed.
                        fragment.kindText.setText(TextUtils.isEmpty(info) ? "" : info.replace("|", ""));
                        fragment.pageText.setText(bundle.getString(fragment.getString(R.string.page_info_key)));
                        // With no results while focus is in the movie grid, focus moves back to
                        // the keys.
                        if (fragment.movieAdapter.itemCount <= 0
                                && fragment.moviesRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
                            fragment.focusKeys(true);
                        }
                    }
                    // Reset on every page so the next up or down can scan again.
                    fragment.movieListener.lastAction = -1;
                    break;
                }
                case 33: {
                    if (bundle != null) {
                        String info = bundle.getString(fragment.getString(R.string.info_key));
                        int[] params = bundle.getIntArray(fragment.getString(R.string.toast_params_key));
                        // The toast is shown only with exactly four int parameters.
                        if (params != null && params.length == 4) {
                            ViewUtils.showToast(fragment.getActivity(), info, params[0], params[1], params[2], params[3]);
                        }
                    }
                    fragment.movieListener.lastAction = -1;
                    break;
                }
                case 41: {
                    // The popup is dismissed but kept for reuse.
                    if (fragment.t9Window != null) fragment.t9Window.popup.dismiss();
                    break;
                }
                default:
                    break;
            }
        }
    }
}
