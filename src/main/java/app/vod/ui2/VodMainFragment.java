/*
 * Drives a VOD browser screen for remote-control and touch input. It has three columns: a
 * parent-kind list, a child-kind list and a five-column movie grid, plus search, filter, history
 * and favourite buttons and a clock. MainHandler turns numbered messages into UI updates: 28 fills
 * the parent kinds and asks for the selected parent's children, 29 fills the children and picks
 * the first, 32 loads movies for currentKind, and 30 shows a page of them. The listener classes
 * move focus between columns by switching each column root between blocked and after-descendants
 * focusability, and onResume reads those flags to put focus back. Nested helpers reach the
 * fragment through a public back-reference, and most of their callbacks return early once it is
 * null.
 */
package app.vod.ui2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.mobile.R;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.models.vod.newvod.MainActivity;
import com.prinolix.db.datas.VodKind;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import adapters.ChildKindAdapter;
import adapters.ChildKindRefreshTask;
import adapters.ContentAdapter;
import adapters.KindAdapter;
import ui.fragment.LifecycleFragment;
import app.ui.callback.ListCallback;
import app.vod.ui3.MovieItemDecoration;
import app.vod.ui3.VodFilterWindow;
import vod.kind.VodKindCache;
import app.vod.loader.VodLoader;
import app.dispatch.DispatchRunnable;
import app.vod.VodRepository;
import adapters.ScrollToPositionTask;
import helpers.RecyclerTouchListener;
import app.vod.details.MovieDetailFragment;
import helpers.ViewUtils;

public final class VodMainFragment extends LifecycleFragment {
    public static final String TAG = VodMainFragment.class.getSimpleName();

    /**
     * Same singleton the listeners fetch with VodLoader.getInstance(); held here so execDestroy
     * can cancel its kind-movie and server scans before dropping it.
     */
    public VodLoader vodLoader;
    public View rootView;
    /**
     * Parent kind to preselect, set only by the one-argument constructor. Message 28 looks it up
     * by equality in the loaded parent list and falls back to row 0 when it is null or absent.
     */
    public VODKind kind;
    /**
     * Created in onCreate and passed to every VodLoader call, so replies and the internal message
     * 32 all arrive on this one handler.
     */
    public MainHandler handler;
    public FlingListener flingListener;
    public ButtonClickListener buttonListener;
    public KeyListener keyListener;

    /**
     * The column roots double as focus flags. onResume treats the first root set to
     * FOCUS_AFTER_DESCENDANTS as the column to refocus, checking content, then child kinds, then
     * parent kinds. Most moves that leave a column set its root to FOCUS_BLOCK_DESCENDANTS.
     */
    public FrameLayout kindLeftRoot;
    public FrameLayout kindRightRoot;
    public FrameLayout contentRoot;

    public KindAdapter kindAdapter;
    public ChildKindAdapter childKindAdapter;
    public ContentAdapter contentAdapter;

    public RecyclerView kindLeftList;
    public RecyclerView kindRightList;
    public RecyclerView contentList;

    public KindListener kindListener;
    public ContentListener contentListener;
    public ChildKindListener childKindListener;

    /**
     * Filled by updateTime: timeText gets the HH:mm part, dateText the weekday and date on two
     * lines.
     */
    public TextView timeText;
    public TextView dateText;
    /**
     * kindText shows the kind info from message 30 in two text sizes; pageText shows its page
     * info.
     */
    public TextView kindText;
    public TextView pageText;

    public Button searchButton;
    public Button filterButton;
    public Button historyButton;
    /**
     * Button that last opened a screen or the filter window. onResume redraws its focus state
     * instead of moving focus into a list, then clears it.
     */
    public Button lastButton;
    public Button favButton;

    public TimeReceiver timeReceiver;
    public SimpleDateFormat dateFormat;

    /**
     * Non-null from the first filter-button press until dropFilter or a child-kind change. While
     * it is held, page loads pass its kid key, and message 32 switches currentKind to its
     * filterKind.
     */
    public VodFilterWindow filterPopup;
    /**
     * Kind whose movies the grid shows: the chosen child kind, or the filter window's kind after
     * message 32. Fling paging and down-key paging skip the request while it is null.
     */
    public VODKind currentKind;

    public VodMainFragment(VODKind kind) {
        this.kind = kind;
    }

    /**
     * Leaves kind null, so message 28 selects the first parent kind.
     */
    public VodMainFragment() {
    }

    @Override
    public final void onPause() {
        super.onPause();
        MLog.d(TAG, "onPause");
    }

    @Override
    public final void onResume() {
        super.onResume();
        MLog.d(TAG, "onResume");
        // The first root found still allowing descendant focus decides which list gets focus back;
        // the order is content, then child kinds, then parent kinds.
        if (contentRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
            if (lastButton != null) {
                // 从搜索返回时按钮应该有选择边框
                ViewUtils.setFocusState(lastButton, true, true);
            } else {
                // ScrollFocusTask is posted rather than run inline, so it runs after this callback
                // returns. An empty or missing adapter posts nothing.
                if ((contentAdapter == null ? 0 : contentAdapter.itemCount) > 0) {
                    contentList.post(new ScrollFocusTask(this, 0));
                }
            }
        } else if (kindRightRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
            if ((childKindAdapter != null ? childKindAdapter.itemCount : 0) > 0) {
                kindRightList.post(new ScrollFocusTask(this, 1));
            }
        } else if (kindLeftRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
            if ((kindAdapter != null ? kindAdapter.itemCount : 0) > 0) {
                kindRightList.post(new ScrollFocusTask(this, 2));
            }
        }
        // Cleared so that a later resume not started from a button falls back to list focus.
        lastButton = null;
    }

