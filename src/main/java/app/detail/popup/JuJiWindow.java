/*
 * Builds a focusable popup with two lists: a horizontal row of episode categories above a
 * ten-column grid showing the episodes of one category. show() fills the category adapter from
 * vodDetail.groups, then calls UpListener.loadRange, which sets the grid adapter's start/end range
 * and focus. UpListener and DownListener move D-pad focus between the lists by blocking one root's
 * descendants and focusing the other. Clicking an episode stores it on movie and asks VodLoader
 * for it, or toggles fullscreen if it is already current, then hides. hide(), loadRange and
 * DismissListener share the dismissHandled flag.
 */
package app.detail.popup;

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

import actions.RefreshAction;
import app.adapter.CategoryAdapter;
import app.adapter.EpisodeAdapter;
import app.dispatch.DispatchRunnable;
import app.focus.MovieDetailPage;
import app.vod.loader.VodLoader;
import com.android.skytv.mobile.R;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.models.skygo.datas.GoVODMovie;
import com.utils.AppMain;
import listeners.ItemEventListener;
import entities.MovieDetail;
import util.ViewUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 剧集窗口
 *
 */
public final class JuJiWindow {
	/**
	 * DownListener treats grid positions below this count as the top row, so pressing up there
	 * moves focus to the categories.
	 */
	public int columnCount;
	public MovieDetailPage detailPage;
	public Context context;
	public Handler handler;
	public PopupWindow popupWindow;
	public View contentView;

	public FrameLayout upRoot;
	public FrameLayout downRoot;
	public RecyclerView upList;
	public RecyclerView downList;
	public CategoryAdapter categoryAdapter;
	public EpisodeAdapter episodeAdapter;

	public AtomicBoolean focusEnabled;
	/**
	 * Starts true and hide() sets it true again. loadRange reads it to decide whether the episode
	 * grid should take focus, then clears it. onDismiss calls hide() only while it is false.
	 */
	public AtomicBoolean dismissHandled;
	/**
	 * Must be set together with vodDetail before show(); loadRange and DownListener use both of
	 * them without null checks.
	 */
	public GoVODMovie movie;
	public MovieDetail vodDetail;

	public DismissListener dismissCallback;
	public UpListener upListener;
	public DownListener downListener;

	public JuJiWindow(MovieDetailPage detailPage, Handler handler) {
		this.detailPage = detailPage;
		this.context = detailPage.getContext();
		this.handler = handler;

		focusEnabled = new AtomicBoolean(false);
		dismissHandled = new AtomicBoolean(true);

		// The layout is inflated with no parent, so its root layout params are not applied, and
		// the PopupWindow size below governs instead.
		contentView = LayoutInflater.from(detailPage.getContext())
				.inflate(R.layout.go_js_window_layout, null);

		upList = (RecyclerView) contentView.findViewById(R.id.js_window_list_up);
		downList = (RecyclerView) contentView.findViewById(R.id.js_window_list_down);

		upRoot = (FrameLayout) contentView.findViewById(R.id.js_window_root_up_v);
		downRoot = (FrameLayout) contentView.findViewById(R.id.js_window_root_down_v);

		upListener = new UpListener(this);
		downListener = new DownListener(this);

		categoryAdapter = new CategoryAdapter(context);
		episodeAdapter = new EpisodeAdapter(context);
		categoryAdapter.addRvItemListener(upListener);
		episodeAdapter.addRvItemListener(downListener);

		// up list
		upList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
		upList.setAdapter(categoryAdapter);
		upList.addItemDecoration(new CategoryOffsetDecoration(context));

		// down list
		columnCount = 10;
		downList.setLayoutManager(new GridLayoutManager(context, columnCount));
		downList.setAdapter(episodeAdapter);
		downList.addItemDecoration(new ItemOffsetDecoration(context));

		final Resources resources = context.getResources();
		popupWindow = new PopupWindow(contentView,
				(int) resources.getDimension(R.dimen.details_js_window_w),
				(int) resources.getDimension(R.dimen.details_js_window_h));
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		// PopupWindow needs a non-null background, even one that wraps no bitmap, for outside
		// touches and the back key to dismiss it on older platform releases.
		popupWindow.setBackgroundDrawable(new BitmapDrawable(resources, (Bitmap) null));
		dismissCallback = new DismissListener(this);
		// Every dismissal, whether it comes from hide() or from the platform, reaches
		// DismissListener.
		popupWindow.setOnDismissListener(dismissCallback);
	}

