/*
 * Shows a TV-style search screen where the user builds a query on an on-screen pinyin or zhuyin
 * keyboard (full or T9 layout) and browses a paged grid of matching movies. Key presses go through
 * handleKeyInput, which updates the query state in kind and posts a delayed request to
 * SearchHandler. SearchHandler starts loads through VodLoader, passing itself so results can come
 * back as messages, and fills the movie adapter and page labels from them. Static nested listeners
 * hold a back reference to the fragment; onDestroy nulls those references so late callbacks and
 * messages stop at their null checks. D-pad handling moves focus between the input tabs, the key
 * grid and the movie grid by switching focusability and descendant focusability on their
 * containers.
 */
package app.focus;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.AdapterRefreshTask;
import adapter.SearchKeyAdapter;
import adapter.SearchMovieAdapter;

import com.android.skytv.mobile.R;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.models.skygo.MainActivity;
import com.models.skygo.datas.GoSearchMovie;
import com.models.skygo.datas.GoVODKind;
import com.models.skygo.datas.GoVODMovie;
import com.wang.avi.AVLoadingIndicatorView;

import popup.MovieItemDecoration;
import app.vod.ui.FullKeyDecoration;
import popup.PageJumpDialog;
import popup.T9Window;
import app.vod.loader.VodLoader;

