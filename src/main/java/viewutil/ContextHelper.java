package viewutil;

import android.view.View;

/**
 * Focus helpers for views.
 */
public final class ContextHelper {

    /**
     * Makes the view focusable (also in touch mode) or not, and optionally requests the focus.
     */
    public static void moveFocus(View view, boolean focusable, boolean requestFocus) {
        if (null == view) return;
        //
        view.setFocusable(focusable);
        view.setFocusableInTouchMode(focusable);
        if (requestFocus) {
            view.requestFocus();
        }
    }
}