	/**
	 * Setting dismissHandled before dismiss() makes the next loadRange request focus again, and
	 * onDismiss then does not call back here.
	 */
	public final void hide() {
		if (focusEnabled != null) {
			focusEnabled.set(false);
		}
		if (dismissHandled != null) {
			dismissHandled.set(true);
		}
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	public final void show(View anchorView) {
		focusEnabled.set(true);

		if (vodDetail != null && movie != null) {
			// episodes are grouped 40 per category
			int category_id = movie.currentEpisode == -1 ? -1 : movie.currentEpisode / 40;
			categoryAdapter.setSelectedPosition(category_id);
			// Resetting the current position to -1 makes loadRange below see a change and refill
			// the grid, even when the category is the same as last time.
			categoryAdapter.setCurrentPosition(-1);
			List groups = vodDetail.groups;
			// Holders from a previous showing are dropped so that stale views are not toggled
			// after the data is swapped.
			categoryAdapter.focusedHolder = null;
			categoryAdapter.selectedHolder = null;
			categoryAdapter.datas = groups;
			categoryAdapter.itemCount = groups == null ? 0 : groups.size();
			categoryAdapter.notifyDataSetChanged();

			if (upListener != null) {
				// A category of -1 is clamped to 0, so the first 40 episodes are shown when no
				// episode is current.
				upListener.loadRange(category_id > 0 ? category_id : 0);
			}
		}
		// Both offsets come from dimensions and place the popup relative to the left edge of the
		// anchor's window.
		popupWindow.showAtLocation(anchorView, Gravity.LEFT,
				(int) AppMain.res().getDimension(R.dimen.details_js_window_xOffset),
				(int) AppMain.res().getDimension(R.dimen.details_js_window_yOffset));
	}

	/**
	 * Handles the category row. Selecting or clicking a category refills the grid, up closes the
	 * popup and returns focus to the page's episode button, and down hands focus to the grid.
	 */
	public static final class UpListener implements ItemEventListener {
		public JuJiWindow window;

		public UpListener(JuJiWindow window) {
			this.window = window;
		}

		@Override
		public void onItemSelected(final int position) {
			loadRange(position);
		}

		@Override
		public void onItemClick(final View itemView, final int position) {
			loadRange(position);
		}

		@Override
		public void onKeyDown(final int position, final int keyCode) {
			if (window == null) return;

			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				window.hide();
				ViewUtils.setFocus(window.detailPage.episodeSelectButton, true, true);
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				// The category root blocks its descendants so the D-pad cannot land back on the
				// row while the grid holds focus. The posted runnable runs after this key event
				// has been handled.
				ViewUtils.setFocus(window.upRoot, false, false);
				ViewUtils.setFocus(window.upList, false, false);

				window.upRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
				ViewUtils.setFocus(window.downRoot, true, false);
				ViewUtils.setFocus(window.downList, true, true);
				window.downList.post(new DispatchRunnable(this, 10));
				break;
			default:
				break;
			}
		}

		/**
		 * Refills the grid only when the category differs from the adapter's current one, so
		 * repeated select or click events on the same category do nothing.
		 */
		public final void loadRange(final int position) {
			if (window == null) return;

			if (position != window.categoryAdapter.currentPosition) {
				window.categoryAdapter.setCurrentPosition(position);

				final int selected = window.movie.currentEpisode;
				final int start = position * 40;
				// end is clipped to episodeCount. For 95 episodes and category 2, start is 80 and
				// end is 95, which gives 15 cells.
				final int end = (start + 40) > window.vodDetail.episodeCount ? window.vodDetail.episodeCount : (start + 40);
				// init is the current episode only if it falls in [start, end); otherwise it is
				// -1.
				final int init = start <= selected && selected < end ? selected : -1;

				final EpisodeAdapter episodeAdapter = window.episodeAdapter;
				// Focus is pulled into the grid only on the first load after the window was
				// created or hidden. Later category changes leave focus on the row.
				final boolean requestFocus = window.dismissHandled.get();
				MLog.d("r", String.format("loadDatas start=%d end=%d initPos=%d reqFocus=%b", start, end, init,
						requestFocus));
				episodeAdapter.start = start;
				episodeAdapter.end = end;
				episodeAdapter.itemCount = end - start;
				// focusPosition is relative to the range: episode 85 gives 85 % 40 = 5. With no
				// current episode in range, focus goes to the first cell.
				final int focusPosition = init == -1 ? 0 : init % 40;
				episodeAdapter.focusPosition = focusPosition;
				episodeAdapter.selectedPosition = init;
				episodeAdapter.notifyDataSetChanged();
				if (requestFocus) {
					final View listView = episodeAdapter.recyclerView;
					if (listView != null) {
						final ViewGroup parent = (ViewGroup) listView.getParent();
						// If an earlier up-key move left the grid's parent blocking its
						// descendants, the parent is reopened first so the focus request can reach
						// the cells.
						if (parent.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
							parent.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
							ViewUtils.setFocus(parent, true, false);
						}
						// Posted so that it runs after notifyDataSetChanged has laid out the new
						// cells.
						episodeAdapter.recyclerView.post(new RefreshAction(episodeAdapter, focusPosition, 2));
					}
				}

				window.dismissHandled.set(false);
			}
		}
	}

