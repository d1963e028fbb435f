/*
 * Runs a TV-style browsing screen with three focus panels: a left kind list, a right kind list and
 * a five-column movie grid. Loads are started through VodLoader with the fragment's
 * MessageHandler. The handler's cases refill the adapters, pick currentKind and start further
 * loads, so a kind list result leads, through code 5, to a movie page. The item listeners react to
 * selection, clicks and D-pad keys by changing currentKind, cancelling running loads and moving
 * focus between panels. A panel that is left gets FOCUS_BLOCK_DESCENDANTS, and onResume returns
 * focus to whichever panel reads FOCUS_AFTER_DESCENDANTS. Listeners attach in onResume and detach
 * in onPause, and onExDestroy cuts the helpers' back-references so no later event reaches the
 * fragment.
 */
package app.focus;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.mobile.R;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.models.skygo.MainActivity;
import com.models.skygo.datas.GoVODKind;
import com.models.skygo.datas.GoVODMovie;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.adapter.MovieGridAdapter;
import app.adapter.LeftKindAdapter;
import app.adapter.LeftKindPostTask;
import app.adapter.RightKindAdapter;
import app.adapter.RightKindPostTask;
import app.base.BaseFragment;
import app.db.MovieRepository;
import app.detail.popup.FilterPopup;
import popup.MovieItemDecoration;
import popup.PageJumpDialog;
import popup.MainMenuWindow;
import app.dispatch.DispatchRunnable;
import app.listener.ItemEventListener;
import app.task.AdapterPostTask;
import org.greenrobot.eventbus.EventBus;
import app.util.FlingGestureListener;
import util.ViewUtils;
import app.vod.loader.VodLoader;

/**
 * The nested listeners, the handler and the gesture listener all read and write these public
 * fields through their owner reference. currentKind, filterPopup and messageHandler are the state
 * they share.
 */
public class MainFragment extends BaseFragment {
    public static final String TAG = MainFragment.class.getSimpleName();
    /**
     * Holds the header text from the last movie page (case 3). Everything up to and including the
     * first "|" is drawn large.
     */
    public String kindInfo;
    public ImageView startImage;
    public MovieGestureListener gestureListener;
    public FragmentRef ownerRef;
    public PageJumpDialog pageJumpDialog;
    public View rootView;
    public FrameLayout kindLeftRoot;
    public FrameLayout kindRightRoot;
    public FrameLayout contentRoot;
    public RecyclerView kindLeftList;
    public RecyclerView kindRightList;
    public RecyclerView contentList;
    public RelativeLayout loadingView;
    public RightKindAdapter kindRightAdapter;
    public LeftKindAdapter kindLeftAdapter;
    public MovieGridAdapter contentAdapter;
    public MessageHandler messageHandler;
    public RelativeLayout sortView;
    public LeftKindListener leftKindListener;
    public RightKindListener rightKindListener;
    public MovieListener movieListener;
    public TextView kindText;
    public TextView pageText;
    public TextView tipsText;
    public TextView searchView;
    public TextView favView;
    public TextView formFeedView;
    public FilterPopup filterPopup;
    /**
     * The kind whose movies are paged. It is set by kind clicks and selections and by the first
     * entry of a new kind list. While a filter exists, case 5 swaps it for the filter's kind.
     */
    public GoVODKind currentKind;
    /**
     * Set to the first entry of the sub-kinds loaded for a right kind, or of "classicVodKinds" in
     * case 2. An empty list leaves the earlier value in place.
     */
    public GoVODKind currentSubKind;
    public Callback callback;
    public MainMenuWindow menuWindow;
    public VodLoader dataManager;
    /**
     * Replaced, not appended to, by a repository lookup each time the right-kind selection
     * changes.
     */
    public List<GoVODKind> subKinds = new ArrayList<>();
    /**
     * Set by the hosting activity; the favourites and search buttons navigate through it.
     */
    public Host host;

    public MainFragment() {
    }

    /**
     * Runs from onCreate, once per fragment instance and before any view exists. The listeners and
     * handler built here are the same objects that addDataListener and onExDestroy later work on.
     */
    private void initData() {
        this.messageHandler = new MessageHandler(this);
        this.leftKindListener = new LeftKindListener(this);
        this.movieListener = new MovieListener(this);
        this.rightKindListener = new RightKindListener(this);
        this.dataManager = VodLoader.getInstance();
        this.ownerRef = new FragmentRef(this);
    }
    
    /**
     * Each adapter is null-checked because the adapters only exist after initView. Called from
     * onResume, so item events reach the listeners only while the fragment is resumed.
     */
    private void addDataListener() {
        MovieGridAdapter gridAdapter = this.contentAdapter;
        if (gridAdapter != null) {
            gridAdapter.addRvItemListener(this.movieListener);
        }

        RightKindAdapter rightKindAdapter = this.kindRightAdapter;
        if (rightKindAdapter != null) {
            rightKindAdapter.addRvItemListener(this.rightKindListener);
        }

        LeftKindAdapter leftKindAdapter = this.kindLeftAdapter;
        if (leftKindAdapter != null) {
            leftKindAdapter.addRvItemListener(this.leftKindListener);
        }
    }
    
