/*
 * Shows the favourites and history lists and pages their movies through VodLoader. onCreateView
 * seeds the two kinds and posts the steps that select one and start the first load. KindListener
 * and MovieListener ask VodLoader.scanFavHistory for a page, and HistoryHandler gets the answer
 * back on the UI thread: message 30 fills the grid and its labels, and message 33 shows a toast.
 * Focus moves between the kind column and the grid by making one root focusable and blocking the
 * other's descendants, and the final focus step is posted with FocusCallback. execDestroy clears
 * every helper's fragment field, so a late message or posted step does nothing.
 */
package app.vod.ui2;

import android.app.AlertDialog;
import android.content.res.Resources;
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
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.mobile.R;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.models.vod.newvod.MainActivity;
import com.rendara.utils.MLog;

import java.util.ArrayList;
import java.util.List;

import adapters.ContentAdapter;
import adapters.KindAdapter;
import adapters.ScrollToPositionTask;
import app.ui.callback.ListCallback;
import app.vod.details.CancelClickListener;
import app.vod.details.DeleteClickListener;
import app.vod.details.EmptyClickListener;
import app.vod.details.FocusOnPostRunnable;
import app.vod.details.MovieDetailFragment;
import app.vod.details.SaveKindRunnable;
import app.vod.details.ScrollToTopRunnable;
import app.vod.loader.VodLoader;
import app.vod.ui3.MovieItemDecoration;
import helpers.ViewUtils;
import ui.fragment.LifecycleFragment;

/**
 * Favourites and history of the newvod module: the two kinds on the left (favourites, history) and
 * a grid of their movies, ten a page, paged with up and down at the grid's edges. Menu on a movie
 * asks to delete it or to empty the whole list. isSecondTab opens the history.
 */
public final class VodHistoryFragment extends LifecycleFragment {
    public static final String TAG = VodHistoryFragment.class.getSimpleName();
    /**
     * Bundle key of the tab flag; a fragment made with the no-argument constructor has no
     * arguments, so onCreate reads false and opens the favourites.
     */
    private static final String ARG_SECOND_TAB = "second_tab";

    public boolean isSecondTab;
    public View rootView;
    public FrameLayout kindRoot;
    public FrameLayout movieRoot;
    public RecyclerView kindList;
    public RecyclerView movieList;
    public TextView kindText, pageText, tipsText;

    public HistoryKindAdapter kindAdapter;
    public HistoryMovieAdapter movieAdapter;
    public HistoryHandler handler;
    public KindListener kindListener;
    public MovieListener movieListener;
    public FocusCallback focusCallback;
    /**
     * Set by message 30 of HistoryHandler and never cleared; onResume reloads only once it is set.
     */
    public boolean loaded;

    public VodHistoryFragment() {
    }

