package util;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Watches the touches on a paged grid of the go favourites and search screens. A touch on an item
 * reports it (onItemTouched, onFlingChild); a vertical fling towards the top of the list (finger
 * moving down) is onFlingUp and onPreviousPage, the other way onFlingDown and onNextPage; the
 * gesture then ends with onFlingEnd and onGestureEnd. The grid keeps its own touch handling.
 */
public abstract class FlingGestureListener implements RecyclerView.OnItemTouchListener {

    public RecyclerView view;
    public GestureHelper helper;
    public GestureDetector detector;

    public FlingGestureListener(RecyclerView view) {
        this.view = view;
        this.helper = new GestureHelper(this, view);
        this.detector = new GestureDetector(view.getContext(), helper);
    }

    public void onFlingUp() {
    }

    public void onFlingDown() {
    }

    public void onPreviousPage() {
    }

    public void onNextPage() {
    }

    public void onGestureEnd() {
    }

    public void onFlingEnd() {
    }

    public void onItemTouched(View item) {
    }

    public void onFlingChild(View item) {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (helper != null) {
            detector.onTouchEvent(e);
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * Turns detected gestures into the listener's calls for the watched list.
     */
    public static final class GestureHelper extends GestureDetector.SimpleOnGestureListener {
        public FlingGestureListener listener;
        public RecyclerView view;

        public GestureHelper(FlingGestureListener listener, RecyclerView view) {
            this.listener = listener;
            this.view = view;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            if (listener != null && view != null) {
                View child = view.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    listener.onItemTouched(child);
                    listener.onFlingChild(child);
                }
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (listener == null) return false;
            if (Math.abs(velocityY) >= Math.abs(velocityX)) {
                if (velocityY > 0) {
                    listener.onFlingUp();
                    listener.onPreviousPage();
                } else {
                    listener.onFlingDown();
                    listener.onNextPage();
                }
            }
            listener.onFlingEnd();
            listener.onGestureEnd();
            return true;
        }
    }
}
