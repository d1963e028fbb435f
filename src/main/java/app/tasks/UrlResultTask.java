package app.tasks;

import com.models.skygo.views.medias.IjkVideoView;

import app.focus.MovieDetailPage;
import app.update.StreamLoader;

/**
 * Runs on the UI thread with the play URL built by VodUrlTask. Action 2 plays it: the URL goes to
 * the video view with the page's request headers, and playback starts at the saved position.
 */
public final class UrlResultTask implements Runnable {

    public final MovieDetailPage.PageHandler handler;
    public final String url;
    public final int action;

    public UrlResultTask(MovieDetailPage.PageHandler handler, String url, int action) {
        this.handler = handler;
        this.url = url;
        this.action = action;
    }

    @Override
    public void run() {
        if (action != 2) return;
        MovieDetailPage page = handler.owner;
        // The page may have been left while the URL was built.
        if (page == null || page.videoView == null || page.currentUrl == null) return;
        IjkVideoView videoView = page.videoView;
        // refreshHeaders clears the view's copy once a player has taken them, so the new player
        // gets them afresh.
        if (videoView.headers == null) {
            videoView.headers = StreamLoader.getInstance().getHeaders(page.getContext(), false);
        }
        videoView.setVideoPath(url);
        videoView.seekTo(page.currentUrl.position);
        videoView.start();
    }
}
