/*
 * Runs a favourites and history screen with three panels: a two-entry kind list, a text list
 * beside it and a movie grid, all driven by the remote's arrow keys and by touch flings. Picking a
 * kind or paging the grid asks VodLoader for data and passes along the fragment's handler. The
 * loaded page comes back as a message that refills the grid, the kind caption and the page text.
 * Focus moves between panels in three steps: the panel being left blocks descendant focus, the
 * target is made focusable, and a posted runnable opens the target and focuses its selected item.
 * execExDestroy releases the adapters and detaches the handler from the fragment.
 */
package app.focus;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.KindAdapter;
import adapter.KindListUpdateTask;
import adapter.MovieAdapter;
import adapter.MovieListUpdateTask;
import adapter.TextListAdapter;
import adapter.TextListUpdateTask;
import popup.MovieItemDecoration;
import app.vod.loader.VodLoader;
import base.BaseFragment;
import com.android.skytv.mobile.R;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.rendara.utils.MLog;
import com.models.skygo.MainActivity;
import com.models.skygo.datas.GoVODKind;
import com.models.skygo.datas.GoVODMovie;
import com.models.skygo.utils.MGridLayoutManager;
import app.listener.ItemEventListener;
import org.greenrobot.eventbus.EventBus;
import util.FlingGestureListener;
import util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Creation order matters here: onCreate builds the handler and listeners, and onCreateView then
 * attaches them. onCreateView only fills fields that are still null, so a second view creation
 * reuses the same views, adapters and fling listener.
 */
public class FavHistoryFragment extends BaseFragment {

    /**
     * Also used as the log tag by the static nested listeners.
     */
    public static final String TAG = FavHistoryFragment.class.getSimpleName();
    public View rootView;

    public FrameLayout kindLeftRoot;
    public FrameLayout kindRightRoot;
    public FrameLayout contentRoot;
    public ImageView startImage;

    public TextView kindText;
    public TextView pageText;

    public RecyclerView kindLeftList;
    public RecyclerView kindRightList;
    public RecyclerView contentList;

    public KindAdapter kindAdapter;
    public TextListAdapter contentAdapter;
    public MovieAdapter movieAdapter;

    /**
     * Bound to the looper of the thread that runs onCreate, where it is created; VodLoader results
     * arrive through it, and execExDestroy detaches it.
     */
    public FavHistoryHandler handler;
    public MovieClickListener movieListener;
    public KindClickListener kindListener;
    public ContentClickListener contentListener;
    public FavFlingListener flingListener;
    public NavRef navRef;

    /**
     * Raw list emptied on each kind change and on each click in the text list; nothing in this
     * class adds to it.
     */
    public ArrayList pendingMovies = new ArrayList();

    /**
     * Dispatches on the message code: 6 shows a toast, 3 installs a loaded movie page, and 48
     * updates only the page text. Any other code is ignored.
     */
    public static final class FavHistoryHandler extends Handler {
        public FavHistoryFragment fragment;

