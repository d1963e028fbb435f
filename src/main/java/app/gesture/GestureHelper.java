/*
 * Wraps one GestureDetector built for the activity and listener; touch events passed to onEvent
 * reach the listener's callbacks.
 */
package app.gesture;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Feeds touch events to a gesture listener.
 */
public final class GestureHelper {

    public final GestureDetector detector;

    public GestureHelper(Activity activity, GestureDetector.OnGestureListener listener) {
        detector = new GestureDetector(activity, listener);
    }

    public boolean onEvent(MotionEvent event) {
        // Returns whether the detector consumed the event.
        return detector.onTouchEvent(event);
    }
}
