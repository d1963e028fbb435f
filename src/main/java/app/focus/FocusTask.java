/*
 * Runnable that moves focus on a MovieDetailPage. The action code, fixed at construction, picks
 * the step. Action 0 focuses the video view. Actions 1 and 2 focus the playlist button, and action
 * 1 first sets the details root so its children are offered focus before the root itself.
 */
package app.focus;

import android.view.ViewGroup;

import com.rendara.utils.Utils;

import app.view.ViewUtils;

public final class FocusTask implements Runnable {

    public final int action;
    public final MovieDetailPage host;

    @Override
    public final void run() {
        switch (action) {
            case 0:
                Utils.changeViewFocus(host.videoView, true, true);
                return;
            case 1: {
                MovieDetailPage page = host;
                page.detailsRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                ViewUtils.setFocus(page.playlistButton, true, true);
                return;
            }
            case 2:
                ViewUtils.setFocus(host.playlistButton, true, true);
                return;
            // Any other code clears the movie adapter's focused flag and sets
            // FOCUS_BEFORE_DESCENDANTS, so the details root takes focus ahead of its children,
            // then focuses the playlist button.
            default: {
                MovieDetailPage page = host;
                page.movieAdapter.setFocused(false);
                page.detailsRoot.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                ViewUtils.setFocus(page.playlistButton, true, true);
                return;
            }
        }
    }

    public FocusTask(MovieDetailPage host, int action) {
        this.action = action;
        this.host = host;
    }
}
