/*
 * Shows a focusable popup for picking an episode: a horizontal row of page tabs above a ten-column
 * grid of episode cells, with 40 episodes per page. show fills the tab row from the movie detail
 * and loads the page holding the current play position. UpListListener turns a tab into a range of
 * episode indexes for the grid. DownListListener starts a picked episode, or toggles full screen
 * for the one already playing. The flags loading and reqFocus are shared by the popup and its
 * listeners, and dismissPopup resets both.
 */
package ui.detail;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.mobile.R;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.models.vod.datas.VODMovie;
import com.models.vod.datas.VODMovieDetail;
import com.utils.AppMain;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import adapter.FocusRunnable;
import adapter.PopupDownAdapter;
import adapter.PopupUpAdapter;
import app.vod.ui3.JujiItemDecoration;
import app.vod.ui3.JujiCategoryDecoration;
import app.vod.details.MovieDetailFragment;
import app.dispatch.DispatchRunnable;
import helpers.ContextHelper;
import listener.ItemListener;
import app.vod.loader.VodLoader;

public final class EpisodePopupWindow {

    public PopupWindow popup;
    /**
     * True when the next page load should pass focus into the grid. loadPage reads it once and
     * then clears it, and dismissPopup sets it back to true.
     */
    public AtomicBoolean reqFocus;
    /**
     * Set by show and cleared by dismissPopup.
     */
    public AtomicBoolean loading;
    public View popupView;
    public RecyclerView upList;
    public RecyclerView downList;
    public FrameLayout upRoot;
    public FrameLayout downRoot;

    public PopupDownAdapter downAdapter;
    public PopupUpAdapter upAdapter;

    public VODMovie movie;
    public VODMovieDetail movieDetail;
    public UpListListener upListener;
    public DownListListener downListener;
    public PopupDismissListener dismissListener;
    public Context context;
    /**
     * Grid width in cells. DownListListener also uses it to find first-row cells, those with an
     * index below it, when handling Up.
     */
    public int columnCount;

    public MovieDetailFragment host;
    public Handler handler;

    /**
     * Builds all views, adapters and listeners once; each show only refills the data. Inflation
     * uses host.getContext(), so the fragment must have a context when this runs.
     */
    public EpisodePopupWindow(MovieDetailFragment host, Handler handler) {
        this.host = host;
        this.context = host.getContext();
        this.handler = handler;
        loading = new AtomicBoolean(false);
        reqFocus = new AtomicBoolean(true);
        popupView = LayoutInflater.from(host.getContext()).inflate(R.layout.js_window_layout, null);
        upList = popupView.findViewById(R.id.js_window_list_up);
        downList = popupView.findViewById(R.id.js_window_list_down);
        upRoot = popupView.findViewById(R.id.js_window_root_up_v);
        downRoot = popupView.findViewById(R.id.js_window_root_down_v);

        upListener = new UpListListener(this);
        downListener = new DownListListener(this);
        upAdapter = new PopupUpAdapter(context);
        downAdapter = new PopupDownAdapter(context);
        upAdapter.addRvItemListener(upListener);
        downAdapter.addRvItemListener(downListener);
        upList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        upList.setAdapter(upAdapter);
        upList.addItemDecoration(new JujiCategoryDecoration(context));
        // Ten columns means a full 40-episode page fills four grid rows.
        columnCount = 10;
        downList.setLayoutManager(new GridLayoutManager(context, columnCount));
        downList.setAdapter(downAdapter);
        downList.addItemDecoration(new JujiItemDecoration(context));
        final Resources res = context.getResources();
        final int wWidth = (int) res.getDimension(R.dimen.details_js_window_w);
        final int wHeight = (int) res.getDimension(R.dimen.details_js_window_h);
        popup = new PopupWindow(popupView, wWidth, wHeight);
        popup.setFocusable(true);
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
        dismissListener = new PopupDismissListener(this);
        // Any way of closing the popup, including an outside touch, reaches PopupDismissListener.
        popup.setOnDismissListener(dismissListener);
    }

    /**
     * The flags are reset before dismiss. PopupDismissListener runs from within dismiss, sees
     * reqFocus already true and so does not call back here. The null checks let it also be called
     * from that listener.
     */
    public final void dismissPopup() {
        if (loading != null) { loading.set(false); }
        if (reqFocus != null) { reqFocus.set(true); }
        if (popup != null) { popup.dismiss(); }
    }

