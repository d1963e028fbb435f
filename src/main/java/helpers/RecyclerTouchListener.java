/*
 * Once added with addOnItemTouchListener, it feeds every intercepted event to a GestureDetector,
 * which calls the four abstract methods that subclasses implement. release unregisters it and
 * drops the view reference.
 */
package helpers;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Touch listener of a RecyclerView that turns taps on an item and vertical or leftward flings into
 * calls. The RecyclerView still receives every event.
 */
public abstract class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
    public RecyclerView recyclerView;
    public GestureDetector detector;

    public RecyclerTouchListener(RecyclerView rv) {
        recyclerView = rv;
        detector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                RecyclerView list = recyclerView;
                // After release the list is null, so a late tap is ignored. A tap between items
                // finds no child.
                View child = list == null ? null : list.findChildViewUnder(e.getX(), e.getY());
                if (child != null) onItemTap(child);
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The detector may pass a null first event when it did not see the down event.
                if (e1 == null || e2 == null) return false;
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // The larger axis decides: with dx -40 and dy -120 the fling is vertical and,
                // since dy < 0, onFlingDown runs. A mainly rightward fling calls nothing.
                if (Math.abs(dy) > Math.abs(dx)) {
                    // A finger moving up shows the next page, as the down key does.
                    if (dy < 0) onFlingDown();
                    else onFlingUp();
                } else if (dx < 0) {
                    onFlingLeft();
                }
                return false;
            }
        });
    }

    public abstract void onItemTap(View view);

    public abstract void onFlingUp();

    public abstract void onFlingDown();

    public abstract void onFlingLeft();

    public void release() {
        if (recyclerView != null) recyclerView.removeOnItemTouchListener(this);
        recyclerView = null;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Returning false never claims the gesture, so the list still scrolls and clicks. For the
        // same reason onTouchEvent below is not called.
        detector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