    @Override
    public final void onStart() {
        super.onStart();
        MLog.d(TAG, "onStart");
        // Refreshes the clock at once, since the receiver only fires on the next minute tick or on
        // a time or zone change.
        updateTime();
        // The receiver object survives stop/start cycles. Only its registration is redone here and
        // undone in execStop.
        if (timeReceiver == null) {
            timeReceiver = new TimeReceiver(this);
        }
        IntentFilter filter =  new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        // Registered on the activity, which is also where execStop unregisters it.
        getActivity().registerReceiver(timeReceiver, filter);
    }

    @Override
    public final void execDestroy() {
        super.execDestroy();
        MLog.d(TAG, "execExDestroy");
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        // Cancels the loader's kind-movie and server scans started for this fragment before the
        // reference is dropped.
        vodLoader.cancelInitKindMovies();
        vodLoader.cancelScanMoviesServer();
        vodLoader = null;

        // Each helper has its back-reference cleared before its field is nulled, so helpers still
        // held by views or the system no longer reach the fragment.
        if (flingListener != null) {
            flingListener.release();
            flingListener = null;
        }
        if (buttonListener != null) {
            buttonListener.fragment = null;
            buttonListener = null;
        }
        if (keyListener != null) {
            keyListener.fragment = null;
            keyListener = null;
        }
        if (kindAdapter != null) {
            kindAdapter.recyclerView = null;
            kindAdapter.listener = null;
            kindAdapter.release();
            kindAdapter = null;
        }
        if (childKindAdapter != null) {
            childKindAdapter.recyclerView = null;
            childKindAdapter.listener = null;
            childKindAdapter.release();
            childKindAdapter = null;
        }
        if (handler != null) {
            // Passing null removes every pending callback and message, including a queued 32 from
            // a child-kind change, before the back-reference is cleared.
            handler.removeCallbacksAndMessages(null);
            handler.fragment = null;
            handler = null;
        }
        if (timeReceiver != null) {
            timeReceiver.fragment = null;
            timeReceiver = null;
        }
    }

    @Override
    public final void execStop() {
        super.execStop();
        MLog.d(TAG, "execExStop");
        // onStart registers the clock receiver again.
        if (timeReceiver != null) {
            getActivity().unregisterReceiver(timeReceiver);
        }
    }

    /**
     * True whenever a filter window object is held, whether or not its popup is on screen. Only
     * dropFilter and the two child-kind change paths clear it.
     */
    public final boolean isFilterShowing() {
        return filterPopup != null;
    }

    /** Closes and drops the filter window, so the next reload uses the selected kind. */
    public final void dropFilter() {
        // The popup is dismissed before its references are cleared. Once filterPopup is null,
        // isFilterShowing turns false and later page loads send an empty kid key.
        if (filterPopup != null) {
            filterPopup.popup.dismiss();
            filterPopup.host = null;
            filterPopup.popup = null;
            filterPopup = null;
        }
    }

    public final void updateTime() {
        // Does nothing until onCreate has built the format and onCreateView has found both text
        // views.
        if (dateFormat == null || timeText == null || dateText == null) {
            return;
        }
        String str = dateFormat.format(new Date());
        // The pattern's only space sits between HH:mm and the weekday, and English weekday names
        // contain none, so the split yields exactly two parts. The first is the time for timeText;
        // the second is the weekday, a newline and the date for dateText.
        String[] strs = str.split(" ");
        timeText.setText(strs[0]);
        dateText.setText(strs[1]);
    }

    @Override
    public final void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        MLog.d(TAG, "onActivityCreated");
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.d(TAG, "onCreate");

        // Listeners and the handler are built here, before onCreateView wires them to views and
        // adapters.
        handler = new MainHandler(this);
        kindListener = new KindListener(this);
        contentListener = new ContentListener(this);
        childKindListener = new ChildKindListener(this);
        buttonListener = new ButtonClickListener(this);
        keyListener = new KeyListener(this);
        // Locale.ENGLISH keeps weekday names single English words whatever the device locale,
        // which updateTime relies on when splitting at the one space.
        dateFormat = new SimpleDateFormat("HH:mm EEEE\nyyyy-M-d", Locale.ENGLISH);

        vodLoader = VodLoader.getInstance();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        MLog.d(TAG, "onCreateView");

        final FragmentActivity activity = getActivity();

