/*
 * Two-stage playback start for the detail screen. Action 0 resolves the relative url into a full
 * URI, either through the local proxy when playback acceleration is on or by prefixing the current
 * VOD host. It then posts a new instance carrying that URI with action 1 to the UI thread. Any
 * other action sets the URI on the fragment's video view, seeks to the saved progress and starts
 * playback.
 */
package app.vod.details;

import android.os.Handler;
import android.text.TextUtils;

import com.rendara.utils.HostUtil;
import com.rendara.utils.Utils;
import com.utils.AppMain;

import proxy.ProxyUrlBuilder;
import service.ProxyChecker;

public final class PlayUrlRunnable implements Runnable {
    public final int action;
    public final MovieDetailFragment.UiHandler owner;
    public final String url;
    public final Handler handler;
    public PlayUrlRunnable(final MovieDetailFragment.UiHandler owner, final String url, final Handler handler, final int action) {
        this.action = action;
        this.owner = owner;
        this.url = url;
        this.handler = handler;
    }
    @Override
    public final void run() {
        switch (action) {
            case 0:
                try {
                    String videoURI = null;
                    if (AppMain.isPlaybackAccelerationEnabled()) {
                        if (ProxyChecker.isReady(AppMain.ctx(), "n2")) {
                            videoURI = ProxyUrlBuilder.build(url);
                        } else {
                            // With acceleration on but the proxy not ready, there is no fallback
                            // to the direct host; the throw is caught below, so no second stage is
                            // posted.
                            throw new IllegalStateException("Local proxy is not ready");
                        }
                    } else {
                        videoURI = String.format("%s%s", HostUtil.Ins().getCurVodHost(), url);
                    }
                    if (TextUtils.isEmpty(videoURI)) {
                        throw new IllegalStateException("VOD URL is empty");
                    }
                    // The resolved URI travels as the new instance's url, which restartVideoImpl
                    // then passes to setVideoPath.
                    owner.fragment.getActivity().runOnUiThread(new PlayUrlRunnable(owner, videoURI, handler, 1));
                } catch (Throwable ignored) {}
                break;
        default:
            restartVideoImpl();
        }
    }
    private void restartVideoImpl() {
        // Skipped when there is no video view or no playingUrl, since the seek position comes from
        // playingUrl's progress. After starting, the handler is sent 51 with 20000L.
        if (owner.fragment.videoView != null && owner.fragment.playingUrl != null) {
            owner.fragment.videoView.setVideoPath(url);
            owner.fragment.videoView.seekTo(owner.fragment.playingUrl.getPlayProgress());
            owner.fragment.videoView.start();
            Utils.sendMsg(handler, 51, 20000L);
        }
    }
}