	/**
	 * Handles the episode grid. It tracks the focused cell, starts or toggles playback on click,
	 * and sends up-key presses from the first row back to the categories.
	 */
	public static final class DownListener implements ItemEventListener {
		public JuJiWindow window;

		public DownListener(JuJiWindow window) {
			this.window = window;
		}

		@Override
		public void onItemSelected(final int i) {
			MLog.d("onItemSelected", String.format("JuJi Item onItemSelected %d", i));
			if (window == null) return;
			window.episodeAdapter.focusPosition = i;
		}

		@Override
		public void onItemClick(final View itemView, final int position) {
			if (window == null) return;

			// Adapter positions are relative to the range: position 5 in a range starting at 80 is
			// episode 85.
			final int curr = window.episodeAdapter.start + position;
			if (curr != window.movie.currentEpisode) {
				// The category holding the episode, for example 85 / 40 = 2.
				final int group = curr / 40;

				window.movie.currentEpisode = curr;
				// The old selected holders are unmarked before the new positions are stored, so
				// only one category and one cell show as selected.
				if (window.categoryAdapter.selectedPosition != group) {
					if (window.categoryAdapter.selectedHolder != null)
						window.categoryAdapter.selectedHolder.setSelected(window.categoryAdapter, false);
					window.categoryAdapter.setSelectedPosition(group);
				}
				if (window.episodeAdapter.selectedHolder != null)
					window.episodeAdapter.selectedHolder.setSelected(window.episodeAdapter, false);
				window.episodeAdapter.selectedPosition = curr;
				if (curr >= window.episodeAdapter.start && curr < window.episodeAdapter.end) {
					final EpisodeAdapter.EpisodeHolder holder =
							(EpisodeAdapter.EpisodeHolder) window.episodeAdapter.recyclerView.findViewHolderForAdapterPosition(curr % 40);
					window.episodeAdapter.selectedHolder = holder;
					if (holder != null)
						holder.setSelected(window.episodeAdapter, true);
				}

				// Passes the page's handler along with the movie and its detail for loading the
				// chosen episode.
				VodLoader.getInstance().loadMovieUrl(window.context, window.movie, window.vodDetail, window.handler);
			} else {
				// Clicking the episode that is already current only switches the page to
				// fullscreen.
				window.detailPage.toggleFullscreen();
			}
			// The window closes in both cases. hide() sets dismissHandled, so DismissListener does
			// not call hide() again.
			window.hide();
		}

		@Override
		public void onKeyDown(final int position, final int keyCode) {
			if (window == null) return;

			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				// With ten columns, only positions 0 to 9 hand focus up to the category row.
				if (position < window.columnCount) {
					ViewUtils.setFocus(window.downRoot, false, false);
					ViewUtils.setFocus(window.downList, false, false);

					window.downRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
					ViewUtils.setFocus(window.upRoot, true, false);
					ViewUtils.setFocus(window.upList, true, true);
					window.downRoot.post(new DispatchRunnable(this, 11));
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Runs on every dismissal of the popup, whatever its cause.
	 */
	public static final class DismissListener implements PopupWindow.OnDismissListener {
		public JuJiWindow window;

		public DismissListener(JuJiWindow window) {
			this.window = window;
		}

		@Override
		public void onDismiss() {
			if (window == null) return;
			// The handler message below is sent on every dismissal, whichever way it happens.
			// A dismissal that did not go through hide() (back key, outside touch) resets the
			// flags there.
			if ((window.dismissHandled != null && !window.dismissHandled.get())) {
				window.hide();
			}

			Utils.sendMsg(window.handler, 68);
		}
	}
}
