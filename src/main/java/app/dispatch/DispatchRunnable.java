/*
 * Runs one of many small UI steps, chosen by code, on the object held in result, which run() casts
 * to the type that branch expects. Most branches set a container's descendant focusability first
 * and only then select or focus a child, so the focus rule is in place before focus moves. Two
 * branches pop a fragment back stack down to its root entry, store the error tips from UsrInfo as
 * the activity result, and then clean up and exit. A code with no case of its own falls past the
 * switch and focuses the first view of a PayRegOpDialog.
 */
package app.dispatch;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import app.adapter.CategoryAdapter;
import app.adapter.CategoryScrollTask;
import app.detail.popup.JuJiWindow;
import app.detail.sub.SubCategoryScrollTask;
import app.focus.MainFragment;
import app.focus.MovieDetailPage;
import app.home.HomeFragment;
import app.pay.dialog.PayRegOpDialog;
import app.row.RowSelector;
import app.util.FocusUtils;
import app.view.ViewUtils;
import app.vod.details.MovieDetailFragment;
import app.vod.details.VodDetailsHolder;
import app.vod.ui2.VodMainFragment;

import com.rendara.data.UsrInfo;
import com.rendara.utils.MLog;
import com.models.crvod.newvod.MainActivity;
import com.renbevia.live.LiveAct;
import com.renbevia.playback.PlaybackAct;

import ui.detail.EpisodePopupWindow;

import adapter.PopupUpAdapter;

