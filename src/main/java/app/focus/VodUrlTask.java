/*
 * Runnable for a MovieDetailPage.PageHandler. For action 0 it builds a playback URL for the
 * owner's current path and posts it to the UI thread in a UrlResultTask with code 2. Any other
 * action only focuses the playlist button.
 */
package app.focus;

import android.text.TextUtils;

import com.rendara.utils.HostUtil;
import com.utils.AppMain;

import java.util.Objects;

import app.proxy.LocalProxy;
import app.tasks.UrlResultTask;
import app.util.Preconditions;
import app.view.ViewUtils;

public final class VodUrlTask implements Runnable {

    public final int action;
    public final MovieDetailPage.PageHandler entry;

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                MovieDetailPage.PageHandler handler = entry;
                Objects.requireNonNull(handler);
                try {
                    String url;
                    // With acceleration on, the URL comes from the local proxy, but only once the
                    // "n2" check passes. With it off, the current VOD host is prefixed to the
                    // path.
                    if (AppMain.isPlaybackAccelerationEnabled()) {
                        if (!Preconditions.isRunning(AppMain.ctx(), "n2")) {
                            throw new IllegalStateException("Local proxy is not ready");
                        }
                        url = LocalProxy.buildUrl(handler.owner.currentUrl.path);
                    } else {
                        url = String.format("%s%s", HostUtil.Ins().getCurVodHost(), handler.owner.currentUrl.path);
                    }
                    if (TextUtils.isEmpty(url)) {
                        throw new IllegalStateException("VOD URL is empty");
                    }
                    handler.owner.requireActivity().runOnUiThread(new UrlResultTask(handler, url, 2));
                    return;
                } catch (Throwable e) {
                    // Any throwable above, such as an unready proxy, an empty URL or a null owner,
                    // ends the task with nothing posted to the UI thread.
                    return;
                }
            }
            default:
                ViewUtils.setFocus(entry.owner.playlistButton, true, true);
        }
    }

    public VodUrlTask(MovieDetailPage.PageHandler entry, int action) {
        this.action = action;
        this.entry = entry;
    }
}