import base.BaseFragment;
import app.listener.ItemEventListener;
import org.greenrobot.eventbus.EventBus;
import util.FlingGestureListener;
import util.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchResultFragment extends BaseFragment
{

    public static final String TAG = SearchResultFragment.class.getSimpleName();
    /**
     * Message codes handled by SearchHandler; they share the Message.what space, so each must stay
     * distinct.
     */
    private static final int HANDLER_TYPE_HIDE_POPUP_WND = 14;
    private static final int HANDLER_TYPE_LOAD_MOVIES = 3;
    private static final int HANDLER_TYPE_JUMP_PAGE = 60;
    private static final int HANDLER_TYPE_REQUEST_KIND_MOVIES = 5;
    private static final int HANDLER_TYPE_SHOW_TOAST = 6;
    private static final int HANDLER_TYPE_MOVIE_PAGE_UPDATE = 48;
    /**
     * Value of MovieItemListener.lastDirection when no edge paging request is in flight.
     */
    private static final int DIRECTION_NONE = -1;
    /**
     * keyType values: 0 selects the full keyboard; any other value falls into the T9 branch of
     * updateInputMode.
     */
    private static final int PINYIN_KEY_FULL  = 0;
    private static final int PINYIN_KEY_T9 = 1;
    private static final int ZHUYIN_KEY_FULL = 2;
    /**
     * inputType values, persisted through prefs; 2 (ZHUYIN_KEY_FULL) is also matched by the
     * inputType switch and hides the keyboard.
     */
    private static final int INPUT_PINYIN_MODE = 0;
    private static final int INPUT_ZHUYIN_MODE = 1;
    // span counts of the key grid; none hides the keyboard
    private static final int LAYOUT_MODE_NONE = 0;
    private static final int LAYOUT_MODE_T9 = 3;
    private static final int LAYOUT_MODE_FULL = 6;

    public LinearLayout keyRoot, inputRoot;
    public RecyclerView keyList, movieList;
    public TextView inputText, pageText;
    public FrameLayout keyRootContainer, moviesRoot;
    public EditText inputView;
    public com.coorchice.library.SuperTextView pinyinTab, zhuyinTab, fullKeyTab, t9Tab;
    public SearchKeyAdapter keyAdapter;
    public SearchMovieAdapter movieAdapter;
    public View rootView;
    public RelativeLayout loadingLayout;
    public ImageView background;
    public PageJumpDialog dialog;

    public AppAdapter prefs;
    public T9Window t9Popup;
    public GoVODKind kind;
    public KeyDownListener keyListener;
    public VodLoader vodManager;
    public GridLayoutManager keyLayoutManager;
    public FullKeyDecoration keyDecoration;
    public KeyItemListener keyItemListener;
    public MovieItemListener movieItemListener;
    public MovieTouchListener touchListener;
    public TabClickListener tabClickListener;

    /**
     * Cleared after every key click in KeyItemListener.onItemClick.
     */
    public ArrayList pendingKeys = new ArrayList();

    /**
     * zhuyinToPinyin is indexed in step with zhuyinKeys: entry i is the pinyin text appended to
     * keyInput when zhuyin key i is pressed.
     */
    public String[] pinyinKeys, zhuyinKeys, zhuyinToPinyin;

    public String hotSearchTitle;
    /**
     * Both are read from prefs in onCreateView, where -1 is treated as no saved choice, and are
     * written back by updateInputMode.
     */
    public int inputType, keyType;
    public int fullPaddingLeft, fullPaddingRight, t9PaddingLeft, t9PaddingRight;

    /**
     * Pinyin form of the query, sent as kind.name. inputView holds what is shown instead, so in
     * zhuyin mode the two differ in content and length.
     */
    public StringBuilder keyInput;

    public SearchHandler handler;

    @Override
    public final void onStart() { super.onStart(); }

    @Override
    public final void onResume() { super.onResume(); }

    @Override
    public final void onPause() { super.onPause(); }

    /**
     * When the movie area holds focus and has items, the stored selection is re-applied in a
     * posted runnable, after pending layout has run.
     */
    @Override
    public final void onStop() {
        super.onStop();
        if (moviesRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
            int size = movieAdapter == null ? 0: movieAdapter.itemCount;
            if (size > 0) {
                // restore the selected movie once the list is laid out again
                moviesRoot.post(new Runnable() {
                    @Override
                    public void run() {
                        movieAdapter.selectPosition(movieAdapter.selectedPosition);
                    }
                });
            }
        }
    }

    /**
     * Tears down loads and cuts the listeners' and handler's references to this fragment, so
     * anything still queued finds a null fragment and returns.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // 页面关闭，释放EventCenter 资源
        EventBus.getDefault ().unregister ( this );
        
        VodLoader.getInstance().cancelKindMovies();
        VodLoader.getInstance().cancelServerMovies();
        if (null != touchListener) {
            FlingGestureListener.GestureHelper helper = touchListener.helper;
            if (helper != null) {
                helper.listener = null;
                helper.view = null;
                touchListener.helper = null;
            }
            touchListener.view = null;
            touchListener.fragment = null;
            touchListener = null;
        }

        if (t9Popup != null) {
            t9Popup.popupWindow.dismiss();
            T9Window.T9KeyListener keyClickListener = t9Popup.keyListener;
            if (keyClickListener != null) {
                keyClickListener.window = null;
                t9Popup.keyListener = null;
            }
            t9Popup.owner = null;
            t9Popup.digitViews = null;
            t9Popup.contentView = null;
            t9Popup.popupWindow = null;
            t9Popup = null;
        }

        // handler.fragment is nulled before the queue is cleared, so a message already being
        // dispatched also stops at its null check.
        if (handler != null) {
            handler.fragment = null;
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (tabClickListener != null) {
            tabClickListener.fragment = null;
            tabClickListener = null;
        }

        if (keyListener != null) {
            keyListener.fragment = null;
            keyListener = null;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keyDecoration = new FullKeyDecoration(getContext());

        prefs = AppAdapter.getInstance();

        final Resources res = getResources();
        pinyinKeys = res.getStringArray(R.array.go_pinyin_key_full);
        zhuyinKeys = res.getStringArray(R.array.go_zhuyin_key_full);
        zhuyinToPinyin = res.getStringArray(R.array.go_zhuyin2pinyin_arr);
        // Six spans match the full keyboard; updateInputMode resets the span count to 3 or 6 for
        // the current layout.
        keyLayoutManager = new GridLayoutManager(getActivity(), 6);

        tabClickListener = new TabClickListener(this);
        keyListener = new KeyDownListener(this);

        fullPaddingLeft = (int) getResources().getDimension(R.dimen.search_key_rv_paddingLeft_full);
        t9PaddingLeft = (int) getResources().getDimension(R.dimen.search_key_rv_paddingLeft_t9);
        fullPaddingRight = (int) getResources().getDimension(R.dimen.search_key_rv_paddingRight_full);
        t9PaddingRight = (int) getResources().getDimension(R.dimen.search_key_rv_paddingRight_t9);

        keyItemListener = new KeyItemListener(this);
        movieItemListener = new MovieItemListener(this);
        keyInput = new StringBuilder();

        handler = new SearchHandler(this);

        // Starts as the hot-search kind, with name set to the hot search title and both ids set to
        // -1. handleKeyInput later swaps the name for the typed pinyin and goes back to this title
        // when the input is empty.
        kind = new GoVODKind();
        hotSearchTitle = getString(R.string.hot_search);
        kind.name = hotSearchTitle;
        kind.rowId = -1;
        kind.id = -1;

        vodManager = VodLoader.getInstance();
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.go_vod_search_layout, container, false);

            keyRootContainer = (FrameLayout) rootView.findViewById(R.id.search_key_rv_root_v);
            keyList = (RecyclerView) rootView.findViewById(R.id.search_key_rv);
            pinyinTab = (com.coorchice.library.SuperTextView) rootView.findViewById(R.id.search_pinyin_v);
            zhuyinTab = (com.coorchice.library.SuperTextView) rootView.findViewById(R.id.search_zhuyin_v);
            fullKeyTab = (com.coorchice.library.SuperTextView) rootView.findViewById(R.id.search_fullkey_v);
            t9Tab = (com.coorchice.library.SuperTextView) rootView.findViewById(R.id.search_t9key_v);

            keyRoot = (LinearLayout) rootView.findViewById(R.id.search_key_root_v);
            inputView = (EditText) rootView.findViewById(R.id.search_input_v);
            inputRoot = (LinearLayout) rootView.findViewById(R.id.search_input_root_v);
            inputText = (TextView) rootView.findViewById(R.id.search_input_text_v);
            pageText = (TextView) rootView.findViewById(R.id.search_movies_page_v);

            moviesRoot = (FrameLayout) rootView.findViewById(R.id.search_movies_root_v);
            movieList = (RecyclerView) rootView.findViewById(R.id.search_content_list);
            AVLoadingIndicatorView avi = (AVLoadingIndicatorView) rootView.findViewById(R.id.avi);
            loadingLayout = (RelativeLayout) rootView.findViewById(R.id.loading_v);

            // The touch listener is kept in a field so onDestroy can clear its helper and
            // references.
            movieList.addOnItemTouchListener(touchListener = new MovieTouchListener(this, movieList));

            inputType = prefs.getInt(getString(R.string.type_input_key));
            keyType = prefs.getInt(getString(R.string.type_key_key));
            // Unset input type is chosen from the locale country: "tw" selects zhuyin, anything
            // else, including a null locale, selects pinyin.
            if (inputType == -1) {
                final Locale locale = ViewUtils.getLocale();
                final String language = (locale == null ? "unknown" : locale.getCountry());
                inputType = language.equalsIgnoreCase("tw") ? INPUT_ZHUYIN_MODE : INPUT_PINYIN_MODE; //Taiwan, zhuyin input by default, or else pinyin input
                MLog.d(TAG, String.format("language = %s", language));
            }
            if (keyType == -1) {
                keyType = PINYIN_KEY_FULL;
            }

            keyList.setLayoutManager(keyLayoutManager);
            keyList.addItemDecoration(keyDecoration);
            keyAdapter = new SearchKeyAdapter(keyList);
            keyList.setAdapter(keyAdapter);
            keyAdapter.addRvItemListener(keyItemListener);

            movieList.setLayoutManager(new GridLayoutManager(getActivity(), 4));
            movieList.addItemDecoration(new MovieItemDecoration(getContext()));
            movieAdapter = new SearchMovieAdapter(movieList);
            movieList.setAdapter(movieAdapter);
            movieAdapter.addRvItemListener(movieItemListener);

            // Queues the first search with the hot-search kind and, at this point, an empty input
            // text.
            Utils.sendMsg(handler, HANDLER_TYPE_REQUEST_KIND_MOVIES);

            pinyinTab.setOnClickListener(tabClickListener);
            zhuyinTab.setOnClickListener(tabClickListener);
            fullKeyTab.setOnClickListener(tabClickListener);
            t9Tab.setOnClickListener(tabClickListener);
            fullKeyTab.setOnKeyListener(keyListener);
            t9Tab.setOnKeyListener(keyListener);

            // Passing true also moves focus to the active input tab once the keyboard is shown.
            updateInputMode(true);

            background = rootView.findViewById(R.id.start_v);
            SPUtils startBgPrefs = SPUtils.getInstance("start_bg");
            // The background URL comes from the "start_bg" preferences under "vodbg"; a failed
            // load shows black, and disk caching is turned off.
            Glide.with(this)
                    .load(startBgPrefs.getString("vodbg", ""))
                    .error(R.color.colorBlack)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(background);
        }

        return rootView;
    }

    /**
     * Chooses the key set and grid layout from inputType and keyType. It highlights the matching
     * tabs, clears both the shown and pinyin input, and rebuilds the key grid. It sends no new
     * search. Example: pinyin plus T9 uses go_pinyin_key_t9 in 3 columns with T9 padding; zhuyin
     * plus full uses zhuyinKeys in 6 columns.
     */
    public final void updateInputMode(boolean applyKeyboard)
    {
        String[] letters = null;
        com.coorchice.library.SuperTextView iconView = null;
        int showMode = LAYOUT_MODE_T9;
        switch (inputType) {
            case INPUT_PINYIN_MODE: {
                letters = pinyinKeys;
                iconView = pinyinTab;
                pinyinTab.setShowState(true);
                zhuyinTab.setShowState(false);
                switch (keyType) {
                    case PINYIN_KEY_FULL: {
                        showMode = LAYOUT_MODE_FULL;
                        fullKeyTab.setShowState(true);
                        t9Tab.setShowState(false);
                        break;
                    }
                    default: {
                        showMode = LAYOUT_MODE_T9;
                        // T9 layouts load the same go_pinyin_key_t9 array in both pinyin and
                        // zhuyin modes.
                        letters = getResources().getStringArray(R.array.go_pinyin_key_t9);
                        fullKeyTab.setShowState(false);
                        t9Tab.setShowState(true);
                        break;
                    }
                }
                break;
            }
            case INPUT_ZHUYIN_MODE:
                iconView = zhuyinTab;
                pinyinTab.setShowState(false);
                zhuyinTab.setShowState(true);
                switch (keyType) {
                    case PINYIN_KEY_FULL: {
                        letters = zhuyinKeys;
                        showMode = LAYOUT_MODE_FULL;
                        fullKeyTab.setShowState(true);
                        t9Tab.setShowState(false);
                        break;
                    }
                    default: {
                        showMode = LAYOUT_MODE_T9;
                        letters = getResources().getStringArray(R.array.go_pinyin_key_t9);
                        fullKeyTab.setShowState(false);
                        t9Tab.setShowState(true);
                        break;
                    }
                }
                break;
            // This branch leaves the on-screen keyboard hidden and makes inputView focusable for
            // direct typing.
            case ZHUYIN_KEY_FULL: {
                showMode = LAYOUT_MODE_NONE;
                pinyinTab.setShowState(false);
                zhuyinTab.setShowState(false);
                break;
            }
            // For an unknown inputType, letters and iconView stay null, so the grid is laid out
            // with 6 spans and no keys.
            default: {
                showMode = LAYOUT_MODE_FULL;
                break;
            }
        }
        // Clearing both buffers keeps keyInput and the shown text in step. Otherwise a later
        // delete could remove pinyin that belongs to a different mode.
        inputView.setText("");
        keyInput.setLength(0);
        if (showMode == LAYOUT_MODE_NONE) {
            keyRoot.setVisibility(View.INVISIBLE);
            keyRootContainer.setVisibility(View.INVISIBLE);
            ViewUtils.setFocusState(inputView, true, true);
        } else {
            // With the on-screen keyboard visible, inputView loses focusability, so D-pad focus
            // stays on the keys and tabs.
            if (inputView.isFocusable()) {
                ViewUtils.setFocusState(inputView, false, false);
            }
            keyDecoration.fullMode = showMode == LAYOUT_MODE_FULL;
            if (showMode == LAYOUT_MODE_FULL) {
                keyList.setPadding(fullPaddingLeft, 0, fullPaddingRight, 0);
            } else {
                keyList.setPadding(t9PaddingLeft, 0, t9PaddingRight, 0);
            }

            // The chosen modes are persisted only when a keyboard is shown.
            prefs.saveInt(getString(R.string.type_input_key), inputType);
            prefs.saveInt(getString(R.string.type_key_key), keyType);

            keyRoot.setVisibility(View.VISIBLE);
            keyRootContainer.setVisibility(View.VISIBLE);
            // The span count equals the layout mode (3 or 6). KeyItemListener uses it to find the
            // top row and right edge of the grid.
            keyLayoutManager.setSpanCount(showMode);
            keyAdapter.keys = letters;
            keyAdapter.fullMode = keyDecoration.fullMode;
            keyAdapter.count = letters != null ? letters.length : 0;
            keyAdapter.notifyDataSetChanged();

            if (applyKeyboard) {
                ViewUtils.setFocusState(iconView, true, true);
            }
        }
    }

    /**
     * Applies one key press to the shown text and to keyInput. "del", "empty" and "space" are
     * commands, keys longer than one character open the T9 popup, and any other key is a single
     * symbol. Apart from the popup case and the returns on empty input, each press resets to page
     * 0 and queues a search 200 ms later.
     */
    public final void handleKeyInput(View view, String key, int position)
    {
        String.format("handleLetterAndNumberKeyContnt keyStr=%s position=%d", key, position);
        final int length = key.length();

        // Each command key does nothing while keyInput is empty, so no search is sent.
        if (key.equals("del")) {
            if (keyInput.length() == 0) {
                return;
            }
            int len = inputView.getText().length();
            // Each delete drops the last symbol shown and the pinyin it stands for, which in
            // zhuyin mode may be longer than one letter.
            String last = inputView.getText().subSequence(len - 1, len).toString();
            int index = java.util.Arrays.asList(zhuyinKeys).indexOf(last);
            inputView.getText().delete(len -1, len);

            // Example: in zhuyin mode, if the deleted symbol is zhuyinKeys[i] and
            // zhuyinToPinyin[i] has 2 letters, keyInput shrinks by 2. In pinyin mode, or when the
            // symbol is not found, it shrinks by 1.
            keyInput.setLength(keyInput.length() - (inputType == INPUT_ZHUYIN_MODE && index >= 0 ? zhuyinToPinyin[index].length() : 1));

        } else if (key.equals("empty")){
            if (keyInput.length() == 0) {
                return;
            }
            keyInput.setLength(0);
            inputView.setText("");

        } else if (key.equals("space")){
            if (keyInput.length() == 0) {
                return;
            }
            inputView.append(" ");
            keyInput.append(" ");

        } else if (length > 1) {
            //T9 keys
            if (t9Popup == null) {
                // The popup is created on first use and reused afterwards; onDestroy dismisses it
                // and clears its references.
                t9Popup = new T9Window(this);
            }
            T9Window popup = t9Popup;
            if (!TextUtils.isEmpty(key)) {
                // one candidate letter per popup cell, the remaining cells are cleared
                String candidates = key.replaceAll("\n", "");
                int count = candidates.length();
                int index;
                for (index = 0; index < count; index++) {
                    popup.digitViews[index].setText(String.valueOf(candidates.charAt(index)));
                }
                // Cells after the candidates are blanked so letters from an earlier, longer key
                // don't stay visible. The loops fill by index, so digitViews needs at least five
                // cells and at least as many as the key has letters.
                for (; index < 5; index++) {
                    popup.digitViews[index].setText("");
                }
            }
            popup.contentView.setBackgroundResource(R.drawable.bg_t9_default);
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // The popup is placed at the key's screen position, shifted up and left by the popup's
            // own offsets.
            popup.popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] - popup.offsetX,
                    location[1] - popup.offsetY);
            return;
        } else {
            // position indexes pinyinKeys or zhuyinToPinyin directly, so it must be within those
            // arrays. For any other inputType the symbol is shown but keyInput does not change.
            switch (inputType) {
                case INPUT_PINYIN_MODE: keyInput.append(pinyinKeys[position]); break;
                case INPUT_ZHUYIN_MODE: keyInput.append(zhuyinToPinyin[position]); break;
            }
            inputView.getText().append(key);
        }

        kind.name = keyInput.length() == 0 ? hotSearchTitle : keyInput.toString();
        kind.page = 0;
        Utils.sendMsg(handler, HANDLER_TYPE_REQUEST_KIND_MOVIES, 200L);
    }

    /**
     * Runs on the thread whose Looper it was created on and dispatches every search message. It
     * returns at once once onDestroy has cleared fragment.
     */
    public static final class SearchHandler extends Handler
    {
        public SearchResultFragment fragment;

        @SuppressWarnings("unchecked")
        @Override
        public final void handleMessage(Message msg) {
            if (fragment == null) {
                return;
            }

            switch (msg.what) {
                case HANDLER_TYPE_MOVIE_PAGE_UPDATE: {
                    Bundle bundle = msg.getData();
                    int page = bundle.getInt("page");
                    // Formats the page number from the message against the total pages stored in
                    // kind.
                    String info = fragment.getString(R.string.main_page_fmt_new, page, fragment.kind.pages);
                    fragment.pageText.setText(info);
                    break;
                }
                case HANDLER_TYPE_JUMP_PAGE: {
                    int pageNo = msg.getData().getInt("jump_page_no");
                    // Loads the chosen page for the current kind, passing this handler as the
                    // target for results, then closes the jump dialog.
                    fragment.vodManager.loadLocalMovies(fragment.kind, fragment.getContext(), fragment.handler, "", pageNo);

                    if (fragment.dialog != null) {
                        fragment.dialog.dismiss();
                        fragment.dialog = null;
                    }
                    break;
                }
                case HANDLER_TYPE_SHOW_TOAST: {
                    Bundle bundle = msg.getData();
                    String info = null;
                    int[] params = null;
                    if (bundle != null) {
                        info = bundle.getString(fragment.getString(R.string.info_key));
                        params = bundle.getIntArray(fragment.getString(R.string.toast_params_key));
                    }
                    // The toast appears only when the bundle carries exactly four int parameters;
                    // the loading view is hidden in every case.
                    if ((params == null ? 0 : params.length) == 4) {
                        ViewUtils.showToast(fragment.getActivity(), info, params[0], params[1], params[2], params[3]);
                    }
                    fragment.loadingLayout.setVisibility(View.GONE);
                    break;
                }
                case HANDLER_TYPE_REQUEST_KIND_MOVIES: {
                    VodLoader vodLoader = VodLoader.getInstance();
                    // Both pending loads are cancelled first, so only the newest query can deliver
                    // results.
                    vodLoader.cancelKindMovies();
                    vodLoader.cancelServerMovies();
                    fragment.kind.toString();
                    vodLoader.initKindMovies(fragment.kind, fragment.getContext(), fragment.handler, fragment.inputType, fragment.inputView.getText().toString());
                    break;
                }
                case HANDLER_TYPE_LOAD_MOVIES: {
                    Bundle bundle = msg.getData();
                    if (null != bundle) {
                        if (fragment.movieAdapter != null) {
                            // Replaces the adapter's list with the loaded one, clearing the old
                            // list first. A null list gives a count of zero.
                            List<GoSearchMovie> data = bundle.getParcelableArrayList(fragment.getString(R.string.load_datas));
                            SearchMovieAdapter adapter = fragment.movieAdapter;
                            if (adapter.movies != null) {
                                adapter.movies.clear();
                                adapter.movies = null;
                            }
                            adapter.movies = data;
                            adapter.itemCount = data != null ? data.size() : 0;
                            adapter.notifyDataSetChanged();
                            adapter.recyclerView.post(new AdapterRefreshTask(adapter));
                            // Selection of item 0 is posted so it runs after the new items are
                            // laid out, and only if the movie area currently takes focus.
                            fragment.movieList.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (fragment.moviesRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
                                        fragment.movieAdapter.selectPosition(0);
                                    }
                                }
                            });
                            String kindInfo = bundle.getString(fragment.getString(R.string.kind_info_key));
                            // highlight the searched text inside the brackets of the kind info
                            int tokenStart = kindInfo.indexOf("(");
                            int tokenEnd;
                            // Example: kindInfo "(abc) 12" with kind.name "abc" gives tokenStart 0
                            // and tokenEnd 4, so "abc" is coloured. With no typed input tokenEnd
                            // is -1 and the plain text is shown.
                            if (fragment.keyInput.length() == 0) {
                                tokenEnd = -1;
                            } else {
                                tokenEnd = fragment.kind.name.length() + 1;
                            }
                            if (tokenStart >= 0 && tokenEnd > tokenStart && tokenEnd < kindInfo.length()) {
                                Spannable infoSpan = new SpannableString(kindInfo);
                                infoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#1478fb")),tokenStart + 1, tokenEnd,
                                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                fragment.inputText.setText(infoSpan);
                            } else {
                                fragment.inputText.setText(kindInfo);
                            }
                            fragment.pageText.setText(bundle.getString(fragment.getString(R.string.page_info_key)));
                        }
                        fragment.loadingLayout.setVisibility(View.GONE);
                    }
                    // Resetting the direction lets the next edge press in the movie grid request
                    // another page.
                    fragment.movieItemListener.lastDirection = DIRECTION_NONE;
                    break;
                }
                case HANDLER_TYPE_HIDE_POPUP_WND: {
                    if (fragment.t9Popup != null) {
                        fragment.t9Popup.popupWindow.dismiss();
                    }
                    break;
                }
            }
        }

        public SearchHandler(SearchResultFragment fragment) { this.fragment = fragment; }
    }

    /**
     * Handles the four input tabs. Each tab rebuilds the keyboard only when it changes the mode,
     * so clicking the active tab keeps the typed query.
     */
    public static final class TabClickListener implements View.OnClickListener
    {
        public SearchResultFragment fragment;

        @Override
        public final void onClick(View v) {
            if (fragment == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.search_pinyin_v: {
                    if (fragment.inputType != INPUT_PINYIN_MODE) {
                        fragment.inputType = INPUT_PINYIN_MODE;
                        fragment.updateInputMode(false);
                    }
                    break;
                }
                case R.id.search_zhuyin_v: {
                    if (fragment.inputType != INPUT_ZHUYIN_MODE) {
                        fragment.inputType = INPUT_ZHUYIN_MODE;
                        fragment.updateInputMode(false);
                    }
                    break;
                }
                case R.id.search_fullkey_v: {
                    if (fragment.keyType != PINYIN_KEY_FULL) {
                        fragment.keyType = PINYIN_KEY_FULL;
                        fragment.updateInputMode(false);
                    }
                    break;
                }
                case R.id.search_t9key_v: {
                    if (fragment.keyType != PINYIN_KEY_T9) {
                        fragment.keyType = PINYIN_KEY_T9;
                        fragment.updateInputMode(false);
                    }
                    break;
                }
            }
        }

        public TabClickListener(SearchResultFragment fragment)
        {
            this.fragment = fragment;
        }
    }

    /**
     * Moves focus down from the full or T9 tab into the key grid. Only key-down events act, and it
     * always returns false, so default key handling still runs.
     */
    public static final class KeyDownListener implements View.OnKeyListener
    {
        public SearchResultFragment fragment;

        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            if (fragment == null || event.getAction() == KeyEvent.ACTION_UP) {
                return false;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                int viewId = v.getId();
                if (viewId == R.id.search_fullkey_v || viewId == R.id.search_t9key_v) {
                    // move the focus from the tabs down into the key grid
                    ViewUtils.setFocusState(fragment.inputRoot, false, false);
                    ViewUtils.setFocusState(fragment.keyRoot, false, false);
                    fragment.inputRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    fragment.keyRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    ViewUtils.setFocusState(fragment.keyRootContainer, true, false);
                    ViewUtils.setFocusState(fragment.keyList, true, true);
                    fragment.keyList.post(new Runnable() {
                        @Override
                        public void run() {
                            fragment.keyRootContainer.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                            fragment.keyAdapter.focusItem(0);
                        }
                    });
                }
            }
            return false;
        }

        public KeyDownListener(SearchResultFragment fragment)
        {
            this.fragment = fragment;
        }
    }

    /**
     * Tracks the selected key and moves focus out of the key grid at its top and right edges.
     */
    public static final class KeyItemListener implements ItemEventListener
    {
        public SearchResultFragment fragment;

        @Override
        public final void onItemSelected(int position) {
            if (fragment == null) {
                return;
            }
            fragment.keyAdapter.selectedPosition = position;
        }

        @Override
        public final void onItemKey(int position, int keyCode) {
            if (fragment == null) {
                return;
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP: {
                    // A position below the span count is in the top row, for example 0 to 5 in the
                    // 6-column layout. UP there returns focus to the input row.
                    if (position < fragment.keyLayoutManager.getSpanCount()) {
                        ViewUtils.setFocusState(fragment.keyRootContainer, false, false);
                        ViewUtils.setFocusState(fragment.keyList, false, false);
                        fragment.keyRootContainer.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        fragment.inputRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                        ViewUtils.setFocusState(fragment.inputRoot, true, false);
                        fragment.keyRoot.post(new FocusKeysTask(this));
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    // The right edge is the last column or the last key. Example: with 3 spans,
                    // position 5 gives (5+1)%3 == 0; with 26 keys in 6 spans, position 25 is the
                    // last key in a short final row.
                    if (((position + 1) % fragment.keyLayoutManager.getSpanCount()) == 0
                            || position + 1 == fragment.keyAdapter.count) {
                        // Focus moves to the movie grid only when it has items; otherwise RIGHT at
                        // the edge does nothing.
                        if (fragment.movieAdapter.itemCount > 0) {
                            fragment.movieAdapter.setFocusEnabled(true);
                            ViewUtils.setFocusState(fragment.keyRootContainer, false, false);
                            ViewUtils.setFocusState(fragment.keyList, false, false);
                            fragment.keyRootContainer.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                            ViewUtils.setFocusState(fragment.moviesRoot, true, false);
                            fragment.movieList.post(new FocusMoviesTask(this));
                        }
                    }
                    break;
                }
            }
        }

        @Override
        public final void onItemClick(View view, int position)
        {
            if (fragment == null) {
                return;
            }

            fragment.keyAdapter.selectedPosition = position;
            String keyStr = null;
            // A position outside keys is turned into an empty key string, which handleKeyInput
            // treats as a single symbol.
            try {
                keyStr = fragment.keyAdapter.keys[position];
            } catch(Exception e) {
                e.printStackTrace();
                keyStr = "";
                MLog.e("", "");
            }

            fragment.handleKeyInput(view, keyStr, position);
            fragment.pendingKeys.clear();
        }

        public KeyItemListener(SearchResultFragment fragment)
        {
            this.fragment = fragment;
        }
    }

    /**
     * Pages and opens movies from the movie grid. lastDirection allows one edge paging request per
     * direction until SearchHandler resets it after results load.
     */
    public static final class MovieItemListener implements ItemEventListener
    {
        public int lastDirection = -1;
        public SearchResultFragment fragment;

        @Override
        public final void onItemSelected(int position) {
            if (fragment == null) {
                return;
            }
            fragment.movieAdapter.selectedPosition = position;
        }

        @Override
        public final void onItemKey(int position, int keyCode) {
            if (fragment == null) {
                return;
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP: {
                    // UP in the top row requests the previous page with the same arguments
                    // onPreviousPage uses. It does not repeat while an UP request is already
                    // outstanding.
                    if (position < fragment.movieAdapter.spanCount && lastDirection != KeyEvent.KEYCODE_DPAD_UP) {
                        VodLoader.getInstance().loadMovies(fragment.kind, fragment.getContext(), true, false, fragment.handler, fragment.inputType, fragment.inputView.getText().toString());
                        lastDirection = KeyEvent.KEYCODE_DPAD_UP;
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    // LEFT in the first column hands focus back to the key grid. The movie area
                    // blocks its descendants so focus cannot return there by itself.
                    if (position % fragment.movieAdapter.spanCount == 0) {
                        fragment.movieAdapter.setFocusEnabled(false);
                        SearchMovieAdapter.FocusListener focusListener = fragment.movieAdapter.focusListener;
                        if (focusListener != null) {
                            focusListener.setFocused(false);
                        }
                        ViewUtils.setFocusState(fragment.moviesRoot, false, false);
                        ViewUtils.setFocusState(fragment.movieList, false, false);
                        fragment.moviesRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        ViewUtils.setFocusState(fragment.keyRootContainer, true, false);
                        ViewUtils.setFocusState(fragment.keyList, true, true);

                        fragment.keyList.post(new FocusKeyListTask(this));
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    // DOWN asks for the next page from any row after the first, or from anywhere
                    // when all items fit in one row. Example: with a spanCount of 4 and 3 items,
                    // every position qualifies.
                    if (position >= fragment.movieAdapter.spanCount || fragment.movieAdapter.spanCount >= fragment.movieAdapter.itemCount) {
                        if (lastDirection != KeyEvent.KEYCODE_DPAD_DOWN) {
                            VodLoader.getInstance().loadMovies(fragment.kind, fragment.getContext(), false, false, fragment.handler, fragment.inputType, fragment.inputView.getText().toString());
                            lastDirection = keyCode;
                        }
                    }
                    break;
                }
            }
        }

        @Override
        public final void onItemClick(View v, int position) {
            if (fragment == null) {
                return;
            }
            // A missing list or out-of-range position leaves movie null, so nothing opens.
            GoVODMovie vodMovie = null;
            GoSearchMovie movie = null;
            try {
                movie = fragment.movieAdapter.movies.get(position);
            } catch (Exception e) {
            }
            if (movie != null) {
                vodMovie = new GoVODMovie();
                vodMovie.movieNo = movie.movieNo;
                vodMovie.id = movie.id;
                vodMovie.caption = movie.caption;
                vodMovie.category = movie.category;
                vodMovie.prefix = movie.prefix;
                vodMovie.suffix = movie.suffix;
                vodMovie.facetime = movie.facetime;
                vodMovie.allShow = movie.allShow;
                vodMovie.libraryId = movie.libraryId;
                vodMovie.preDownload = movie.preDownload;
                vodMovie.sourceId = movie.sourceId;
                vodMovie.sourceFile = movie.sourceFile;
                vodMovie.thumbnail = movie.thumbnail;
                vodMovie.newViewMovie = movie.newViewMovie;
                // The detail page needs the title, poster and ids as well.
                vodMovie.name = movie.name;
                vodMovie.imageUrl = movie.imageUrl;
                vodMovie.uuid = movie.uuid;
                vodMovie.pid = movie.pid;
                vodMovie.kid = movie.kid;
                vodMovie.mid = movie.mid;
                // the detail text falls back on these when the detail lacks them
                vodMovie.year = movie.year;
                vodMovie.director = movie.director;
                vodMovie.actor = movie.actor;
                vodMovie.content = movie.content;

                FragmentActivity activity = fragment.getActivity();
                // The detail page is opened only when the host activity is MainActivity.
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).changeFragment(MovieDetailPage.newInstance(fragment.getContext(), vodMovie));
                }
            }
        }

        public MovieItemListener(SearchResultFragment fragment)
        {
            this.fragment = fragment;
        }
    }

    /**
     * Turns swipe gestures on the movie list into previous and next page loads, using the same
     * calls as the D-pad paging; flings on single items and fling end are ignored.
     */
    public static final class MovieTouchListener extends FlingGestureListener
    {
        public SearchResultFragment fragment;

        @Override
        public final void onFlingChild(View view) {

        }

        @Override
        public final void onFlingEnd() {

        }

        @Override
        public final void onNextPage() {
            // Paging is skipped while the list is empty.
            if (fragment.movieAdapter.itemCount > 0) {
                VodLoader.getInstance().loadMovies(fragment.kind, fragment.getContext(), false, false, fragment.handler, fragment.inputType, fragment.inputView.getText().toString());
            }
        }

        @Override
        public final void onPreviousPage() {
            if (fragment.movieAdapter.itemCount > 0) {
                VodLoader.getInstance().loadMovies(fragment.kind, fragment.getContext(), true, false, fragment.handler, fragment.inputType, fragment.inputView.getText().toString());
            }
        }

        public MovieTouchListener(SearchResultFragment fragment, RecyclerView view)
        {
            super(view);
            this.fragment = fragment;
        }
    }
}