/**
 * One Runnable type serves many posted UI tasks; code picks the branch and fixes which
 * type result must be.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * run() casts this without checking, so a code paired with the wrong object type fails with
     * ClassCastException only when the task runs.
     */
    public final Object result;
    /**
     * Values 0 to 23 each have a case; any other value, negative ones included, skips the switch
     * and reaches the dialog path at the end of run().
     */
    public final int code;

    @Override
    public final void run() {
        switch (this.code) {
            case 0: {
                // Nothing in the app posts code 0
                return;
            }
            case 1: {
                HomeFragment.RowFocusTask task = (HomeFragment.RowFocusTask) this.result;
                // Set before select so the rows can take focus.
                task.fragment.rowContainer.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                // select() is given the index the selector already holds in selectedIndex, not a
                // new position.
                RowSelector rowSelector = task.fragment.rowSelector;
                rowSelector.select(rowSelector.selectedIndex);
                return;
            }
            case 2: {
                HomeFragment.ListFocusTask task = (HomeFragment.ListFocusTask) this.result;
                // Only moves focus to the fragment's default view; unlike cases 1 and 4, no
                // container focusability is changed.
                FocusUtils.focus(task.fragment.defaultFocusView, true, true);
                return;
            }
            case 3: {
                HomeFragment.ItemFocusTask task = (HomeFragment.ItemFocusTask) this.result;
                FocusUtils.focus(task.fragment.defaultFocusView, true, true);
                return;
            }
            case 4: {
                // Same steps as case 1, but for the grid task type.
                HomeFragment.GridFocusTask task = (HomeFragment.GridFocusTask) this.result;
                task.fragment.rowContainer.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                RowSelector rowSelector = task.fragment.rowSelector;
                rowSelector.select(rowSelector.selectedIndex);
                return;
            }
            case 5: {
                // GONE takes the overlay out of layout entirely, not just out of sight.
                MainActivity.HideOverlayTask task = (MainActivity.HideOverlayTask) this.result;
                // The pending overlay reference is cleared after hiding.
                MainActivity.getOverlayView(task.activity).setVisibility(View.GONE);
                MainActivity.setPendingOverlay(task.activity, null);
                return;
            }
            case 6: {
                MainActivity.FinishTask task = (MainActivity.FinishTask) this.result;
                FragmentManager fragmentManager = task.activity.getSupportFragmentManager();
                // The count is read once; e.g. 3 entries give two pops, and 0 or 1 give none.
                int n = fragmentManager.getBackStackEntryCount();
                // Pop everything but the root entry
                while (n-- > 1) {
                	// Each popBackStack() call is asynchronous and only queues a pop of the top
                	// entry.
                	fragmentManager.popBackStack();
                }
                Intent intent = new Intent();
                intent.putExtra("INFO_KEY", UsrInfo.Ins().getErrTips());
                // The intent carries the current error tips under INFO_KEY.
                task.activity.setResult(Activity.RESULT_OK, intent);
                // setResult is called before cleanUp and exit, because an Activity result only
                // reaches the caller if it is set before the activity finishes.
                task.activity.cleanUp();
                task.activity.exit();
                return;
            }
            case 7: {
                // The same three steps appear in case 13 for MovieDetailFragment.
                MovieDetailPage.AdapterListener task = (MovieDetailPage.AdapterListener) this.result;
                task.owner.movieAdapter.setFocusEnabled(false);
                // The list's focus is switched off before focus moves to the playlist button.
                task.owner.detailsRoot.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                // FOCUS_BEFORE_DESCENDANTS, set just above, offers focus to the container before
                // its children.
                ViewUtils.focus(task.owner.playlistButton, true, true);
                return;
            }
            case 8: {
                MainFragment.MessageHandler task = (MainFragment.MessageHandler) this.result;
                // The right pane's children cannot take focus during the refresh.
                task.owner.kindRightRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                // Nothing in this branch lifts the block afterwards.
                task.owner.kindRightAdapter.refresh();
                return;
            }
            case 9: {
                MainFragment.LeftKindListener task = (MainFragment.LeftKindListener) this.result;
                // FOCUS_AFTER_DESCENDANTS offers focus to the children first, and the container
                // takes it only if none of them does; position 0 is the first item.
                task.owner.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                task.owner.contentAdapter.selectPosition(0);
                return;
            }
            case 10: {
                JuJiWindow.UpListener task = (JuJiWindow.UpListener) this.result;
                task.window.downRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                // The lower list is unlocked first, then its adapter re-selects the focusPosition
                // it already stores.
                task.window.episodeAdapter.setSelection(task.window.episodeAdapter.focusPosition);
                return;
            }
            case 11: {
                JuJiWindow.DownListener task = (JuJiWindow.DownListener) this.result;
                task.window.upRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                CategoryAdapter categoryAdapter = task.window.categoryAdapter;
                // With itemCount 10, positions 0 to 9 go on; -1 or 10 return early with nothing
                // focused, though upRoot's focusability has already been changed.
                int position = categoryAdapter.currentPosition;
                MLog.d("q", String.format("setSelection %d", new Object[]{position}));
                if (position < 0 || position >= categoryAdapter.itemCount) return;
                CategoryAdapter.CategoryHolder holder = (CategoryAdapter.CategoryHolder)
                		categoryAdapter.recyclerView.findViewHolderForAdapterPosition(position);
                categoryAdapter.focusedHolder = holder;
                if (categoryAdapter.focusedHolder == null) {
                    // Not laid out yet: scroll there and retry once it is
                    categoryAdapter.recyclerView.scrollToPosition(position);
                    // post() queues the retry on the view's message queue, so it runs after this
                    // run() has returned.
                    categoryAdapter.recyclerView.post(new CategoryScrollTask(categoryAdapter,position));
                    return;
                }
                // currentPosition is rewritten only once a laid-out holder exists, which then takes
                // focus.
                categoryAdapter.currentPosition = position;
                ViewUtils.focus(categoryAdapter.focusedHolder.itemView, true, true);
                return;
            }
            case 12: {
                MovieDetailFragment.UiHandler task = (MovieDetailFragment.UiHandler) this.result;
                // Focus moves straight to the quick play button; focusability is left as it is.
                ViewUtils.focus(task.fragment.quickPlayButton, true, true);
                return;
            }
            case 13: {
                MovieDetailFragment.MovieItemListener task = (MovieDetailFragment.MovieItemListener) this.result;
                task.fragment.adapter.setFocusEnabled(false);
                task.fragment.detailsRoot.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                ViewUtils.focus(task.fragment.quickPlayButton, true, true);
                return;
            }
            case 14: {
                // Here result is the view holder itself rather than a task that wraps its owner.
                VodDetailsHolder baseViewHolder = (VodDetailsHolder) this.result;
                RowSelector selectionHelper = baseViewHolder.selectionHelper;
                selectionHelper.select(selectionHelper.selectedIndex);
                return;
            }
            case 15: {
                VodMainFragment.MainHandler task = (VodMainFragment.MainHandler) this.result;
                // Cases 15 and 16 do the same work and differ only in the task type cast.
                task.fragment.kindRightRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                task.fragment.childKindAdapter.refresh();
                return;
            }
            case 16: {
                VodMainFragment.KindListener task = (VodMainFragment.KindListener) this.result;
                task.fragment.kindRightRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                task.fragment.childKindAdapter.refresh();
                return;
            }
            case 17: {
                com.models.vod.newvod.MainActivity.FinishTask task = (com.models.vod.newvod.MainActivity.FinishTask) this.result;
                FragmentManager fragmentManager = task.activity.getSupportFragmentManager();
                // Same count rule as the other finish task, but the manager is fetched again for
                // every popBackStack() call.
                int count = fragmentManager.getBackStackEntryCount();
                // Pop everything but the root entry
                while (--count >= 1) {
                    // The pre-decrement means a count of 3 runs the body at 2 and at 1, giving two
                    // pops; 1 goes to 0 and 0 goes to -1, so neither pops.
                    task.activity.getSupportFragmentManager().popBackStack();
                }
                Intent intent = new Intent();
                intent.putExtra("INFO_KEY", UsrInfo.Ins().getErrTips());
                task.activity.setResult(Activity.RESULT_OK, intent);
                task.activity.cleanUp();
                task.activity.exit();
                return;
            }
            case 18: {
                // Fully qualified because the imported MainActivity is the com.models.crvod.newvod
                // class, not this one.
                com.renbevia.MainActivity.requestLiveFocus((com.renbevia.MainActivity) this.result);
                return;
            }
            case 19: {
                // Cases 19 and 20 pass the activity itself, not a task wrapper, to a static
                // method.
                LiveAct.runDelayedTask((LiveAct) this.result);
                return;
            }
            case 20: {
                PlaybackAct.runDelayedTask((PlaybackAct) this.result);
                return;
            }
            case 21: {
                PlaybackAct.DateResetTask task = (PlaybackAct.DateResetTask) this.result;
                // When no date bar exists, the whole reset is skipped.
                if (PlaybackAct.getDateBar(task.activity) != null) {
                    PlaybackAct.getDateBar(task.activity).resumeCurDate();
                    int n = PlaybackAct.getDateBar(task.activity).getWeekCurIndex();
                    // A negative week index such as -1 becomes 0, so the first date is selected;
                    // an index of 4 stays 4.
                    PlaybackAct.getDateBar(task.activity).selectDate(n >= 0 ? n : 0);
                }
                return;
            }
            case 22: {
                EpisodePopupWindow.UpListListener task = (EpisodePopupWindow.UpListListener) this.result;
                task.owner.downRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                // Mirrors case 10: the lower list's focus is unlocked, then its stored
                // selectedIndex is re-applied.
                task.owner.downAdapter.setSelection(task.owner.downAdapter.selectedIndex);
                return;
            }
            case 23: {
                EpisodePopupWindow.DownListListener task = (EpisodePopupWindow.DownListListener) this.result;
                task.owner.upRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                PopupUpAdapter subCategoryAdapter = task.owner.upAdapter;
                // With count 5, pages 0 to 4 go on; -1 or 5 return at once, after upRoot's
                // focusability has already been changed.
                int position = subCategoryAdapter.selectedPage;
                MLog.d("p", String.format("setSelection %d", new Object[]{position}));
                if (position < 0 || position >= subCategoryAdapter.count) return;
                // Null here means the page has no laid-out holder yet.
                PopupUpAdapter.ItemHolder holder = (PopupUpAdapter.ItemHolder) subCategoryAdapter.recyclerView.findViewHolderForAdapterPosition(position);
                subCategoryAdapter.focusedHolder = holder;
                if (subCategoryAdapter.focusedHolder == null) {
                    // Not laid out yet: scroll there and retry once it is
                    subCategoryAdapter.recyclerView.scrollToPosition(position);
                    // The retry is posted, so it runs after this run() returns.
                    subCategoryAdapter.recyclerView.post(new SubCategoryScrollTask(subCategoryAdapter, position));
                    return;
                }
                subCategoryAdapter.selectedPage = position;
                // The holder's root view takes focus once it is known to be laid out.
                ViewUtils.focus(holder.itemView, true, true);
                return;
            }
        }
        // Reached only by a code outside 0 to 23. result must then be a PayRegOpDialog whose
        // focusViews holds at least one view; an empty array throws
        // ArrayIndexOutOfBoundsException.
        View view = ((PayRegOpDialog) this.result).focusViews[0];
        view.setFocusable(true);
        // requestFocus() does nothing on a view that is not focusable, and in touch mode it also
        // needs focusableInTouchMode, so both are set first.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    /**
     * The pair is stored as given; whether the code and object match is only tested when run()
     * casts result.
     */
    public DispatchRunnable(Object result, int code) {
        this.code = code;
        this.result = result;
    }
}