        // Every view and adapter is looked up or built only while still null, so a repeated
        // onCreateView reuses the same view tree, adapters and loaded data.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.vod_main_fragment, container, false);
        }

        if (kindLeftRoot == null) {
            kindLeftRoot = rootView.findViewById(R.id.main_kind_l_root);
        }
        if (kindRightRoot == null) {
            kindRightRoot = rootView.findViewById(R.id.main_kind_r_root);
        }
        if (contentRoot == null) {
            contentRoot = rootView.findViewById(R.id.main_content_root);
        }

        if (timeText == null) {
            timeText = rootView.findViewById(R.id.vod_time_v);
        }
        if (dateText == null) {
            dateText = rootView.findViewById(R.id.vod_date_v);
        }
        if (kindText == null) {
            kindText = rootView.findViewById(R.id.main_content_kind_v);
        }
        if (pageText == null) {
            pageText = rootView.findViewById(R.id.main_content_page_v);
        }

        if (searchButton == null) {
            searchButton = rootView.findViewById(R.id.search_btn_v);
            searchButton.setOnClickListener(buttonListener);
            searchButton.setOnKeyListener(keyListener);
        }
        if (filterButton == null) {
            filterButton = rootView.findViewById(R.id.filter_btn_v);
            filterButton.setOnClickListener(buttonListener);
            filterButton.setOnKeyListener(keyListener);
        }
        if (historyButton == null) {
            historyButton = rootView.findViewById(R.id.fav_history_btn_v);
            historyButton.setOnClickListener(buttonListener);
            historyButton.setOnKeyListener(keyListener);
        }
        if (favButton == null) {
            favButton = rootView.findViewById(R.id.fav_history_btn_v1);
            favButton.setOnClickListener(buttonListener);
            favButton.setOnKeyListener(keyListener);
        }

        if (kindLeftList == null) {
            kindLeftList = rootView.findViewById(R.id.main_kind_l_list);
            kindLeftList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
            // Only the kind rows take focus: a focused empty list would hand it to row 0 once the kinds
            // arrive, loading that kind instead of the preselected one.
            kindLeftList.setFocusable(false);
        }
        if (kindRightList == null) {
            kindRightList = rootView.findViewById(R.id.main_kind_r_list);
            kindRightList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        }
        if (contentList == null) {
            contentList = rootView.findViewById(R.id.main_content_list);
            // Five grid columns. ContentListener uses the adapter's columnCount to spot the left
            // column and the top row, so that count and this span must match for its edge checks
            // to hold.
            contentList.setLayoutManager(new GridLayoutManager(activity, 5));
            contentList.addItemDecoration(new MovieItemDecoration(getContext()));
        }

        // Each adapter gets its list and a listener. execDestroy clears the list and listener
        // references on both kind adapters.
        if (kindAdapter == null) {
            kindAdapter = new KindAdapter(kindLeftList);
            kindLeftList.setAdapter(kindAdapter);
            kindAdapter.addRvItemListener(kindListener);
        }
        if (childKindAdapter == null) {
            childKindAdapter = new ChildKindAdapter(kindRightList);
            kindRightList.setAdapter(childKindAdapter);
            childKindAdapter.addRvItemListener(childKindListener);
        }
        if (contentAdapter == null) {
            contentAdapter = new ContentAdapter(contentList);
            contentList.setAdapter(contentAdapter);
            contentAdapter.addRvItemListener(contentListener);
            // Starts locked. The grid is unlocked before focus enters it from the buttons or the
            // child kinds, when focus leaves it, and when an empty page arrives.
            contentAdapter.setLocked(true);
        }

        if (flingListener == null) {
            // Fling paging is attached to the grid only; the kind lists do not page.
            flingListener = new FlingListener(this, contentList);
        }

        // Kinds are requested only when either kind column is empty, so a recreated view that
        // still holds both lists skips the reload. Replies arrive on handler.
        if (kindAdapter != null && childKindAdapter != null
                && (kindAdapter.itemCount <= 0 || childKindAdapter.itemCount <= 0)) {
            VodLoader.getInstance().scanMediaKinds(getContext(), handler, true);
        }

        // Removing first keeps the listener from being added twice when onCreateView runs again on
        // the same list.
        contentList.removeOnItemTouchListener(flingListener);
        contentList.addOnItemTouchListener(flingListener);

        return rootView;
    }

    public static final class KindListener implements ListCallback {
        public VodMainFragment fragment;

        public KindListener(VodMainFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onItemSelected(int idx) {
            MLog.d(TAG, String.format("PKind onItemSelected %d", idx));
            if (fragment == null) return;
            // Reselecting the current row does nothing. A new parent cancels pending movie loads,
            // drops any filter and requests that parent's child kinds.
            if (idx != fragment.kindAdapter.selected) {
                VodLoader.getInstance().cancelScanMoviesServer();
                VodLoader.getInstance().cancelInitKindMovies();
                fragment.kindAdapter.selected = idx;
                // The filter is dropped before the child kinds are requested, so message 32 later
                // loads the new child kind and not the old filter kind.
                fragment.dropFilter();
                VodLoader.getInstance().scanKindList(fragment.getContext(), fragment.handler, fragment.kindAdapter.getItem(idx));
            }
        }

        @Override
        public final void onItemKey(int position, int keyCode) {
            if (fragment == null) return;
            // Right leaves the column only when there are child kinds to land on; otherwise
            // nothing changes here.
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && fragment.childKindAdapter.itemCount > 0) {
                // The parent column is deactivated and its root blocked, so onResume no longer
                // treats it as focused. The child root is opened before the posted task runs.
                fragment.kindAdapter.deactivate();
                ViewUtils.setFocusState(fragment.kindLeftRoot, false, false);
                ViewUtils.setFocusState(fragment.kindLeftList, false, false);
                fragment.kindLeftRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                ViewUtils.setFocusState(fragment.kindRightRoot, true, false);

                fragment.contentList.post(new DispatchRunnable(this, 16));
            }
        }

        @Override
        public final void onItemClick(View view, int position) {
            if (fragment == null) {
                return;
            }
            // A click can arrive while this column's root is blocked. Focus is then restored for
            // the selection and the column deactivated again, so the blocked state stays as it
            // was.
            boolean blocked = fragment.kindLeftRoot.getDescendantFocusability()
                    == ViewGroup.FOCUS_BLOCK_DESCENDANTS;
            if (blocked) {
                fragment.kindAdapter.restoreFocus();
            }
            if (position != fragment.kindAdapter.selected) {
                VodLoader.getInstance().cancelScanMoviesServer();
                VodLoader.getInstance().cancelInitKindMovies();
                fragment.kindAdapter.selected = position;
                fragment.dropFilter();
                VodLoader.getInstance().scanKindList(fragment.getContext(), fragment.handler, fragment.kindAdapter.getItem(position));
            }
            if (blocked) {
                fragment.kindAdapter.deactivate();
            }
        }

        @Override
        public final void onLoadMore() { }
    }

    public static final class ContentListener implements ListCallback {
        public VodMainFragment fragment;
        /**
         * Key that started the page request still pending, or -1; message 30 resets it. Repeats of
         * that key are ignored and skip the cancel below, so a held DOWN sends one request per
         * page rather than one per key repeat.
         */
        public int lastAction = -1;

        public ContentListener(VodMainFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onItemSelected(int pos) {
            if (fragment == null) return;
            fragment.contentAdapter.selected = pos;
        }

        @Override
        public final void onItemKey(int position, int keyCode) {
            if (fragment == null) return;
            VodLoader loader = VodLoader.getInstance();
            // A key other than the pending one cancels the running scans first, for example UP
            // pressed while a DOWN page is still loading.
            if (lastAction != keyCode) {
                loader.cancelScanMoviesServer();
                loader.cancelScanMovies();
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // position is that of the focused cell, and a multiple of columnCount is
                    // the leftmost column. With 5 columns, positions 0, 5 and 10 move focus left
                    // to the child kind column, while position 6 does not.
                    if (position % fragment.contentAdapter.columnCount == 0) {
                        fragment.contentAdapter.setLocked(false);
                        // The grid clears its selection and blocks its root before the child
                        // column opens, so onResume picks the child column from then on.
                        fragment.contentAdapter.clearSelection();
                        ViewUtils.setFocusState(fragment.contentRoot, false, false);
                        ViewUtils.setFocusState(fragment.contentList, false, false);
                        fragment.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                        ViewUtils.setFocusState(fragment.kindRightRoot, true, false);
                        ViewUtils.setFocusState(fragment.kindRightList, true, true);
                        fragment.kindRightList.post(new ContentFocusTask(this));
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // position below columnCount means the top row. On the first page the focus goes
                    // up to the buttons. On later pages the same key loads a page through
                    // scanMovies instead.
                    if (position < fragment.contentAdapter.columnCount && lastAction != KeyEvent.KEYCODE_DPAD_UP) {
                        if (fragment.currentKind.getUiPageIndex() == 0) {
                            ViewUtils.setFocusState(fragment.historyButton, true, false);
                            ViewUtils.setFocusState(fragment.searchButton, true, true);
                            ViewUtils.setFocusState(fragment.filterButton, true, false);
                            ViewUtils.setFocusState(fragment.favButton, true, false);
                            fragment.contentAdapter.setLocked(false);
                            fragment.contentAdapter.clearSelection();
                            ViewUtils.setFocusState(fragment.contentList, false, false);
                        } else {
                            if (fragment.currentKind != null) {
                                String kidKey = "";
                                if (fragment.isFilterShowing()) {
                                    kidKey = fragment.filterPopup.getKidKey();
                                }
                                // The third argument is true for upward requests here and in
                                // onFlingUp; DOWN and onFlingDown pass false. With a filter window
                                // held, its kid key keeps paging inside the filter.
                                loader.scanMovies(fragment.currentKind, fragment.getContext(), true,
                                        false, fragment.handler, 3, kidKey);
                                lastAction = keyCode;
                            }
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // 只有一行时，任意位置都可以向下翻页
                    boolean singleRow = fragment.contentAdapter.columnCount >= fragment.contentAdapter.itemCount;
                    // With 5 columns and 12 items, DOWN at position 7 requests a page while
                    // position 3 does not. With 3 items singleRow is true, so position 2 also
                    // requests one.
                    if ((position >= fragment.contentAdapter.columnCount || singleRow)
                            && lastAction != KeyEvent.KEYCODE_DPAD_DOWN && fragment.currentKind != null) {
                        String kidKey = "";
                        if (fragment.isFilterShowing()) {
                            kidKey = fragment.filterPopup.getKidKey();
                        }
                        loader.scanMovies(fragment.currentKind, fragment.getContext(), false,
                                false, fragment.handler, 3, kidKey);
                        lastAction = keyCode;
                    }
                    break;
            }
        }

        @Override
        public final void onItemClick(View view, int position) {
            if (fragment == null) {
                return;
            }
            ContentAdapter adapter = fragment.contentAdapter;
            VODMovie movie = null;
            try {
                // Any failure, such as a position past the list or an item that is not a VODMovie,
                // leaves movie null and the click does nothing.
                movie = (VODMovie) adapter.items.get(position);
            } catch (Exception e) {}
            if (movie != null) {
                FragmentActivity activity = fragment.getActivity();
                // The detail screen opens only when the host activity is a MainActivity.
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).changeFragment(MovieDetailFragment.newInstance(fragment.getContext(), movie));
                }
            }
        }

        @Override
        public final void onLoadMore() { }
    }

    public static final class ChildKindListener implements ListCallback {
        public VodMainFragment fragment;

        public ChildKindListener(VodMainFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onItemSelected(int selected) {
            MLog.d(TAG, "CKind onItemSelected " + selected);
            if (fragment == null) return;
            // Reselecting the current child does nothing. A new child cancels pending loads,
            // becomes currentKind, drops any filter and queues message 32.
            if (selected != fragment.childKindAdapter.selected) {
                VodLoader.getInstance().cancelScanMoviesServer();
                VodLoader.getInstance().cancelInitKindMovies();
                fragment.childKindAdapter.selected = selected;
                // currentKind must be set before message 32 is handled, since that handler loads
                // movies for whatever currentKind then holds.
                fragment.currentKind = fragment.childKindAdapter.getItem(selected);

                // Inline equivalent of dropFilter.
                if (fragment.filterPopup != null) {
                    fragment.filterPopup.popup.dismiss();
                    fragment.filterPopup.host = null;
                    fragment.filterPopup.popup = null;
                    fragment.filterPopup = null;
                }

                // Loading goes through the handler rather than inline, so it runs after this
                // callback; execDestroy removes it if it is still queued.
                Utils.sendMsg(fragment.handler, 32, 100L);
            }
        }

        @Override
        public final void onItemKey(int position, int keyCode) {
            if (fragment == null) return;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Mirrors the parent column's right-key path: deactivate, block this root,
                    // open the target root, then post the focus task.
                    fragment.childKindAdapter.deactivate();
                    ViewUtils.setFocusState(fragment.kindRightRoot, false, false);
                    ViewUtils.setFocusState(fragment.kindRightList, false, false);
                    fragment.kindRightRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                    ViewUtils.setFocusState(fragment.kindLeftRoot, true, false);
                    fragment.kindLeftList.post(new ChildKindSelectTask(this, 0));
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // The grid is unlocked in both branches. With no movies, focus goes to the
                    // four buttons instead, since an empty grid has no cell to take it.
                    fragment.contentAdapter.setLocked(false);
                    fragment.childKindAdapter.deactivate();
                    ViewUtils.setFocusState(fragment.kindRightRoot, false, false);
                    ViewUtils.setFocusState(fragment.kindRightList, false, false);
                    fragment.kindRightRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                    if (fragment.contentAdapter.itemCount > 0) {
                        ViewUtils.setFocusState(fragment.contentRoot, true, false);
                        fragment.contentList.post(new ChildKindSelectTask(this, 1));
                    } else {
                        ViewUtils.setFocusState(fragment.searchButton, true, true);
                        ViewUtils.setFocusState(fragment.filterButton, true, false);
                        ViewUtils.setFocusState(fragment.historyButton, true, false);
                        ViewUtils.setFocusState(fragment.favButton, true, false);
                    }
                    break;
            }
        }

        @Override
        public final void onItemClick(View view, int position) {
            if (fragment == null) {
                return;
            }
            // Same blocked-column handling as the parent column's click: restore focus, select,
            // then deactivate again.
            boolean blocked = fragment.kindRightRoot.getDescendantFocusability()
                    == ViewGroup.FOCUS_BLOCK_DESCENDANTS;
            if (blocked) {
                fragment.childKindAdapter.restoreFocus();
            }
            if (position != fragment.childKindAdapter.selected) {
                VodLoader.getInstance().cancelScanMoviesServer();
                VodLoader.getInstance().cancelInitKindMovies();
                fragment.childKindAdapter.selected = position;
                fragment.currentKind = fragment.childKindAdapter.getItem(position);

                if (fragment.filterPopup != null) {
                    fragment.filterPopup.popup.dismiss();
                    fragment.filterPopup.host = null;
                    fragment.filterPopup.popup = null;
                    fragment.filterPopup = null;
                }

                // Same ordering as in onItemSelected: filterPopup is already null here, so message
                // 32 loads movies for the clicked child kind and not for the filter window's kind.
                Utils.sendMsg(fragment.handler, 32, 100L);
            }
            if (blocked) {
                fragment.childKindAdapter.deactivate();
            }
        }

        @Override
        public final void onLoadMore() { }
    }

    public static final class ButtonClickListener implements View.OnClickListener {
        public VodMainFragment fragment;

        public ButtonClickListener(VodMainFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onClick(View v) {
            if (fragment == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.search_btn_v:
                    // Each button records itself in lastButton before acting, so onResume can
                    // redraw its focus state when this fragment comes back.
                    fragment.lastButton = (Button) v;
                    MainActivity act = (MainActivity) fragment.getActivity();
                    // A fragment with no activity skips navigation.
                    if (act != null) {
                        act.changeFragment(new VodSearchFragment());
                    }
                    break;
                case R.id.filter_btn_v:
                    fragment.lastButton = (Button) v;
                    fragment.showFilterMenu();
                    break;
                case R.id.fav_history_btn_v:
                    fragment.lastButton = (Button) v;
                    act = (MainActivity) fragment.getActivity();
                    if (act != null) {
                        act.changeFragment(new VodHistoryFragment(true));
                    }
                    break;
                case R.id.fav_history_btn_v1:
                    fragment.lastButton = (Button) v;
                    act = (MainActivity) fragment.getActivity();
                    if (act != null) {
                        act.changeFragment(new VodHistoryFragment(false));
                    }
                    break;
            }
        }
    }

    private void showFilterMenu() {
        // Reuses an existing window object and builds a new one only when none is held.
        if (filterPopup == null) {
            filterPopup = new VodFilterWindow(this, handler);
        }

        VODKind filterKind = currentKind;

        // pid -4 marks the filter entries built below. For such a kind the window's own
        // currentKind is used instead, unless that is null or also has pid -4, in which case the
        // marked kind stays.
        if (filterKind != null && filterKind.getPid() == -4) {
            if (filterPopup.currentKind != null && filterPopup.currentKind.getPid() != -4) {
                filterKind = filterPopup.currentKind;
            }
        }
        // 获取电影筛选数据
        VodRepository vodRepository = VodRepository.getInstance();
        String kid;
        // The lookup key comes from three steps: the name for the kind's kid, then the name for
        // its pid when that is positive, then the name field of the kindsById entry. For a kind
        // with no kid entry and pid 7, the second step looks up 7. A null filterKind leaves it
        // null.
        if (filterKind == null) {
            kid = null;
        } else {
            kid = (String) ((ConcurrentHashMap) vodRepository.namesById).get(filterKind.getKid());
            if (TextUtils.isEmpty(kid) && filterKind.getPid() > 0) {
                kid = (String) ((ConcurrentHashMap) vodRepository.namesById).get(filterKind.getPid());
            }
            if (TextUtils.isEmpty(kid)) {
                VodKind kindInfo = (VodKind) ((ConcurrentHashMap) vodRepository.kindsById).get(filterKind.getKid());
                if (kindInfo != null) {
                    kid = kindInfo.name;
                }
            }
        }

        //地区
        ArrayList<VODKind> kindAreaItems = new ArrayList<>();
        // Each column opens with an entry named by R.string.all. Area entries carry kid -2 and
        // language entries kid -3, all under pid -4.
        VODKind item = new VODKind();
        item.setPid(-4);
        item.setKid(-2);
        item.setName(this.getContext().getString(R.string.all));
        kindAreaItems.add(item);
        List<VodKind> kindsArea = VodKindCache.getInstance().getAreaKinds(kid);
        for (VodKind kind : kindsArea) {
            item = new VODKind();
            item.setPid(-4);
            item.setKid(-2);
            // displayName is used when non-empty, with name as the fallback.
            String name = kind.displayName;
            if (TextUtils.isEmpty(name)) {
                name = kind.name;
            }
            item.setName(name);
            kindAreaItems.add(item);
        }
        //语言
        ArrayList<VODKind> kindLanguageItems = new ArrayList<>();
        item = new VODKind();
        item.setPid(-4);
        item.setKid(-3);
        item.setName(this.getContext().getString(R.string.all));
        kindLanguageItems.add(item);

        List<VodKind> kindLanguages = VodKindCache.getInstance().getLanguageKinds(kid);
        for (VodKind model : kindLanguages) {
            item = new VODKind();
            item.setPid(-4);
            item.setKid(-3);
            String name = model.displayName;
            if (TextUtils.isEmpty(name)) {
                name = model.name;
            }
            item.setName(name);
            kindLanguageItems.add(item);
        }

        // The window gets its kind and both lists before it is shown at the bottom, and the area
        // column's root, list and adapter are then handed to updateColumnFocus.
        filterPopup.applyKind(filterKind, kindAreaItems, kindLanguageItems);
        filterPopup.popup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        filterPopup.updateColumnFocus(null,
                null,
                filterPopup.areaRoot,
                filterPopup.areaList,
                filterPopup.areaAdapter,
                null);
    }

    public static final class KeyListener implements View.OnKeyListener {

        public VodMainFragment fragment;

        public KeyListener(VodMainFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            if (fragment == null) {
                return false;
            }
            // Only key-down events act, so one press makes one move. Returning false everywhere
            // leaves the event unconsumed, so the view's own key handling still runs.
            if (KeyEvent.ACTION_UP == event.getAction()) {
                return false;
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // DOWN from any button enters the grid only when it has movies; the four
                    // buttons lose their focus state first.
                    if (fragment.contentAdapter.itemCount > 0) {
                        fragment.contentAdapter.setLocked(false);
                        ViewUtils.setFocusState(fragment.searchButton, false, false);
                        ViewUtils.setFocusState(fragment.filterButton, false, false);
                        ViewUtils.setFocusState(fragment.historyButton, false, false);
                        ViewUtils.setFocusState(fragment.favButton, false, false);

                        ViewUtils.setFocusState(fragment.contentRoot, true, false);
                        fragment.contentList.post(new KeyScrollTask(this, 0));
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // LEFT acts only on the search button and only when child kinds exist. It
                    // blocks the content root before focus moves to the child column.
                    if (v.getId() == R.id.search_btn_v
                            && fragment.childKindAdapter.itemCount > 0) {
                        fragment.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                        ViewUtils.setFocusState(fragment.searchButton, false, false);
                        ViewUtils.setFocusState(fragment.filterButton, false, false);
                        ViewUtils.setFocusState(fragment.historyButton, false, false);
                        ViewUtils.setFocusState(fragment.favButton, false, false);

                        ViewUtils.setFocusState(fragment.kindRightRoot, true, false);
                        ViewUtils.setFocusState(fragment.kindRightList, true, true);
                        fragment.kindRightList.post(new KeyScrollTask(this, 1));
                    }
                    break;
                default: break;
            }
            return false;
        }
    }

    public static final class TimeReceiver extends BroadcastReceiver {
        public VodMainFragment fragment;

        public TimeReceiver(VodMainFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (fragment == null) return;
            String action = intent.getAction();
            // The same three actions that onStart registers; any other action is ignored.
            if (action.equals(Intent.ACTION_TIME_CHANGED)
                    || action.equals(Intent.ACTION_TIME_TICK)
                    || action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                fragment.updateTime();
            }
        }
    }

    public static final class FlingListener extends RecyclerTouchListener {
        public VodMainFragment fragment;

        public FlingListener(VodMainFragment fragment, RecyclerView rv) {
            super(rv);
            this.fragment = fragment;
        }

        @Override
        public final void onItemTap(View view) {
        }

        @Override
        public final void onFlingUp() {
            // Touch paging mirrors the UP and DOWN keys but without the lastAction guard: every
            // fling cancels pending scans and, when a kind is shown, requests a page.
            MLog.d(TAG, "onFlingUp");

            VodLoader loader = VodLoader.getInstance();
            loader.cancelScanMoviesServer();
            loader.cancelScanMovies();
            if (fragment.currentKind != null) {
                String kidKey = "";
                if (fragment.isFilterShowing()) {
                    kidKey = fragment.filterPopup.getKidKey();
                }
                loader.scanMovies(fragment.currentKind, fragment.getContext(), true, false, fragment.handler, 3, kidKey);
            }
        }

        @Override
        public final void onFlingDown() {
            VodLoader loader = VodLoader.getInstance();
            loader.cancelScanMoviesServer();
            loader.cancelScanMovies();
            if (fragment.currentKind != null) {

                String kidKey = "";
                if (fragment.isFilterShowing()) {
                    kidKey = fragment.filterPopup.getKidKey();
                }
                loader.scanMovies(fragment.currentKind, fragment.getContext(), false, false, fragment.handler, 3, kidKey);
            }
        }

        @Override
        public final void onFlingLeft() {

        }

        @Override
        public final void release() {
            // Called from execDestroy; the back-reference is cleared after the base release.
            super.release();
            fragment = null;
        }
    }

    public static final class MainHandler extends Handler {
        public VodMainFragment fragment;

        public MainHandler(VodMainFragment fragment) {
            this.fragment = fragment;
        }

        @SuppressWarnings("unchecked")
        @Override
        public final void handleMessage(Message msg) {
            Bundle bundle;

            // Messages delivered after teardown find fragment null and are dropped.
            if (fragment == null) { return; }
            switch (msg.what) {
                case 32:
                    // Loads movies for currentKind. With a filter window held, the window's
                    // filterKind first replaces currentKind and its key is sent too.
                    String kidKey = "";
                    if (fragment.isFilterShowing()) {
                        fragment.currentKind = fragment.filterPopup.filterKind;
                        kidKey = fragment.filterPopup.getKidKey();
                    }
                    VodLoader.getInstance().initKindMovies(fragment.currentKind, fragment.getContext(),
                            fragment.handler, 3, kidKey);
                    break;

                case 28:
                    bundle = msg.getData();
                    if (bundle != null && fragment.kindAdapter != null) {
                        ArrayList<VODKind> items = bundle.getParcelableArrayList(fragment.getString(R.string.load_datas));
                        // selected stays 0 for an empty list or when no kind was preselected.
                        // indexOf gives -1 for a kind not in the list, which the next line maps to
                        // row 0; a preselected kind at index 3 selects row 3.
                        int selected = 0;
                        if ((items == null ? 0 : items.size()) > 0) {
                            if (fragment.kind != null) {
                                selected = items.indexOf(fragment.kind);
                            }
                        }
                        selected = selected < 0 ? 0 : selected;
                        KindAdapter kindAdapter = fragment.kindAdapter;
                        // The old list is cleared and replaced. itemCount is a field the adapter
                        // keeps beside items, so it is set here together with the new list before
                        // notifyDataSetChanged.
                        if (kindAdapter.items != null) {
                            kindAdapter.items.clear();
                            kindAdapter.items = null;
                        }
                        kindAdapter.items = items;
                        kindAdapter.itemCount = items != null ? items.size() : 0;
                        kindAdapter.notifyDataSetChanged();
                        // Scrolling to the selected row is posted, so it runs after this message
                        // returns.
                        kindAdapter.recyclerView.post(new ScrollToPositionTask(
                                kindAdapter, selected, 5)
                        );
                        // With at least one parent kind, the child kinds of the selected row are
                        // requested.
                        if ((items == null ? 0 : items.size()) > 0) {
                            VodLoader.getInstance().scanKindList(fragment.getContext(), fragment.handler,
                                    fragment.kindAdapter.getItem(selected));
                        }
                    }
                    break;
                case 29:
                    bundle = msg.getData();
                    if (bundle != null) {
                        if (fragment.childKindAdapter != null) {
                            ArrayList<VODKind> items = bundle.getParcelableArrayList(fragment.getString(R.string.load_datas));
                            ChildKindAdapter childKindAdapter = fragment.childKindAdapter;
                            if (childKindAdapter.items != null) {
                                childKindAdapter.items.clear();
                                childKindAdapter.items = null;
                            }
                            childKindAdapter.items = items;
                            childKindAdapter.itemCount = items == null ? 0 : items.size();
                            childKindAdapter.notifyDataSetChanged();
                            childKindAdapter.recyclerView.post(new ChildKindRefreshTask(childKindAdapter));
                        }
                        // The first child becomes currentKind and message 32 loads its movies. An
                        // empty child list leaves currentKind and the grid as they were.
                        if (fragment.childKindAdapter.itemCount > 0) {
                            fragment.currentKind = fragment.childKindAdapter.getItem(0);
                            Utils.sendMsg(fragment.handler, 32);
                        }
                    }
                    break;
                case 30:
                    bundle = msg.getData();
                    if (bundle != null && fragment.contentAdapter != null) {
                        ArrayList<VODMovie> items = bundle.getParcelableArrayList(fragment.getString(R.string.load_datas));
                        fragment.contentAdapter.setItems(items, 0);
                        // An empty page while the grid held focus moves focus to the child-kind
                        // column, so it is not left in a grid with no cells.
                        if (fragment.contentAdapter.itemCount <= 0
                                && fragment.contentRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
                            fragment.contentAdapter.setLocked(false);
                            fragment.contentAdapter.clearSelection();
                            ViewUtils.setFocusState(fragment.contentRoot, false, false);
                            ViewUtils.setFocusState(fragment.contentList, false, false);
                            fragment.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                            ViewUtils.setFocusState(fragment.kindRightRoot, true, false);
                            ViewUtils.setFocusState(fragment.kindRightList, true, true);
                            fragment.kindRightList.post(new DispatchRunnable(this, 15));
                        }

                        Resources res = fragment.getResources();
                        String str = bundle.getString(fragment.getString(R.string.kind_info_key));
                        // index is one past the first '|', so the big size covers the text up to
                        // and including the bar and the small size the rest. For "Movies|Action"
                        // index is 7, so "Movies|" is large and "Action" small; without a bar
                        // index is 0 and all text is small.
                        int index = str.indexOf("|") + 1;
                        SpannableString spannableString = new SpannableString(str);
                        spannableString.setSpan(new AbsoluteSizeSpan((int) res.getDimension(R.dimen.vod_main_kind_big_textsize)),
                                0, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new AbsoluteSizeSpan((int) res.getDimension(R.dimen.vod_main_kind_small_textsize)),
                                index < 0 ? 0 : index, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        fragment.kindText.setText(spannableString);

                        fragment.kindText.setSelected(false);
                        fragment.kindText.setSelected(true);
                        str = bundle.getString(res.getString(R.string.page_info_key));
                        fragment.pageText.setText(str);
                    }
                    // Reset after every page reply, even one without a bundle, so the next UP or
                    // DOWN key can request again.
                    fragment.contentListener.lastAction = -1;
                    break;
                case 46:
                    // Filter area and language lists apply only while a window is held. The kind
                    // is chosen as in showFilterMenu, preferring the window's own kind when
                    // currentKind is a pid -4 entry.
                    if (fragment.filterPopup != null) {
                        bundle = msg.getData();
                        if (bundle != null) {
                            ArrayList<VODKind> listAreaKinds = bundle.getParcelableArrayList(fragment.getString(R.string.load_filter_area_datas));
                            ArrayList<VODKind> listLanguageKinds = bundle.getParcelableArrayList(fragment.getString(R.string.load_filter_language_datas));
                            VODKind kind = fragment.currentKind;
                            if (kind != null && kind.getPid() == -4) {
                                kind = fragment.filterPopup.currentKind;
                                if (kind == null || kind.getPid() == -4) {
                                    kind = fragment.currentKind;
                                }
                            }
                            fragment.filterPopup.applyKind(kind, listAreaKinds, listLanguageKinds);
                        }
                    }
                    break;
                case 33:
                    bundle = msg.getData();
                    if (bundle != null) {
                        String info = bundle.getString(fragment.getString(R.string.info_key));
                        int[] params = bundle.getIntArray(fragment.getString(R.string.toast_params_key));
                        // The toast needs exactly four int parameters; any other count, or none,
                        // shows nothing.
                        int len = params == null ? 0 : params.length;
                        if (len == 4) {
                            ViewUtils.showToast(fragment.getActivity(), info, params[0], params[1], params[2], params[3]);
                        }
                    }
                    break;
            }
        }
    }
}