    /**
     * Undoes addDataListener with the same listener instances. The adapters can only find them
     * because initData creates them once.
     */
    private void delDataListener() {
        MovieGridAdapter gridAdapter = this.contentAdapter;
        if (gridAdapter != null) {
            gridAdapter.delVodKindListener(this.movieListener);
        }

        RightKindAdapter rightKindAdapter = this.kindRightAdapter;
        if (rightKindAdapter != null) {
            rightKindAdapter.delVodKindListener(this.rightKindListener);
        }

        LeftKindAdapter leftKindAdapter = this.kindLeftAdapter;
        if (leftKindAdapter != null) {
            leftKindAdapter.delVodKindListener(this.leftKindListener);
        }
    }
    
    /**
     * Every view and adapter field is filled only while still null, so a second onCreateView
     * reuses the first root view, lists and adapters instead of inflating again. The loading view,
     * start image and the three buttons are looked up again each time, and their click listeners
     * are replaced.
     */
    private void initView(LayoutInflater inflater, ViewGroup container) {
        FragmentActivity activity = getActivity();
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.go_main_fragment, container, false);
        }

        if (this.kindLeftRoot == null) {
            this.kindLeftRoot = (FrameLayout) this.rootView.findViewById(R.id.main_kind_l_root);
        }

        if (this.kindRightRoot == null) {
            this.kindRightRoot = (FrameLayout) this.rootView.findViewById(R.id.main_kind_r_root);
        }

        if (this.sortView == null) {
            this.sortView = (RelativeLayout) this.rootView.findViewById(R.id.main_content_sort_v);
        }

        if (this.contentRoot == null) {
            this.contentRoot = (FrameLayout) this.rootView.findViewById(R.id.main_content_root);
        }

        if (this.kindText == null) {
            this.kindText = (TextView) this.rootView.findViewById(R.id.main_content_kind_v);
        }

        if (this.pageText == null) {
            this.pageText = (TextView) this.rootView.findViewById(R.id.main_content_page_v);
        }

        if (this.tipsText == null) {
            this.tipsText = (TextView) this.rootView.findViewById(R.id.main_tips_v);
        }

        AVLoadingIndicatorView aviView = this.rootView.findViewById(R.id.avi);
        this.loadingView = (RelativeLayout) this.rootView.findViewById(R.id.loading_v);

        this.startImage = (ImageView) rootView.findViewById(R.id.start_v);

        formFeedView = (TextView) rootView.findViewById(R.id.form_feed);
        favView= (TextView) rootView.findViewById(R.id.fav_v);
        searchView = (TextView) rootView.findViewById(R.id.search_v);
        // The background image path is read from the "start_bg" preferences under "vodbg", with an
        // empty default.
        SPUtils spUtils = SPUtils.getInstance("start_bg");
        String path = spUtils.getString("vodbg", "");
        // If the load fails, Glide's error() shows the black colour resource.
        // DiskCacheStrategy.NONE keeps this image out of Glide's disk cache.
        RequestBuilder<Drawable> request = Glide.with(this).load(path).error(R.color.colorBlack).diskCacheStrategy(DiskCacheStrategy.NONE);
      
        request.into(this.startImage);
        formFeedView.setOnClickListener(new DialogClickListener(this));

        favView.setOnClickListener(new FavHistoryClickListener(this));

        searchView.setOnClickListener(new OpenSearchListener(this));

        tipsText.setOnClickListener(new ShowMenuClickListener(this));

        if (this.kindLeftList == null) {
            this.kindLeftList = (RecyclerView) this.rootView.findViewById(R.id.main_kind_l_list);
            this.kindLeftList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        }

        if (this.kindRightList == null) {
            this.kindRightList = (RecyclerView) this.rootView.findViewById(R.id.main_kind_r_list);
            this.kindRightList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        }

        if (this.contentList == null) {
            this.contentList = (RecyclerView) this.rootView.findViewById(R.id.main_content_list);
            // The grid has five columns. MovieListener finds column and row edges through
            // contentAdapter.spanCount, not through this number.
            this.contentList.setLayoutManager(new GridLayoutManager(activity, 5));
            this.contentList.addItemDecoration(new MovieItemDecoration(getContext()));
        }

        // setAnimation(null) clears any view animation set on the grid list.
        this.contentList.setAnimation(null);

        // Each adapter receives its list in its constructor, and the handler cases later post
        // tasks to adapter.recyclerView. An adapter therefore belongs to the one list created
        // beside it.
        if (this.kindLeftAdapter == null) {
            this.kindLeftAdapter = new LeftKindAdapter(this.kindLeftList);
            this.kindLeftList.setAdapter(this.kindLeftAdapter);
        }

        if (this.kindRightAdapter == null) {
            this.kindRightAdapter = new RightKindAdapter(this.kindRightList);
            this.kindRightList.setAdapter(this.kindRightAdapter);
        }

        if (this.contentAdapter == null) {
            this.contentAdapter = new MovieGridAdapter(this.contentList);
            this.contentList.setAdapter(this.contentAdapter);
            this.contentAdapter.setItemFocusable(true);
        }

        // The touch listener is added only once, because a later call finds gestureListener
        // already set.
        if (this.gestureListener == null) {
            this.gestureListener = new MovieGestureListener(this, this.contentList);
            this.contentList.addOnItemTouchListener(this.gestureListener);
        }

        // These three listeners are created fresh on every call and replace the earlier ones on
        // the kind header.
        this.kindText.setOnClickListener(new KindReloadClickListener(this));

        this.kindText.setOnFocusChangeListener(new KindFocusChangeListener(this));

        this.kindText.setOnKeyListener(new KindKeyListener(this));

        // The retained list keeps one scroll listener: a view made again replaces it.
        this.contentList.clearOnScrollListeners();
        this.contentList.addOnScrollListener(new VodScrollListener(this));
    }

    /**
     * A filter counts only while the popup object exists. Every caller reads filterKey or
     * filterKind only after this check, and the kind listeners null the field to drop the filter.
     */
    public final boolean hasFilter() {
        return this.filterPopup != null;
    }

    /**
     * The menu window is built on the first call and then reused. It is shown centred over
     * rootView, whether from the MENU key in any panel or from a long press on the grid.
     */
    public final void showMenuWindow() {
        if (this.menuWindow == null) {
            this.menuWindow = new MainMenuWindow(this);
        }

        this.menuWindow.popupWindow.showAtLocation(this.rootView, Gravity.CENTER, 0, 0);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MLog.d(TAG, "onActivityCreated");
    }

    @Override
    public final void onStart() {
        super.onStart();
        MLog.d(TAG, "onStart");
    }

    @Override
    public final void onPause() {
        super.onPause();
        MLog.d(TAG, "onPause");
        // Detaching here keeps item events from driving loads or focus changes while the screen is
        // paused.
        this.delDataListener();
    }

    /**
     * Listeners come back first, then focus is restored. Content is checked before the right list
     * and the right list before the left, so only one panel gets focus. Each request is posted, so
     * it runs after pending layout, and it needs a non-empty adapter so selectedPos can point at
     * an item.
     */
    @Override
    public final void onResume() {
        super.onResume();
        this.addDataListener();
        // give focus back to whichever panel still owns it
        if (this.contentRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
            if (this.contentAdapter != null && this.contentAdapter.itemCount > 0) {
                this.contentList.post(new Runnable() {
                    @Override
                    public void run() {
                        MainFragment.this.contentAdapter.requestItemFocus(MainFragment.this.contentAdapter.selectedPos);
                    }
                });
            }
        } else if (this.kindRightRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
            if (this.kindRightAdapter != null && this.kindRightAdapter.itemCount > 0) {
                this.kindRightList.post(new Runnable() {
                    @Override
                    public void run() {
                        MainFragment.this.kindRightAdapter.requestItemFocus(MainFragment.this.kindRightAdapter.selectedPos);
                    }
                });
            }
        } else if (this.kindLeftRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS && this.kindLeftAdapter != null && this.kindLeftAdapter.itemCount > 0) {
            this.kindRightList.post(new Runnable() {
                @Override
                public void run() {
                    MainFragment.this.kindLeftAdapter.requestItemFocus(MainFragment.this.kindLeftAdapter.selectedPos);
                }
            });
        }
    }

    @Override
    public final void onExStop() {
        super.onExStop();
        MLog.d(TAG, "execExStop");
    }

    /**
     * Cleanup runs in this order: the EventBus registration and ownerRef go first, loads are
     * cancelled before dataManager is dropped, then every helper's link back to the fragment is
     * nulled.
     */
    @Override
    public final void onExDestroy() {
        super.onExDestroy();
        MLog.d(TAG, "execExDestroy");
        EventBus.getDefault().unregister(this);
        if (this.ownerRef != null) {
            this.ownerRef.owner = null;
            this.ownerRef = null;
        }
        // Both cancels must run before dataManager is nulled. After this point the fragment no
        // longer holds the loader.
        this.dataManager.cancelKindMovies();
        this.dataManager.cancelServerMovies();
        this.dataManager = null;
        if (this.menuWindow != null) {
            this.menuWindow.fragment = null;
            if (this.menuWindow.menuListener != null) {
                this.menuWindow.menuListener.menuWindow = null;
                this.menuWindow.menuListener = null;
            }
            this.menuWindow = null;
        }
        // Each kind adapter loses its list and listener set before release(). An item event
        // arriving late then finds no listener that could reach this fragment.
        if (this.kindLeftAdapter != null) {
            this.kindLeftAdapter.recyclerView = null;
            this.kindLeftAdapter.listeners = null;
            this.kindLeftAdapter.release();
            this.kindLeftAdapter = null;
        }
        if (this.kindRightAdapter != null) {
            this.kindRightAdapter.recyclerView = null;
            this.kindRightAdapter.listeners = null;
            this.kindRightAdapter.release();
            this.kindRightAdapter = null;
        }
        // The gesture state's target and callback are cleared as well as the listener's own
        // fields. A fling after teardown then has no path back to the grid or the fragment.
        MovieGestureListener listener = this.gestureListener;
        if (listener != null) {
            FlingGestureListener.GestureState state = listener.gestureState;
            if (state != null ) {
                state.target = null;
                state.callback = null;
                listener.gestureState = null;
            }
            listener.recyclerView = null;
            listener.owner = null;
            this.gestureListener = null;
        }

        // removeCallbacksAndMessages(null) drops every pending message and runnable for this
        // handler. A load result posted after teardown is therefore never handled, and nulling
        // owner makes handleMessage skip anything already in flight.
        if (this.messageHandler != null) {
            this.messageHandler.removeCallbacksAndMessages(null);
            this.messageHandler.owner = null;
            this.messageHandler = null;
        }
    }

    /**
     * initData must run here, before onCreateView. initView's listeners and the gesture listener
     * take the fragment, while onResume relies on the listeners initData creates.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.d(TAG, "onCreate");
        this.initData();
    }

    /**
     * Returns the kept rootView, which is the same view on every call after the first.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        MLog.d(TAG, "onCreateView");
        this.initView(inflater, container);
        return this.rootView;
    }

    /**
     * Flinging pages the grid. An upward fling calls loadMovies with true and a downward fling
     * with false, the same flags the UP and DOWN keys pass in MovieListener. Both first cancel
     * running server and movie loads, and both apply the filter key only while a filter exists.
     */
    public static final class MovieGestureListener extends FlingGestureListener {
        public MainFragment owner;

        public MovieGestureListener(MainFragment owner, RecyclerView rv) {
            super(rv);
            this.owner = owner;
        }

        @Override
        public final void onFlingUp() {
            MLog.d(TAG, "onFlingUp");
            VodLoader dataManager = VodLoader.getInstance();
            dataManager.cancelServerMovies();
            dataManager.cancelMovies();
            // With no current kind there is nothing to page, so the fling only cancels.
            if (this.owner.currentKind != null) {
                String keyword = "";
                if (this.owner.hasFilter()) {
                    keyword = this.owner.filterPopup.filterKey;
                }
                dataManager.loadMovies(this.owner.currentKind, this.owner.getContext(), true, false, this.owner.messageHandler, 3, keyword);
            }
        }

        @Override
        public final void onFlingDown() {
            VodLoader dataManager = VodLoader.getInstance();
            dataManager.cancelServerMovies();
            dataManager.cancelMovies();
            if (this.owner.currentKind != null) {
                String keyword = "";
                if (this.owner.hasFilter()) {
                    keyword = this.owner.filterPopup.filterKey;
                }
                dataManager.loadMovies(this.owner.currentKind, this.owner.getContext(), false, false, this.owner.messageHandler, 3, keyword);
            }
        }

        @Override
        public final void onFlingLeft() {
        }

        /**
         * A long press opens the same menu window as the MENU key.
         */
        @Override
        public final void onLongPress(View view) {
            this.owner.showMenuWindow();
        }
    }

    /**
     * Handles grid item events. lastKeyCode keeps a held UP or DOWN key from starting a second
     * page load: it is set when a load starts and reset to -1 by case 3 when a page arrives. For
     * example, holding DOWN starts one load, and the following DOWN events are ignored until the
     * result resets the value.
     */
    public static final class MovieListener implements ItemEventListener {
        public MainFragment owner;
        public int lastKeyCode;

        public MovieListener(MainFragment owner) {
            this.owner = owner;
            this.lastKeyCode = -1;
        }

        /**
         * The try/catch turns an out-of-range position, or a missing movie list, into a null
         * movie, so the click then does nothing. The detail page opens only when the host activity
         * is a MainActivity.
         */
        @Override
        public final void onItemClick(View v, int pos) {
            if (this.owner != null) {
                GoVODMovie movie = null;
                try {
                    movie = this.owner.contentAdapter.movies.get(pos);
                } catch (Exception e) {
                    // no movie at this position
                }
                if (movie != null) {
                    FragmentActivity activity = this.owner.getActivity();
                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).changeFragment(MovieDetailPage.newInstance(this.owner.getContext(), movie));
                    }
                }

            }
        }

        /**
         * Storing the position lets onResume return focus to this item.
         */
        @Override
        public final void onItemSelected(int pos) {
            if (this.owner != null) {
                this.owner.contentAdapter.selectedPos = pos;

            }
        }

        /**
         * Running loads are cancelled only when the key differs from the one that started the last
         * load. A repeated paging key therefore leaves its own load running.
         */
        @Override
        public final void onItemKey(int pos, int key) {
            if (this.owner != null) {
                MainFragment owner = this.owner;
                VodLoader dataManager = VodLoader.getInstance();
                if (this.lastKeyCode != key) {
                    dataManager.cancelServerMovies();
                    dataManager.cancelMovies();
                }

                switch (key) {
                    case KeyEvent.KEYCODE_DPAD_LEFT: {
                        // This is true for the leftmost column. With spanCount 5, positions 0, 5
                        // and 10 pass and focus moves to the left kind list; position 6 gives 1
                        // and stays in the grid.
                        if (pos % owner.contentAdapter.spanCount == 0) {
                            owner.contentAdapter.setItemFocusable(false);
                            owner.contentAdapter.clearItemFocus();
                            ViewUtils.setFocus(owner.contentRoot, false, false);
                            ViewUtils.setFocus(owner.contentList, false, false);
                            owner.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                            ViewUtils.setFocus(owner.kindLeftRoot, true, false);
                            ViewUtils.setFocus(owner.kindLeftList, true, true);
                            owner.kindLeftList.post(new MovieToKindLeftRunnable(this));
                        }
                        break;
                    }

                    case KeyEvent.KEYCODE_MENU: {
                        owner.showMenuWindow();
                        break;
                    }

                    case KeyEvent.KEYCODE_DPAD_UP: {
                        // Only in the top row, and not while an UP load is still pending. On page
                        // 0 focus moves up to formFeedView. On any later page the previous page is
                        // loaded with the true flag, and lastKeyCode blocks repeats.
                        if (pos < owner.contentAdapter.spanCount && this.lastKeyCode != KeyEvent.KEYCODE_DPAD_UP) {
                            // currentKind is used without a null check here, unlike the DOWN
                            // branch below.
                            if (owner.currentKind.pageIndex == 0) {
                                owner.contentAdapter.setItemFocusable(false);
                                owner.contentAdapter.clearItemFocus();
                                ViewUtils.setFocus(owner.formFeedView, true, true);
                            } else {
                                String keyword = "";
                                if (owner.hasFilter()) {
                                    keyword = owner.filterPopup.filterKey;
                                }
                                dataManager.loadMovies(owner.currentKind, owner.getContext(), true, false, owner.messageHandler, 3, keyword);
                                this.lastKeyCode = key;
                                ViewUtils.setFocus(owner.formFeedView, false, false);
                            }
                        }
                        break;
                    }

                    case KeyEvent.KEYCODE_DPAD_DOWN: {
                        // Loads the next page unless the item is in the first row and the grid
                        // holds more than one row. With spanCount 5 and 12 items: position 3 does
                        // not load, so focus moves down normally, while position 7 loads. With 4
                        // items, position 2 loads.
                        if (!(pos < owner.contentAdapter.spanCount && owner.contentAdapter.spanCount < owner.contentAdapter.itemCount)
                                && this.lastKeyCode != KeyEvent.KEYCODE_DPAD_DOWN && owner.currentKind != null) {
                            String keyword = "";
                            if (owner.hasFilter()) {
                                keyword = owner.filterPopup.filterKey;
                            }
                            dataManager.loadMovies(owner.currentKind, owner.getContext(), false, false, owner.messageHandler, 3, keyword);
                            this.lastKeyCode = key;
                        }
                        break;
                    }

                    default: {
                    }
                }

            }
        }
    }

    /**
     * A plain holder of the fragment, cleared in onExDestroy so anything still holding it no
     * longer reaches the fragment.
     */
    public static final class FragmentRef {
        public MainFragment owner;

        public FragmentRef(MainFragment owner) {
            this.owner = owner;
        }
    }

    /**
     * Handles right kind list events. A click and a selection both switch the kind when the
     * position changes: they cancel loads, take the kind at that position, load its sub-kinds,
     * drop any filter and ask the handler for code 5, which starts the movie load.
     */
    public static final class RightKindListener implements ItemEventListener {
        public MainFragment owner;

        public RightKindListener(MainFragment owner) {
            this.owner = owner;
        }

        @Override
        public final void onItemClick(View v, int pos) {
            if (this.owner != null) {
                // The right panel counts as locked when focus is blocked there. Its selection mark
                // is then removed before the change and put back afterwards, so the mark stays
                // visible while the panel cannot take focus.
                boolean isLock = this.owner.kindRightRoot.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS;
                if (isLock) {
                    this.owner.kindRightAdapter.unmarkSelected();
                }

                if (pos != this.owner.kindRightAdapter.selectedPos) {
                    VodLoader vodManager = VodLoader.getInstance();
                    vodManager.cancelServerMovies();
                    vodManager.cancelKindMovies();
                    this.owner.kindRightAdapter.selectedPos = pos;
                    this.owner.currentKind = this.owner.kindRightAdapter.getKind(pos);
                    MovieRepository db = MovieRepository.getInstance();
                    // Sub-kinds are looked up by the new kind's id as parent id, and the first one
                    // becomes currentSubKind.
                    this.owner.subKinds = db.getKindsByPid(this.owner.currentKind.id);
                    if (!this.owner.subKinds.isEmpty()) {
                        this.owner.currentSubKind = this.owner.subKinds.get(0);
                    }

                    // The filter popup is released and fully unlinked. Otherwise case 5 would
                    // replace the new currentKind with the popup's older filterKind.
                    if (this.owner.filterPopup != null) {
                        this.owner.filterPopup.release();
                        this.owner.filterPopup.fragment = null;
                        this.owner.filterPopup.popupWindow = null;
                        this.owner.filterPopup.contentView = null;
                        this.owner.filterPopup.anchorView = null;
                        this.owner.filterPopup = null;
                    }

                    // Routing the load through the handler means case 5 decides the kind and
                    // filter key in one place.
                    Utils.sendMsg(this.owner.messageHandler, 5, 100L);
                }

                if (isLock) {
                    this.owner.kindRightAdapter.markSelected();
                }

            }
        }

        /**
         * Same kind switch as a click, without the lock handling. Moving the selection alone
         * reloads the grid.
         */
        @Override
        public final void onItemSelected(int pos) {
            MLog.d(TAG, "CKind onItemSelected " + pos);
            if (this.owner != null) {
                if (pos != this.owner.kindRightAdapter.selectedPos) {
                    VodLoader vodManager = VodLoader.getInstance();
                    vodManager.cancelServerMovies();
                    vodManager.cancelKindMovies();
                    this.owner.kindRightAdapter.selectedPos = pos;
                    this.owner.currentKind = this.owner.kindRightAdapter.getKind(pos);
                    MovieRepository db = MovieRepository.getInstance();
                    this.owner.subKinds = db.getKindsByPid(this.owner.currentKind.id);
                    if (!this.owner.subKinds.isEmpty()) {
                        this.owner.currentSubKind = this.owner.subKinds.get(0);
                    }

                    if (this.owner.filterPopup != null) {
                        this.owner.filterPopup.release();
                        this.owner.filterPopup.fragment = null;
                        this.owner.filterPopup.popupWindow = null;
                        this.owner.filterPopup.contentView = null;
                        this.owner.filterPopup.anchorView = null;
                        this.owner.filterPopup = null;
                    }

                    Utils.sendMsg(this.owner.messageHandler, 5, 100L);
                }

            }
        }

        /**
         * LEFT always hands focus to the left kind list. RIGHT moves to the grid only when it has
         * items, and first turns off item focus in the grid. Before leaving, both directions mark
         * the selection and block focus in the right panel.
         */
        @Override
        public final void onItemKey(int pos, int key) {
            if (this.owner != null) {
                switch (key) {
                    case KeyEvent.KEYCODE_DPAD_LEFT: {
                        this.owner.kindRightAdapter.markSelected();
                        ViewUtils.setFocus(this.owner.kindRightRoot, false, false);
                        ViewUtils.setFocus(this.owner.kindRightList, false, false);
                        this.owner.kindRightRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        ViewUtils.setFocus(this.owner.kindLeftRoot, true, false);
                        this.owner.kindLeftList.post(new KindRightToLeftRunnable(this));
                        break;
                    }

                    case KeyEvent.KEYCODE_DPAD_RIGHT: {
                        MovieGridAdapter adapter = this.owner.contentAdapter;
                        if (adapter.itemCount > 0) {
                            adapter.setItemFocusable(false);
                            this.owner.kindRightAdapter.markSelected();
                            ViewUtils.setFocus(this.owner.kindRightRoot, false, false);
                            ViewUtils.setFocus(this.owner.kindRightList, false, false);
                            this.owner.kindRightRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                            ViewUtils.setFocus(this.owner.contentRoot, true, false);
                            ViewUtils.setFocus(this.owner.contentList, true, true);
                            this.owner.contentList.post(new KindRightToMoviesRunnable(this));
                        }
                        break;
                    }

                    case KeyEvent.KEYCODE_MENU: {
                        this.owner.showMenuWindow();
                        break;
                    }

                    default: {
                    }
                }

            }
        }
    }

    /**
     * Handles left kind list events. Unlike the right list, a change here starts initKindMovies
     * directly with a one-space keyword, without going through case 5 or the filter.
     */
    public static final class LeftKindListener implements ItemEventListener {
        public MainFragment owner;

        public LeftKindListener(MainFragment owner) {
            this.owner = owner;
        }

        @Override
        public final void onItemClick(View v, int pos) {
            if (this.owner != null) {
                boolean isLock = this.owner.kindLeftRoot.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS;
                if (isLock) {
                    this.owner.kindLeftAdapter.unmarkSelected();
                }

                // Position changes only. A repeated click on the selected kind just refreshes the
                // selection mark.
                if (pos != this.owner.kindLeftAdapter.selectedPos) {
                    VodLoader vodManager = VodLoader.getInstance();
                    vodManager.cancelServerMovies();
                    vodManager.cancelKindMovies();
                    this.owner.kindLeftAdapter.selectedPos = pos;
                    this.owner.currentKind = this.owner.kindLeftAdapter.getSelectedKind();
                    VodLoader.getInstance().initKindMovies(this.owner.kindLeftAdapter.getSelectedKind(), this.owner.getContext(), this.owner.messageHandler, 3, " ");
                    // After a new left kind is clicked, the grid list's focus is switched off
                    // through ViewUtils.
                    ViewUtils.setFocus(this.owner.contentList, false, false);
                }

                if (isLock) {
                    this.owner.kindLeftAdapter.markSelected();
                }

            }
        }

        @Override
        public final void onItemSelected(int pos) {
            MLog.d(TAG, String.format("PKind onItemSelected %d", pos));
            if (this.owner != null) {
                if (pos != this.owner.kindLeftAdapter.selectedPos) {
                    VodLoader vodManager = VodLoader.getInstance();
                    vodManager.cancelServerMovies();
                    vodManager.cancelKindMovies();
                    // The holder of the previously selected row has its text reset to white before
                    // selectedPos moves. The row is found by adapter position and may be off
                    // screen, in which case there is no holder.
                    LeftKindAdapter.KindHolder holder = (LeftKindAdapter.KindHolder) this.owner.kindLeftAdapter.recyclerView
                            .findViewHolderForAdapterPosition(this.owner.kindLeftAdapter.selectedPos);
                    if (holder != null) {
                        holder.nameText.setTextColor(Color.WHITE);
                    }

                    this.owner.kindLeftAdapter.selectedPos = pos;
                    this.owner.kindLeftAdapter.markSelected();
                    this.owner.currentKind = this.owner.kindLeftAdapter.getSelectedKind();
                    VodLoader.getInstance().initKindMovies(this.owner.kindLeftAdapter.getSelectedKind(), this.owner.getContext(), this.owner.messageHandler, 3, " ");
                }

            }
        }

        /**
         * RIGHT enters the grid only when it has items, locking the left panel first. MENU opens
         * the shared menu window.
         */
        @Override
        public final void onItemKey(int pos, int key) {
            if (this.owner != null) {
                switch (key) {
                    case KeyEvent.KEYCODE_DPAD_RIGHT: {
                        MovieGridAdapter adapter = this.owner.contentAdapter;
                        if (adapter.itemCount > 0) {
                            adapter.setItemFocusable(false);
                            this.owner.kindLeftAdapter.markSelected();
                            ViewUtils.setFocus(this.owner.kindLeftRoot, false, false);
                            ViewUtils.setFocus(this.owner.kindLeftList, false, false);
                            this.owner.kindLeftRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                            ViewUtils.setFocus(this.owner.contentRoot, true, false);
                            ViewUtils.setFocus(this.owner.contentList, true, true);
                            this.owner.contentList.post(new DispatchRunnable(this, 9));
                        }
                        break;
                    }

                    case KeyEvent.KEYCODE_MENU: {
                        this.owner.showMenuWindow();
                        break;
                    }

                    default: {
                    }
                }

            }
        }
    }

    /**
     * Receives load results and internal requests as message codes. Every case works on the
     * owner's fields, and nothing runs once onExDestroy has nulled owner. Being built in onCreate
     * with the no-argument constructor, it handles messages on that thread's Looper.
     */
    public static final class MessageHandler extends Handler {
        public MainFragment owner;

        public MessageHandler(MainFragment owner) {
            this.owner = owner;
        }

        @Override
        public final void handleMessage(Message message) {
            if (this.owner != null) {
                MainFragment owner = this.owner;
                switch (message.what) {
                    // A new left kind list replaces the old one. If it is not empty, its first
                    // kind becomes currentKind and code 5 starts that kind's movie load.
                    case 1: {
                        Bundle data = message.getData();
                        if (data != null) {
                            if (owner.kindLeftAdapter != null) {
                                ArrayList<GoVODKind> datas = data.getParcelableArrayList(owner.getString(R.string.load_datas));
                                LeftKindAdapter adapter = owner.kindLeftAdapter;
                                // The old list is cleared before the new one is put in.
                                if (adapter.kinds != null) {
                                    adapter.kinds.clear();
                                    adapter.kinds = null;
                                }
                                adapter.kinds = datas;
                                // itemCount follows the new list and is 0 when the bundle held
                                // none. The other adapter cases below keep the same rule.
                                adapter.itemCount = datas == null ? 0 : datas.size();
                                adapter.notifyDataSetChanged();
                                adapter.recyclerView.post(new LeftKindPostTask(adapter));
                                if (owner.kindLeftAdapter.itemCount > 0) {
                                    GoVODKind kind;
                                    // A failed get(0) leaves currentKind null.
                                    try {
                                        kind = owner.kindLeftAdapter.kinds.get(0);
                                    } catch (Exception e) {
                                        kind = null;
                                    }

                                    owner.currentKind = kind;
                                    Utils.sendMsg(owner.messageHandler, 5);
                                }
                            }
                        }
                        return;
                    }

                    // A new right kind list: the first of the "classicVodKinds" list becomes
                    // currentSubKind, the adapter gets the new kinds, and any filter is released.
                    case 2: {
                        Bundle data = message.getData();
                        if (data != null) {
                            if (owner.kindRightAdapter != null) {
                                ArrayList<GoVODKind> kinds = data.getParcelableArrayList("classicVodKinds");
                                kinds.toString();
                                if (!kinds.isEmpty()) {
                                    owner.currentSubKind = kinds.get(0);
                                }

                                ArrayList<GoVODKind> datas = data.getParcelableArrayList(owner.getString(R.string.load_datas));
                                RightKindAdapter adapter = owner.kindRightAdapter;
                                if (adapter.kinds != null) {
                                    adapter.kinds.clear();
                                    adapter.kinds = null;
                                }
                                adapter.kinds = datas;
                                adapter.itemCount = datas == null ? 0 : datas.size();
                                // The grid shows the first of the new kinds, under any earlier filter.
                                adapter.selectedPos = 0;
                                if (owner.filterPopup != null) {
                                    owner.filterPopup.release();
                                    owner.filterPopup = null;
                                }
                                adapter.notifyDataSetChanged();
                                adapter.recyclerView.post(new RightKindPostTask(adapter));
                            }

                            // As in case 1, the first kind becomes currentKind and code 5 loads
                            // its movies, but only when the list has items.
                            if (owner.kindRightAdapter.itemCount > 0) {
                                owner.currentKind = owner.kindRightAdapter.getKind(0);
                                Utils.sendMsg(owner.messageHandler, 5);
                            }
                        }

                        return;
                    }

                    // A movie page arrives. The grid list is replaced and a post task runs after
                    // the layout pass; then the header and page texts are filled and the loading
                    // view is hidden.
                    case 3: {
                        Bundle data = message.getData();
                        if (data != null) {
                            if (owner.contentAdapter != null) {
                                ArrayList<GoVODMovie> datas = data.getParcelableArrayList(owner.getString(R.string.load_datas));
                                MovieGridAdapter adapter = owner.contentAdapter;
                                if (adapter.movies != null) {
                                    adapter.movies.clear();
                                    adapter.movies = null;
                                }
                                adapter.movies = datas;
                                adapter.itemCount = datas == null ? 0 : datas.size();
                                adapter.notifyDataSetChanged();
                                adapter.recyclerView.post(new AdapterPostTask(adapter, 0, 3));
                                // nothing to show: hand focus back to the right kind list
                                if (owner.contentAdapter.itemCount <= 0 &&
                                        owner.contentRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
                                    owner.contentAdapter.setItemFocusable(false);
                                    owner.contentAdapter.clearItemFocus();
                                    ViewUtils.setFocus(owner.contentRoot, false, false);
                                    ViewUtils.setFocus(owner.contentList, false, false);
                                    owner.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                                    ViewUtils.setFocus(owner.kindRightRoot, true, false);
                                    ViewUtils.setFocus(owner.kindRightList, true, true);
                                    owner.kindRightList.post(new DispatchRunnable(this, 8));
                                }

                                Resources resources = owner.getResources();
                                owner.kindInfo = data.getString(owner.getString(R.string.kind_info_key));
                                // Example: "Movies|12" has "|" at index 6, so strIndex is 7,
                                // "Movies|" gets the big size and "12" the small one. Without a
                                // "|", indexOf returns -1, strIndex is 0, the big span is empty
                                // and the whole text is small.
                                int strIndex = owner.kindInfo.indexOf("|") + 1;
                                String kindFullInfo = owner.kindInfo;
                                SpannableString ss = new SpannableString(kindFullInfo);
                                ss.setSpan(new AbsoluteSizeSpan((int) resources.getDimension(R.dimen.main_kind_big_textsize)), 0, strIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                if (strIndex < 0) {
                                    strIndex = 0;
                                }

                                ss.setSpan(new AbsoluteSizeSpan((int) resources.getDimension(R.dimen.main_kind_small_textsize)), strIndex, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                owner.kindText.setText(ss);
                                // The page text is taken as given from the bundle.
                                owner.pageText.setText(data.getString(resources.getString(R.string.page_info_key)));
                                owner.loadingView.setVisibility(View.GONE);
                            }
                        }

                        // Runs even when the bundle is null, so any movie result lets the next UP
                        // or DOWN key load again.
                        owner.movieListener.lastKeyCode = -1;
                        return;
                    }

                    // Starts a movie load for the current kind. While a filter exists, its kind
                    // replaces currentKind and its key is passed; otherwise the key is empty.
                    case 5: {
                        String newFilter = "";
                        if (owner.hasFilter()) {
                            owner.currentKind = owner.filterPopup.filterKind;
                            newFilter = owner.filterPopup.filterKey;
                        }

                        VodLoader dataManager = VodLoader.getInstance();
                        dataManager.initKindMovies(owner.currentKind, owner.getContext(), owner.messageHandler, 3, newFilter);
                        return;
                    }

                    // Shows a toast only when the bundle carries exactly four ints, which are
                    // passed in order. The loading view is hidden either way.
                    case 6: {
                        Bundle data = message.getData();
                        if (data != null) {
                            String tip = data.getString(owner.getString(R.string.info_key));
                            int[] values = data.getIntArray(owner.getString(R.string.toast_params_key));
                            int valueLen = 0;
                            if (values != null) {
                                valueLen = values.length;
                            }

                            if (valueLen == 4) {
                                ViewUtils.showToast(owner.getActivity(), tip, values[0], values[1], values[2], values[3]);
                            }
                        }

                        owner.loadingView.setVisibility(View.GONE);
                        return;
                    }

                    // Fills the filter popup's category, area and language lists with selection at
                    // index 0. The year list starts at the current calendar year, holds 41
                    // entries, selects its first entry and keeps the popup's selected year. Views
                    // are refreshed only while the popup is showing, and a missing popup ignores
                    // the data.
                    case 23: {
                        Bundle data = message.getData();
                        if (data != null) {
                            ArrayList<GoVODKind> categoryKinds = data.getParcelableArrayList(owner.getString(R.string.load_filter_category_datas));
                            ArrayList<GoVODKind> areaKinds = data.getParcelableArrayList(owner.getString(R.string.load_filter_area_datas));
                            ArrayList<GoVODKind> languageKinds = data.getParcelableArrayList(owner.getString(R.string.load_filter_language_datas));
                            if (owner.filterPopup != null) {
                                owner.filterPopup.categoryAdapter.setData(categoryKinds, 0);
                                owner.filterPopup.areaAdapter.setData(areaKinds, 0);
                                owner.filterPopup.languageAdapter.setData(languageKinds, 0);
                                owner.filterPopup.yearAdapter.selectedYear = owner.filterPopup.selectedYear;
                                owner.filterPopup.yearAdapter.startYear = Calendar.getInstance().get(Calendar.YEAR);
                                owner.filterPopup.yearAdapter.yearCount = 41;
                                owner.filterPopup.yearAdapter.selectedPos = 0;
                                owner.filterPopup.yearAdapter.notifyDataSetChanged();
                                if (owner.filterPopup.popupWindow.isShowing()) {
                                    owner.filterPopup.updateViews(null, null, owner.filterPopup.anchorView, owner.filterPopup.contentView, owner.filterPopup.categoryAdapter, null);
                                }
                            }
                        }

                        return;
                    }

                    // Updates only the page text, from the bundle's "page" and the current kind's
                    // totalPage through a format resource. It reads currentKind without a null
                    // check.
                    case 48: {
                        Bundle data = message.getData();
                        int newPage = data.getInt("page");
                        String newTvPageStr = owner.getString(R.string.main_page_fmt_new, newPage, owner.currentKind.totalPage);
                        owner.pageText.setText(newTvPageStr);
                        return;
                    }

                    // Reloads local movies at "jump_page_no" with the active filter key, then
                    // closes the page jump dialog if one is open.
                    case 60: {
                        Bundle data = message.getData();
                        int jumpPage = data.getInt("jump_page_no");
                        String filterKey = "";
                        if (owner.hasFilter()) {
                            filterKey = owner.filterPopup.filterKey;
                        }

                        // The jump goes through dataManager.loadLocalMovies, passing the current
                        // kind, the handler, the filter key and the jump page.
                        owner.dataManager.loadLocalMovies(owner.currentKind, owner.getContext(), owner.messageHandler, filterKey, jumpPage);
                        if (owner.pageJumpDialog != null) {
                            owner.pageJumpDialog.dismiss();
                            owner.pageJumpDialog = null;
                        }

                        return;
                    }
                }

            }
        }
    }

    /**
     * Empty interface, the type of the callback field.
     */
    public interface Callback {
    }

    /**
     * Pushes a fragment above this one.
     */
    public interface MainNavigator {
        void changeFragment(androidx.fragment.app.Fragment fragment);
    }

    /**
     * What the hosting activity offers this screen.
     */
    public interface Host extends MainNavigator {
        void showPlaceHolderDialog(int step);
    }
}
