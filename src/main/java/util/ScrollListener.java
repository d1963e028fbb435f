package util;

import androidx.recyclerview.widget.RecyclerView;

import com.renbevia.MainActivity;
import com.views.MGlideModule;

/**
 * Pauses image loading while the home's top list scrolls and resumes it when the list stops.
 */
public final class ScrollListener extends RecyclerView.OnScrollListener {

    public MainActivity activity;

    public ScrollListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (null == this.activity) return;
        //
        MGlideModule.setPaused(newState != RecyclerView.SCROLL_STATE_IDLE);
    }
}