    public final void show(View parent) {
        loading.set(true);
        // Unless both movie and movieDetail are set, the tab row and grid keep their previous data
        // and only the popup is shown.
        if (movieDetail != null && movie != null) {
            final int pos = movie.getPlayPos();
            // episodes are paged in groups of 40
            final int page = pos == -1 ? -1 : pos / 40;
            upAdapter.setPage(page);
            upAdapter.setSelectedPosition(-1);
            final List pageTitles = movieDetail.getPageTitles();
            upAdapter.focusedHolder = null;
            upAdapter.selectedHolder = null;
            upAdapter.pageTitles = pageTitles;
            // A null title list counts as zero tabs.
            upAdapter.count = pageTitles == null ? 0 : pageTitles.size();
            upAdapter.notifyDataSetChanged();
            // Page -1 is loaded as page 0, so with no play position the first page is shown.
            if (upListener != null) { upListener.loadPage(page > 0 ? page : 0); }
        }
        // Both offsets come from dimension resources, and x is measured from the left edge because
        // of Gravity.LEFT.
        popup.showAtLocation(parent, Gravity.LEFT, (int) AppMain.res().getDimension(R.dimen.details_js_window_xOffset), (int) AppMain.res().getDimension(R.dimen.details_js_window_yOffset));
    }