    /**
     * The flag goes into the arguments Bundle rather than a field, because the system re-creates a
     * fragment through its no-argument constructor and keeps only the arguments.
     */
    public VodHistoryFragment(boolean isSecondTab) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_SECOND_TAB, isSecondTab);
        setArguments(args);
    }

    /** Shows a text over the grid until the next page arrives. */
    public final void showLoading(String text) {
        // Before onCreateView has run, tipsText is null and the call is ignored.
        if (tipsText == null) return;
        tipsText.setText(text);
        tipsText.setVisibility(View.VISIBLE);
    }

    public final void hideLoading() {
        if (tipsText != null) tipsText.setVisibility(View.GONE);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        isSecondTab = args != null && args.getBoolean(ARG_SECOND_TAB);
        // Each helper keeps the fragment in a public field, which execDestroy clears so that their
        // later calls return early.
        handler = new HistoryHandler(this);
        kindListener = new KindListener(this);
        movieListener = new MovieListener(this);
        focusCallback = new FocusCallback(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        MLog.d(TAG, "onCreateView");
        FragmentActivity activity = getActivity();
        // The inflated tree is kept in rootView, so a second onCreateView returns the same views
        // and does not build new adapters or post the first load again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.vod_fav_history_fragment, container, false);
            kindRoot = rootView.findViewById(R.id.fav_history_kind_l_root);
            movieRoot = rootView.findViewById(R.id.fav_history_content_root);
            kindList = rootView.findViewById(R.id.fav_history_kind_l_list);
            movieList = rootView.findViewById(R.id.fav_history_content_list);
            kindText = rootView.findViewById(R.id.fav_history_content_kind_v);
            pageText = rootView.findViewById(R.id.fav_history_content_page_v);
            tipsText = rootView.findViewById(R.id.fav_history_tips_v);

            kindList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
            kindAdapter = new HistoryKindAdapter(kindList);
            kindList.setAdapter(kindAdapter);
            kindAdapter.addRvItemListener(kindListener);
            ArrayList<VODKind> kinds = new ArrayList<>();
            kinds.add(newKind(R.string.fav_jl));
            kinds.add(newKind(R.string.history_jl));
            // Both fields hold the same two-entry list, and itemCount is set to that size before
            // the adapter is notified.
            kindAdapter.kinds = kindAdapter.items = kinds;
            kindAdapter.itemCount = kinds.size();
            kindAdapter.notifyDataSetChanged();
            // Posted so that it runs once the list is attached; index 1 picks the history when
            // isSecondTab is set, otherwise index 0 picks the favourites.
            kindList.post(new ScrollToPositionTask(kindAdapter, isSecondTab ? 1 : 0, 5));

            // Five columns per row; the paging checks in MovieListener go by adapter.columnCount.
            movieList.setLayoutManager(new GridLayoutManager(activity, 5));
            movieList.addItemDecoration(new MovieItemDecoration(getContext()));
            movieAdapter = new HistoryMovieAdapter(movieList);
            movieList.setAdapter(movieAdapter);
            movieAdapter.addRvItemListener(movieListener);
            // Posted after the kind scroll step on the same UI queue, so it runs after that step.
            kindList.post(new SaveKindRunnable(this));
        }
        return rootView;
    }

    /**
     * Every kind starts at page index 0, with its name taken from a string resource.
     */
    private VODKind newKind(int nameId) {
        VODKind kind = new VODKind();
        kind.setName(getString(nameId));
        kind.setUiPageIndex(0);
        return kind;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The first load comes from SaveKindRunnable; later returns reload the page shown, since a
        // detail page may have changed the lists.
        if (loaded && kindAdapter != null && kindAdapter.currentKind() != null) {
            // The flags match the kind-change call in KindListener; the paging calls in
            // MovieListener pass false as the last flag.
            VodLoader.getInstance().scanFavHistory(getContext(), handler, kindAdapter.currentKind(), false, true);
        }
    }

    @Override
    public final void execDestroy() {
        // The load is cancelled first, then the queued messages are dropped, and the handler's
        // fragment is cleared, so any message that is still delivered returns at once.
        super.execDestroy();
        VodLoader.getInstance().cancelFavHistory();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.fragment = null;
            handler = null;
        }
        if (kindAdapter != null) {
            kindAdapter.release();
            kindAdapter = null;
        }
        if (movieAdapter != null) {
            movieAdapter.listener = null;
            movieAdapter.recyclerView = null;
            movieAdapter = null;
        }
        // The listeners and FocusCallback are used by posted steps that may still run; with
        // fragment null they return early.
        if (kindListener != null) kindListener.fragment = null;
        if (movieListener != null) movieListener.fragment = null;
        if (focusCallback != null) focusCallback.fragment = null;
    }

    /** Asks whether to delete the selected movie or to empty the current list. */
    public final void showDeleteDialog() {
        // A null list or an out-of-range selectedPos throws, the exception is swallowed, movie
        // stays null, and no dialog is shown.
        VODMovie movie = null;
        try {
            movie = movieAdapter.movies.get(movieAdapter.selectedPos);
        } catch (Exception e) {}
        if (movie == null) return;
        // The titled dialog offers three buttons; delete and empty get the fragment, so they act
        // on the list shown.
        new AlertDialog.Builder(getActivity())
                .setTitle(movie.getTitle())
                .setPositiveButton(R.string.vod_delete, new DeleteClickListener(this))
                .setNeutralButton(R.string.vod_empty, new EmptyClickListener(this))
                .setNegativeButton(R.string.vod_cancel, new CancelClickListener())
                .create()
                .show();
    }

    /** The fragment reference of the posted focus steps. */
    public static final class FocusCallback {
        public VodHistoryFragment fragment;

        public FocusCallback(VodHistoryFragment fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * currentKind returns the item at selected. focusCurrent calls restoreFocus before
     * focusSelected, the same order ScrollFocusTask uses for the kind column.
     */
    public static final class HistoryKindAdapter extends KindAdapter {
        public ArrayList<VODKind> kinds;

        public HistoryKindAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        public VODKind currentKind() {
            return getItem(selected);
        }

        public void focusCurrent() {
            restoreFocus();
            focusSelected();
        }
    }

    public static final class HistoryMovieAdapter extends ContentAdapter {
        public List<VODMovie> movies;
        public int selectedPos;

        public HistoryMovieAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        /**
         * The list and selection are also kept here so that showDeleteDialog and onItemClick can
         * read the movie at an index.
         */
        @Override
        public void setItems(ArrayList<VODMovie> list, int selected) {
            super.setItems(list, selected);
            movies = list;
            selectedPos = selected;
        }

        /**
         * Keeps selected and selectedPos equal while moving, and then focuses the new position.
         */
        public void scrollToPosition(int position) {
            if (recyclerView == null) return;
            recyclerView.scrollToPosition(position);
            selected = selectedPos = position;
            focusSelected();
        }
    }

    public static final class KindListener implements ListCallback {
        public VodHistoryFragment fragment;

        public KindListener(VodHistoryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemSelected(int position) {
            // Choosing the kind already selected returns without reloading; onItemClick routes
            // through here, so clicking the current kind does nothing either.
            if (fragment == null || position == fragment.kindAdapter.selected) return;
            fragment.kindAdapter.selected = position;
            VodLoader loader = VodLoader.getInstance();
            // The running load is cancelled first, so only the answer for the new kind reaches the
            // handler.
            loader.cancelFavHistory();
            loader.scanFavHistory(fragment.getContext(), fragment.handler, fragment.kindAdapter.currentKind(), false, true);
        }

        @Override
        public void onItemKey(int position, int keyCode) {
            if (fragment == null) return;
            // Right enters the grid only when it holds movies.
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && fragment.movieAdapter.itemCount > 0) {
                // The kind column is deactivated and its descendants are blocked so that key focus
                // cannot jump back; the grid root is made focusable, and the movie takes focus
                // later through ScrollToTopRunnable.
                fragment.kindAdapter.deactivate();
                ViewUtils.setFocusState(fragment.kindRoot, false, false);
                fragment.kindRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                ViewUtils.setFocusState(fragment.movieRoot, true, false);
                fragment.movieList.post(new ScrollToTopRunnable(fragment.focusCallback));
            }
        }

        @Override
        public void onLoadMore() {
        }

        @Override
        public void onItemClick(View item, int position) {
            onItemSelected(position);
        }
    }

    public static final class MovieListener implements ListCallback {
        public VodHistoryFragment fragment;
        /**
         * Key code of the paging request in flight, or -1 when there is none; both handler
         * messages reset it, so held keys do not send repeated requests.
         */
        public int lastAction = -1;

        public MovieListener(VodHistoryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemSelected(int position) {
            if (fragment == null) return;
            // Both selection fields are kept equal, so the menu dialog acts on the movie last
            // selected.
            fragment.movieAdapter.selectedPos = position;
            fragment.movieAdapter.selected = position;
        }

        @Override
        public void onItemKey(int position, int keyCode) {
            if (fragment == null) return;
            HistoryMovieAdapter adapter = fragment.movieAdapter;
            VodLoader loader = VodLoader.getInstance();
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Only the leftmost column hands focus back to the kinds; with a columnCount
                    // of 5, positions 0 and 5 qualify, and 7 % 5 = 2 does not.
                    if (position % adapter.columnCount == 0) {
                        adapter.clearSelection();
                        ViewUtils.setFocusState(fragment.movieRoot, false, false);
                        fragment.movieRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        ViewUtils.setFocusState(fragment.kindRoot, true, false);
                        fragment.kindList.post(new FocusOnPostRunnable(fragment.focusCallback));
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // The top row pages back, once until the page arrives.
                    if (position < adapter.columnCount && lastAction != keyCode) {
                        loader.cancelFavHistory();
                        loader.scanFavHistory(fragment.getContext(), fragment.handler, fragment.kindAdapter.currentKind(), true, false);
                        lastAction = keyCode;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // The last row pages on.
                    int lastRowStart = (adapter.itemCount - 1) / adapter.columnCount * adapter.columnCount;
                    if (position >= lastRowStart && lastAction != keyCode) {
                        loader.cancelFavHistory();
                        loader.scanFavHistory(fragment.getContext(), fragment.handler, fragment.kindAdapter.currentKind(), false, false);
                        lastAction = keyCode;
                    }
                    break;
                // The dialog reads selectedPos, which onItemSelected keeps at the focused movie,
                // rather than the position passed here.
                case KeyEvent.KEYCODE_MENU:
                    fragment.showDeleteDialog();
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
                // An index outside the list leaves movie null; the detail page opens only when the
                // host is the newvod MainActivity.
                movie = fragment.movieAdapter.movies.get(position);
            } catch (Exception e) {}
            FragmentActivity activity = fragment.getActivity();
            if (movie != null && activity instanceof MainActivity) {
                ((MainActivity) activity).changeFragment(MovieDetailFragment.newInstance(fragment.getContext(), movie));
            }
        }
    }

    public static final class HistoryHandler extends Handler {
        public VodHistoryFragment fragment;

        public HistoryHandler(VodHistoryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            // After execDestroy, fragment is null and every message is ignored.
            if (fragment == null) return;
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 30: {
                    // loaded is set even when the bundle is missing, so later resumes reload.
                    fragment.loaded = true;
                    fragment.hideLoading();
                    if (bundle != null && fragment.movieAdapter != null) {
                        ArrayList<VODMovie> items = bundle.getParcelableArrayList(fragment.getString(R.string.load_datas));
                        // The list is read under a key taken from a string resource, and selection
                        // 0 puts the first movie first.
                        fragment.movieAdapter.setItems(items, 0);
                        // An emptied grid that held focus hands it back to the kinds.
                        if (fragment.movieAdapter.itemCount <= 0
                                && fragment.movieRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
                            fragment.movieRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                            ViewUtils.setFocusState(fragment.kindRoot, true, false);
                            fragment.kindList.post(new FocusOnPostRunnable(fragment.focusCallback));
                        }
                        Resources res = fragment.getResources();
                        String info = bundle.getString(fragment.getString(R.string.kind_info_key));
                        if (info != null) {
                            // The kind name up to the first '|' is big, the count after it small.
                            int index = info.indexOf('|') + 1;
                            SpannableString text = new SpannableString(info);
                            text.setSpan(new AbsoluteSizeSpan((int) res.getDimension(R.dimen.vod_main_kind_big_textsize)),
                                    0, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            text.setSpan(new AbsoluteSizeSpan((int) res.getDimension(R.dimen.vod_main_kind_small_textsize)),
                                    index, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            fragment.kindText.setText(text);
                        }
                        // The page label comes from the same bundle under its own key.
                        fragment.pageText.setText(bundle.getString(fragment.getString(R.string.page_info_key)));
                    }
                    // Clearing lastAction lets the next up or down key at the edge request another
                    // page.
                    fragment.movieListener.lastAction = -1;
                    break;
                }
                // The toast is shown only when the bundle carries exactly four int parameters; the
                // info text is passed as read and may be null.
                case 33: {
                    fragment.hideLoading();
                    if (bundle != null) {
                        String info = bundle.getString(fragment.getString(R.string.info_key));
                        int[] params = bundle.getIntArray(fragment.getString(R.string.toast_params_key));
                        if (params != null && params.length == 4) {
                            ViewUtils.showToast(fragment.getActivity(), info, params[0], params[1], params[2], params[3]);
                        }
                    }
                    // Reset here too, so that a page which failed to load can be asked for again.
                    fragment.movieListener.lastAction = -1;
                    break;
                }
                default:
                    break;
            }
        }
    }
}
