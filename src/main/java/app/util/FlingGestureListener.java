package app.util;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Watches the touches on a paged grid. A vertical fling towards the top of the list (finger moving
 * down) is onFlingUp, the other way onFlingDown; a fling to the left is onFlingLeft, and a long
 * press reports the item under the finger. The grid keeps its own touch handling.
 */
public abstract class FlingGestureListener implements RecyclerView.OnItemTouchListener {

    public RecyclerView recyclerView;
    public GestureState gestureState;
    public GestureDetector detector;

    public FlingGestureListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.gestureState = new GestureState(recyclerView, this);
        this.detector = new GestureDetector(recyclerView.getContext(), gestureState);
    }

    public abstract void onFlingUp();

    public abstract void onFlingDown();

    public abstract void onFlingLeft();

    public abstract void onLongPress(View view);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (gestureState != null) {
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
     * Turns detected gestures into the callback's calls for the target list.
     */
    public static final class GestureState extends GestureDetector.SimpleOnGestureListener {
        public RecyclerView target;
        public FlingGestureListener callback;

        public GestureState(RecyclerView target, FlingGestureListener callback) {
            this.target = target;
            this.callback = callback;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (callback == null) return false;
            if (Math.abs(velocityY) >= Math.abs(velocityX)) {
                if (velocityY > 0) {
                    callback.onFlingUp();
                } else {
                    callback.onFlingDown();
                }
            } else if (velocityX < 0) {
                callback.onFlingLeft();
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (callback == null || target == null) return;
            callback.onLongPress(target.findChildViewUnder(e.getX(), e.getY()));
        }
    }
}