    /**
     * Handles the tab row. Clicking or selecting a tab loads that page. Down moves focus into the
     * grid. Up closes the popup and returns focus to the host's button.
     */
    public static final class UpListListener implements ItemListener {
        public EpisodePopupWindow owner;
        public UpListListener(EpisodePopupWindow owner) { this.owner = owner; }
        @Override public void onScrollStateChanged() { }
        @Override public void onItemClick(View view, int position) { loadPage(position); }
        @Override public void onItemSelected(int index) { loadPage(index); }
        @Override public void onKeyEvent(int position, int keyCode) {
            final EpisodePopupWindow owner = this.owner;
            if (owner == null) { return; }
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    // Focus is taken off the tab row and its descendants are blocked before the
                    // grid is made focusable, so focus cannot land back on a tab while the grid
                    // takes over.
                    ContextHelper.setFocusState(owner.upRoot, false, false);
                    ContextHelper.setFocusState(owner.upList, false, false);
                    owner.upRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    ContextHelper.setFocusState(owner.downRoot, true, false);
                    ContextHelper.setFocusState(owner.downList, true, true);
                    // Posted so it runs after the focus changes above have been applied.
                    owner.downList.post(new DispatchRunnable(this, 22));
                }
                break;
                case KeyEvent.KEYCODE_DPAD_UP: {
                    // dismissPopup runs first, so the popup has let go of focus when the host's
                    // button asks for it.
                    owner.dismissPopup();
                    ContextHelper.setFocusState(owner.host.jsButton, true, true);
                }
            }
        }

        /**
         * Does nothing when page is already the selected page, so repeated select events on one
         * tab do not reset the grid. Otherwise it computes the page's episode range, capped at the
         * episode count, and hands that range to the grid adapter.
         */
        public final void loadPage(final int page) {
            EpisodePopupWindow owner = this.owner;
            if (owner == null) { return; }
            if (page != owner.upAdapter.selectedPage) {
                owner.upAdapter.setSelectedPosition(page);
                final int currentPos = owner.movie.getPlayPos();
                final int startPos = page * 40;
                // With 95 episodes, page 2 gives startPos 80 and endPos 95 instead of 120, so the
                // grid shows 15 cells.
                final int endPos = startPos + 40 > owner.movieDetail.getPlayUrlNum() ? owner.movieDetail.getPlayUrlNum() : startPos + 40;
                // The play position is kept only when it lies on this page; otherwise initPos is
                // -1. With play position 85 on page 2, initPos is 85 and selectedIndex becomes 5
                // (85 % 40). With initPos -1, the first cell is selected.
                final int initPos = currentPos >= startPos && currentPos < endPos ? currentPos : -1;
                final PopupDownAdapter downAdapter = owner.downAdapter;
                final boolean focus = owner.reqFocus.get();
                MLog.d("r", String.format("loadDatas start=%d end=%d initPos=%d reqFocus=%b", startPos, endPos, initPos, focus));
                // Holder references from the previous page are dropped before the rebind.
                downAdapter.focusedHolder = null;
                downAdapter.selectedHolder = null;
                downAdapter.startIndex = startPos;
                downAdapter.endIndex = endPos;
                downAdapter.count = endPos - startPos;
                downAdapter.selectedIndex = initPos == -1 ? 0 : initPos % 40;
                downAdapter.playPosition = initPos;
                downAdapter.notifyDataSetChanged();
                // Posted so it runs after the rebind. Only the first load after the popup opens
                // passes focus as true, because reqFocus is cleared right after.
                downAdapter.recyclerView.post(new FocusRunnable(downAdapter, focus, initPos));
                owner.reqFocus.set(false);
            }
        }
    }

    /**
     * Handles the episode grid. The indexes it receives are cell positions within the current
     * page, not episode numbers.
     */
    public static final class DownListListener implements ItemListener {
        public EpisodePopupWindow owner;
        public DownListListener(EpisodePopupWindow owner) { this.owner = owner; }
        @Override public void onScrollStateChanged() { }
        @Override public void onItemSelected(int index) {
            MLog.d("onItemSelected", String.format("JuJi Item onItemSelected %d", index));
            final EpisodePopupWindow owner = this.owner;
            if (owner == null) { return; }
            // Keeps the adapter's selectedIndex in step with the focused cell.
            owner.downAdapter.selectedIndex = index;
        }
        @Override public void onKeyEvent(int index, int keyCode) {
            final EpisodePopupWindow owner = this.owner;
            if (owner == null) { return; }
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP: {
                    // Only first-row cells, those with an index below columnCount, hand Up to the tab
                    // row. The same block-then-enable order is used as for Down in UpListListener.
                    if (index < owner.columnCount) {
                        ContextHelper.setFocusState(owner.downRoot, false, false);
                        ContextHelper.setFocusState(owner.downList, false, false);
                        owner.downRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        ContextHelper.setFocusState(owner.upRoot, true, false);
                        ContextHelper.setFocusState(owner.upList, true, true);
                        // Posted on downRoot so it runs after the focus changes above.
                        owner.downRoot.post(new DispatchRunnable(this, 23));
                    }
                }
            }
        }
        @Override public void onItemClick(View view, int index) {
            final EpisodePopupWindow owner = this.owner;
            if (owner == null) { return; }
            // Turns the cell position into an episode index; for example, cell 5 on a page
            // starting at 80 is episode 85.
            index += owner.downAdapter.startIndex;
            if (index == owner.movie.getPlayPos()) {
                // Picking the episode that is already playing only toggles full screen; nothing is
                // reloaded.
                owner.host.toggleFullScreen();
            } else {
                // The page follows the new index (85 / 40 is 2), and the tab row moves only when
                // that page differs from upAdapter.currentPage.
                final int page = index / 40;
                owner.movie.setPlayPos(index);
                if (owner.upAdapter.currentPage != page) {
                    final PopupUpAdapter.ItemHolder upHolder = owner.upAdapter.selectedHolder;
                    if (upHolder != null) { upHolder.setSelected(owner.upAdapter, false); }
                    owner.upAdapter.setPage(page);
                }
                final PopupDownAdapter.ItemHolder oldHolder = owner.downAdapter.selectedHolder;
                if (oldHolder != null) { oldHolder.setSelected(owner.downAdapter, false); }
                final PopupDownAdapter downAdapter = owner.downAdapter;
                downAdapter.playPosition = index;
                if (index >= downAdapter.startIndex && index < downAdapter.endIndex) {
                    // index % 40 is the cell's adapter position within the page. The holder is
                    // null when that cell is not laid out, and selectedHolder then becomes null.
                    final PopupDownAdapter.ItemHolder holder = (PopupDownAdapter.ItemHolder) downAdapter.recyclerView.findViewHolderForAdapterPosition(index % 40);
                    downAdapter.selectedHolder = holder;
                    if (holder != null) { holder.setSelected(downAdapter, true); }
                }
                // Loads the stream for the updated play position, and the result goes to handler.
                VodLoader.getInstance().loadMovieUrl(owner.context, owner.movie, owner.movieDetail, owner.handler);
            }
            // Runs in both branches, so a click always closes the popup.
            owner.dismissPopup();
        }
    }

    public static final class PopupDismissListener implements PopupWindow.OnDismissListener {
        public EpisodePopupWindow owner;
        public PopupDismissListener(EpisodePopupWindow owner) { this.owner = owner; }
        @Override public void onDismiss() {
            EpisodePopupWindow owner = this.owner;
            if (owner == null) { return; }
            // reqFocus is false when a page was loaded and the popup closed by itself (an outside
            // touch or back); the reset then runs here. After dismissPopup it is true already.
            if (owner.reqFocus != null && !owner.reqFocus.get()) {
                owner.dismissPopup();
            }
            // The host handler gets this message on every dismissal, whatever closed the popup.
            Utils.sendMsg(owner.handler, 68);
        }
    }
}