        public FavHistoryHandler(FavHistoryFragment fragment) {
            this.fragment = fragment;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // execExDestroy sets this reference to null, so a message that is still delivered
            // afterwards is dropped here.
            if(fragment == null) return;

            Bundle data;

            int what = msg.what;
            switch (what) {
                case 6:
                    data =  msg.getData();
                    if(data != null) {
                        // The toast is shown only when the bundle carries exactly four ints, which
                        // are passed in order after the text. A missing array counts as length
                        // zero and shows nothing.
                        String info = data.getString(fragment.getString(R.string.info_key));
                        int[] params = data.getIntArray(fragment.getString(R.string.toast_params_key));
                        int len = params == null ? 0 : params.length;
                        if(len == 4) {
                            ViewUtils.showToast(fragment.getActivity(), info, params[0], params[1], params[2], params[3]);
                        }
                    }
                    break;
                case 3:
                    data = msg.getData();
                    // Skipped when the grid adapter does not exist yet; the key latch reset at the
                    // end of this case still runs.
                    if(data != null && fragment.movieAdapter != null) {
                        ArrayList<GoVODMovie> newDatas = data.getParcelableArrayList(fragment.getString(R.string.load_datas));
                        ArrayList<GoVODMovie> movies = new ArrayList<>();
                        // The page is copied in reverse, so the last movie received is shown
                        // first: a page [A, B, C] is shown as [C, B, A].
                        for(int i = newDatas.size()-1; i >= 0; i--)
                        {
                            movies.add(newDatas.get(i));
                        }
                        MovieAdapter adapter = fragment.movieAdapter;
                        List<GoVODMovie> oldDatas = adapter.datas;
                        // The previous list is emptied before the new one takes its place. count
                        // then follows the new size, so the adapter reports the right number of
                        // items.
                        if(oldDatas != null) {
                            oldDatas.clear();
                            adapter.datas = null;
                        }
                        adapter.datas = movies;
                        MLog.d("h", "loadDatas " + adapter.datas);
                        List<GoVODMovie> loaded = adapter.datas;
                        adapter.count = loaded == null ? 0 : loaded.size();
                        adapter.notifyDataSetChanged();
                        // Posted to the grid's queue, so it runs on a later main-thread pass after
                        // notifyDataSetChanged.
                        adapter.recyclerView.post(new MovieListUpdateTask(adapter));

                        //所有列表重新加载，数据为空的时候，让右边容器获取焦点
                        if(fragment.movieAdapter.count <= 0 &&
                                fragment.kindRightRoot.getDescendantFocusability() !=  ViewGroup.FOCUS_AFTER_DESCENDANTS &&
                                fragment.kindLeftRoot.getDescendantFocusability() ==  ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
                            // The test above holds when the grid is empty, the text list's root is
                            // not open and the kind list is blocked, which is the state while the
                            // grid holds focus. Focus then falls back to the text list, the same
                            // way as a LEFT press from the grid's first column.
                            fragment.movieAdapter.setFocusState(false);

                            if(fragment.movieAdapter.selectedHolder != null)
                            {
                                fragment.movieAdapter.selectedHolder.setSelectedState(false);
                            }

                            // The grid and its root are made unfocusable, and the root blocks
                            // descendants, before the text list is opened. This keeps focus from
                            // landing back on an empty grid.
                            ViewUtils.setFocusable(fragment.contentRoot, false, false);
                            ViewUtils.setFocusable(fragment.contentList, false, false);
                            fragment.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                            ViewUtils.setFocusable(fragment.kindRightRoot, true, false);
                            ViewUtils.setFocusable(fragment.kindRightList, true, true);

                            //如果没数据则让右边容器获取焦点
                            fragment.kindRightList.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs on a later main-thread pass. The root is opened first
                                    // so that requestSelectedFocus can reach an item inside it.
                                    fragment.kindRightRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                                    fragment.contentAdapter.requestSelectedFocus();
                                }
                            });
                        }

                        Resources resources = fragment.getResources();
                        String kindInfo = data.getString(fragment.getString(R.string.kind_info_key));

                        //分类TextView显示
                        int nameEnd = fragment.kindAdapter.getSelectedKind().name.length() + 1;
                        // Worked example: for a selected kind whose name has 2 characters, nameEnd
                        // is 3, so characters 0 to 2 of kindInfo get the big size and the rest get
                        // the small size. kindInfo needs at least nameEnd characters, or setSpan
                        // throws.
                        SpannableString kindSpan = new SpannableString(kindInfo);
                        kindSpan.setSpan(new AbsoluteSizeSpan((int)resources.getDimension(R.dimen.main_kind_big_textsize)),
                                0, nameEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        kindSpan.setSpan(new AbsoluteSizeSpan((int)resources.getDimension(R.dimen.main_kind_small_textsize)),
                                nameEnd, kindSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        fragment.kindText.setText(kindSpan);

                        //页码显示
                        String pageInfo = data.getString(resources.getString(R.string.page_info_key));
                        fragment.pageText.setText(pageInfo);
                    }
                    // Runs for every code-3 message, even one without data. This reopens the
                    // grid's key latch, so the next UP or DOWN at an edge can request another
                    // page.
                    fragment.movieListener.cacheKeyCode = -1;
                    break;
                case 48:
                    data = msg.getData();
                    // Shows the page number carried in the message, with the selected kind's
                    // totalPages as the total; the grid and the kind caption are left untouched.
                    String pageInfo = fragment.getString(R.string.main_page_fmt_new, data.getInt("page"), fragment.kindAdapter.getSelectedKind().totalPages);
                    fragment.pageText.setText(pageInfo);
                default:
                    break;
            }
        }
    }

    /**
     * Handles the movie grid: it tracks the selected cell, pages on UP and DOWN at the grid's
     * edges, hands focus back on LEFT and opens the detail page on click. cacheKeyCode latches the
     * key whose page load is in flight; it starts at -1, and the handler resets it to -1 when a
     * page arrives.
     */
    public static final class MovieClickListener implements ItemEventListener {

        public FavHistoryFragment fragment;
        public int cacheKeyCode;

        public MovieClickListener(FavHistoryFragment fragment) {
            this.fragment = fragment;
            cacheKeyCode = -1;
        }

        @Override
        public void onItemSelected(int position) {

            if(fragment == null) return;

            MovieAdapter adapter = fragment.movieAdapter;
            int columns = adapter.columns;
            // currentPage is the 1-based row of the item. Worked example: with columns 4 and
            // position 7, page is 8 / 4 = 2. Since 8 % 4 is 0, currentPage stays 2.
            int page = (position + 1) / columns;
            adapter.currentPage = (position + 1) % columns != 0 ? page + 1 : page;
            adapter.selectedIndex = position;
        }

        @Override
        public void onItemKey(int position, int keyCode) {

            if(fragment == null) return;

            MLog.d(TAG, String.format("Movie onItemKey cacheKeyCode=%d", cacheKeyCode));

            VodLoader loader = VodLoader.getInstance();
            // Any key other than the latched one cancels the pending load, so pressing DOWN while
            // an UP load is running drops the UP request.
            if(cacheKeyCode != keyCode) {
                loader.cancelFavHistory();
            }

            switch (keyCode)
            {
                case KeyEvent.KEYCODE_DPAD_UP:

                    // UP loads only from the first row, and only once until the result arrives.
                    // With 4 columns, positions 0 to 3 trigger a load, while position 5 just moves
                    // up a row.
                    if(position < fragment.movieAdapter.columns && cacheKeyCode != KeyEvent.KEYCODE_DPAD_UP) {
                        loader.loadFavHistory(fragment.getContext(), fragment.handler, fragment.kindAdapter.getSelectedKind(), true, false);
                        cacheKeyCode = keyCode;
                    }

                    break;

                case KeyEvent.KEYCODE_DPAD_DOWN:

                    // DOWN skips loading in the first row of a grid that has more than one row,
                    // and while a DOWN load is pending; from any other cell it loads. With 4
                    // columns and 10 movies, position 2 does not load but position 5 does. With 4
                    // columns and 3 movies, position 1 loads.
                    if(((position < fragment.movieAdapter.columns && fragment.movieAdapter.columns < fragment.movieAdapter.count) || cacheKeyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
                        break;
                    }

                    // The fourth argument is false here and true for UP. The fifth is false in
                    // every load call except the one in onResume.
                    loader.loadFavHistory(fragment.getContext(), fragment.handler, fragment.kindAdapter.getSelectedKind(), false, false);
                    cacheKeyCode = keyCode;
                    break;

                case KeyEvent.KEYCODE_DPAD_LEFT:

                    //列表焦点返回到分类列表
                    if (position % fragment.movieAdapter.columns == 0) {
                        // Only the first column hands focus back: with 4 columns, positions 0, 4
                        // and 8 do. The grid's highlight is turned off, and the grid and its root
                        // are locked, before the text list is opened.
                        fragment.movieAdapter.setFocusState(false);
                        if(fragment.movieAdapter.selectedHolder != null) {
                            fragment.movieAdapter.selectedHolder.setSelectedState(false);
                        }
                        ViewUtils.setFocusable(fragment.contentRoot, false, false);
                        ViewUtils.setFocusable(fragment.contentList, false, false);
                        fragment.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                        ViewUtils.setFocusable(fragment.kindRightRoot, true, false);
                        ViewUtils.setFocusable(fragment.kindRightList, true, true);

                        // Once it runs, MovieFocusRunnable opens the text list's root and focuses
                        // that list's selected item.
                        fragment.kindRightList.post(new MovieFocusRunnable(this));
                    }

                    break;
            }
        }

        /**
         * Opens the detail page for the clicked movie through MainActivity.changeFragment. Under
         * any other activity the click does nothing.
         */
        @Override
        public void onItemClick(View parent, int position) {

            if(fragment == null) return;
            GoVODMovie movie = null;
            try {
                movie = fragment.movieAdapter.datas.get(position);
            } catch (Exception e) {
                // a missing list or an out-of-range position leaves movie null
            }
            if(movie != null) {
                FragmentActivity a = fragment.getActivity();
                if(a instanceof MainActivity) {
                    MainActivity nav = (MainActivity)a;
                    nav.changeFragment(MovieDetailPage.newInstance(fragment.getContext(), movie));
                }
            }
        }
    }

    /**
     * Touch counterpart of the UP and DOWN keys: a fling up loads with true and a fling down with
     * false. Unlike the keys, there is no latch and no row check. Each fling first cancels any
     * pending request, and nothing happens while the grid is empty.
     */
    public static final class FavFlingListener extends FlingGestureListener {

        public FavHistoryFragment fragment;

        public FavFlingListener(FavHistoryFragment fragment, RecyclerView recyclerView) {
            super(recyclerView);
            this.fragment = fragment;
        }

        @Override
        public void onFlingUp() {

            if(fragment == null) return;

            if(fragment.movieAdapter.count > 0) {
                MLog.d(TAG, "onFlingUp");
                VodLoader loader = VodLoader.getInstance();
                loader.cancelFavHistory();
                loader.loadFavHistory(fragment.getContext(), fragment.handler, fragment.kindAdapter.getSelectedKind(), true, false);
            }
        }

        @Override
        public void onGestureEnd() {
        }

        @Override
        public void onFlingDown() {

            if(fragment == null) return;

            if(fragment.movieAdapter.count > 0) {
                MLog.d(TAG, "onFlingDown");
                VodLoader loader = VodLoader.getInstance();
                loader.cancelFavHistory();
                loader.loadFavHistory(fragment.getContext(), fragment.handler, fragment.kindAdapter.getSelectedKind(), false, false);
            }
        }

        @Override
        public void onItemTouched(View view) {

            if(fragment == null) return;

            // Records the touched cell's adapter position as the grid's selection, so touch and
            // key selection share selectedIndex.
            int position = fragment.contentList.getChildAdapterPosition(view);
            fragment.movieAdapter.selectedIndex = position;
        }
    }

    /**
     * Handles the text list between the kinds and the grid. RIGHT moves focus into the grid when
     * it has movies, LEFT moves focus back to the kind list, and selection changes are ignored.
     */
    public static final class ContentClickListener implements ItemEventListener {

        public FavHistoryFragment fragment;

        public ContentClickListener(FavHistoryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemKey(int position, int keyCode) {

            if(fragment == null) return;

            switch (keyCode)
            {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // With an empty grid RIGHT does nothing and focus stays here. Otherwise the
                    // text list's root is blocked before the grid's root is made focusable, and
                    // FocusRestoreTask is posted to run on a later main-thread pass.
                    if(fragment.movieAdapter.count > 0) {
                        fragment.movieAdapter.setFocusState(false);
                        fragment.contentAdapter.keepSelectedState();

                        ViewUtils.setFocusable(fragment.kindRightRoot, false, false);
                        ViewUtils.setFocusable(fragment.kindRightList, false, false);
                        fragment.kindRightRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                        ViewUtils.setFocusable(fragment.contentRoot, true, false);

                        fragment.contentList.post(new FocusRestoreTask(this));
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // LEFT works whether or not there are movies: the text list is locked, the
                    // kind list's root is made focusable, and FocusResetTask is posted.
                    fragment.contentAdapter.keepSelectedState();
                    ViewUtils.setFocusable(fragment.kindRightRoot, false, false);
                    ViewUtils.setFocusable(fragment.kindRightList, false, false);
                    fragment.kindRightRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                    ViewUtils.setFocusable(fragment.kindLeftRoot, true, false);

                    fragment.kindLeftList.post(new FocusResetTask(this));
                    break;
            }
        }

        @Override
        public void onItemSelected(int position) {
        }

        @Override
        public void onItemClick(View parent, int position) {

            if(fragment == null) return;
            System.out.println(fragment.getActivity());
            // A click clears the selected kind's whole favourite or history list (no movie is
            // given) and drops pendingMovies.
            VodLoader.getInstance().updateFavorite(fragment.getContext(), fragment.kindAdapter.getSelectedKind(), null, false, false, fragment.handler);
            fragment.pendingMovies.clear();
        }
    }

    /**
     * Handles the two-entry kind list. Selecting or clicking a different entry resets that kind's
     * paging and loads it, and RIGHT moves focus into the text list.
     */
    public static final class KindClickListener implements ItemEventListener {

        public FavHistoryFragment fragment;

        public KindClickListener(FavHistoryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemSelected(int position) {

            MLog.d(TAG, String.format("PKind onItemSelected %d", position));
            if(fragment == null) return;
            // Re-selecting the current entry is ignored, so moving focus back onto it does not
            // reload.
            if (position == fragment.kindAdapter.selectedIndex) return;

            fragment.kindAdapter.selectedIndex = position;
            GoVODKind kind = fragment.kindAdapter.getSelectedKind();
            // pageIndex -1 and startIndex 0 restart the kind's paging before the load. Unlike
            // onItemClick, this path keeps totalPages.
            kind.pageIndex = -1;
            kind.startIndex = 0;
            VodLoader.getInstance().loadFavHistory(fragment.getContext(), fragment.handler, kind, false, false);
            fragment.pendingMovies.clear();
        }

        @Override
        public void onItemKey(int position, int keyCode) {

            if(fragment == null) return;

            switch (keyCode)
            {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // onCreateView gives contentAdapter one placeholder item, so in that state
                    // count is 1 and RIGHT goes ahead.
                    if(fragment.contentAdapter.count <= 0) return;

                    fragment.kindAdapter.keepSelectedState();
                    ViewUtils.setFocusable(fragment.kindLeftRoot, false, false);
                    ViewUtils.setFocusable(fragment.kindLeftList, false, false);
                    fragment.kindLeftRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                    ViewUtils.setFocusable(fragment.kindRightRoot, true, false);

                    // Posted on contentList but acts on the text list: KindFocusRunnable opens
                    // that list's root and focuses its selected item.
                    fragment.contentList.post(new KindFocusRunnable(this));
                    break;
            }
        }

        @Override
        public void onItemClick(View parent, int position) {

            if(fragment == null) return;
            // True when the kind list's root blocks descendants, which is the case while focus is
            // outside the kind list. The kept state is then cleared before the selection changes
            // and set again for the new entry afterwards.
            boolean isKRootFocused = fragment.kindLeftRoot.getDescendantFocusability() ==  ViewGroup.FOCUS_BLOCK_DESCENDANTS;
            if(isKRootFocused) {
                fragment.kindAdapter.clearKeptState();
            }

            if (position != fragment.kindAdapter.selectedIndex) {
                fragment.kindAdapter.selectedIndex = position;
                GoVODKind kind = fragment.kindAdapter.getSelectedKind();
                kind.pageIndex = -1;
                kind.startIndex = 0;
                // A click also clears totalPages, which message 48 reads as the page total.
                kind.totalPages = 0;
                VodLoader.getInstance().loadFavHistory(fragment.getContext(), fragment.handler, kind, false, false);
            }

            if(isKRootFocused) {
                fragment.kindAdapter.keepSelectedState();
            }
        }
    }

    /**
     * Holds only a fragment reference, which execExDestroy clears; nothing else in this class
     * reads it.
     */
    public static final class NavRef {
        public FavHistoryFragment fragment;
        public NavRef(FavHistoryFragment fragment) {
            this.fragment = fragment;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MLog.d(TAG, "onPause");
    }

    /**
     * Loads only while the grid is empty, so coming back to the screen keeps the page already
     * shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        MLog.d(TAG, "onResume");
        if(movieAdapter.count == 0) {
            VodLoader.getInstance().loadFavHistory(getContext(), handler, kindAdapter.getSelectedKind(), false, true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        MLog.d(TAG, "onStart");
    }

    /**
     * Teardown: the EventBus registration is removed first. Then each list adapter loses its
     * RecyclerView and its listener and is released, and the handler is emptied and detached.
     */
    @Override
    public void execExDestroy() {
        super.execExDestroy();
        MLog.d(TAG, "execExDestroy");
        EventBus.getDefault().unregister(this);
        KindAdapter kindAdapter = this.kindAdapter;
        if(kindAdapter != null) {
            kindAdapter.recyclerView = null;
            kindAdapter.itemListener = null;
            kindAdapter.release();
            this.kindAdapter = null;
        }
        NavRef navRef = this.navRef;
        if(navRef != null) {
            navRef.fragment = null;
            this.navRef = null;
        }
        TextListAdapter contentAdapter = this.contentAdapter;
        if(contentAdapter != null) {
            contentAdapter.recyclerView = null;
            contentAdapter.itemListener = null;
            contentAdapter.release();
            this.contentAdapter = null;
        }
        FavHistoryHandler handler = this.handler;
        if(handler != null) {
            // A null token removes every pending message and runnable for this handler. Clearing
            // fragment afterwards makes any message sent later return at the null check.
            handler.removeCallbacksAndMessages(null);
            this.handler.fragment = null;
            this.handler = null;
        }
    }

    @Override
    public void execExStop() {
        super.execExStop();
        MLog.d(TAG, "execExStop");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MLog.d(TAG, "onActivityCreated");
    }

    /**
     * Builds the handler and listeners ahead of onCreateView, which attaches them. The fling
     * listener is made later, in onCreateView, because it needs contentList.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.d(TAG, "onCreate");
        handler = new FavHistoryHandler(this);
        kindListener = new KindClickListener(this);
        movieListener = new MovieClickListener(this);
        contentListener = new ContentClickListener(this);
        navRef = new NavRef(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        MLog.d(TAG, "onCreateView");
        FragmentActivity act = getActivity();
        if(rootView == null)
        {
            rootView = inflater.inflate(R.layout.go_fav_history_fragment, container, false);
        }

        if(kindLeftRoot == null) {
            kindLeftRoot = rootView.findViewById(R.id.fav_history_kind_l_root);
        }

        if(kindRightRoot == null) {
            kindRightRoot = rootView.findViewById(R.id.fav_history_kind_r_root);
        }

        if(contentRoot == null) {
            contentRoot = rootView.findViewById(R.id.fav_history_content_root);
        }

        if(kindText == null) {
            kindText = rootView.findViewById(R.id.fav_history_content_kind_v);
        }

        if(pageText == null) {
            pageText = rootView.findViewById(R.id.fav_history_content_page_v);
        }


        if(kindLeftList == null) {
            kindLeftList = rootView.findViewById(R.id.fav_history_kind_l_list);
            kindLeftList.setLayoutManager(new LinearLayoutManager(act, RecyclerView.VERTICAL, false));
        }
        if(kindRightList == null) {
            kindRightList = rootView.findViewById(R.id.fav_history_kind_r_list);
            kindRightList.setLayoutManager(new LinearLayoutManager(act, RecyclerView.VERTICAL, false));
        }

        if(contentList == null) {
            contentList = rootView.findViewById(R.id.fav_history_content_list);
            contentList.setLayoutManager(new MGridLayoutManager(act));
            // Added inside the null guard, so repeated view creation does not stack decorations on
            // the grid.
            contentList.addItemDecoration(new MovieItemDecoration(getContext()));
        }

        // The text list starts with a single placeholder string, so its count is 1.
        if(contentAdapter == null) {
            contentAdapter = new TextListAdapter(kindRightList);
            kindRightList.setAdapter(contentAdapter);
            contentAdapter.addRvItemListener(contentListener);
            List<String> fKinds = new ArrayList<>();
            fKinds.add(getString(R.string.empty_datas));
            List<String> oldKinds = contentAdapter.datas;
            if(oldKinds != null) {
                oldKinds.clear();
                contentAdapter.datas = null;
            }
            contentAdapter.datas = fKinds;
            contentAdapter.count = fKinds.size();
            contentAdapter.notifyDataSetChanged();
            contentAdapter.recyclerView.post(new TextListUpdateTask(contentAdapter));
        }

        if(kindAdapter == null) {
            kindAdapter = new KindAdapter(this.kindLeftList);
            this.kindLeftList.setAdapter(kindAdapter);
            kindAdapter.addRvItemListener(kindListener);
            // The kind list is fixed: favourites at index 0 and history at index 1, both named
            // from string resources.
            List<GoVODKind> datas = new ArrayList<>();
            GoVODKind favKind = new GoVODKind();
            favKind.name = getString(R.string.fav_jl);
            datas.add(favKind);
            GoVODKind historyKind = new GoVODKind();
            historyKind.name = getString(R.string.history_jl);
            datas.add(historyKind);
            List<GoVODKind> oldDatas = kindAdapter.datas;
            if(oldDatas != null) {
                oldDatas.clear();
                kindAdapter.datas = null;
            }
            kindAdapter.datas = datas;
            kindAdapter.count = datas.size();
            kindAdapter.notifyDataSetChanged();
            kindAdapter.recyclerView.post(new KindListUpdateTask(kindAdapter));
        }

        if(movieAdapter == null) {
            movieAdapter = new MovieAdapter(this.contentList);
            contentList.setAdapter(movieAdapter);
            movieAdapter.addRvItemListener(movieListener);
            // The grid starts with its focus state on and no data; onResume then requests the
            // first page because count is 0.
            movieAdapter.setFocusState(true);
        }

        // Runs on every call, unlike the guarded setup above. The background is loaded from the
        // vodbg entry of the start_bg preferences with no disk cache, and black is shown if
        // loading fails.
        startImage = rootView.findViewById(R.id.start_v);
        SPUtils startBg = SPUtils.getInstance("start_bg");
        RequestBuilder<Drawable> request = Glide.with(this)
                .load(startBg.getString("vodbg", ""))
                .error(R.color.colorBlack);
        request.diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(startImage);

        // Added with the listener it makes, once: the reused contentList keeps it.
        if(flingListener == null) {
            flingListener = new FavFlingListener(this, contentList);
            contentList.addOnItemTouchListener(flingListener);
        }

        return rootView;
    }
}
