package app.view;

import android.view.View;

/**
 * Focus helper used by the posted focus tasks: it makes a view focusable (in touch mode too) or
 * not, and asks for focus when request is set.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * requestFocus returns false on an unfocusable view, so focusability is set first.
     */
    public static void setFocus(View view, boolean focusable, boolean request) {
        view.setFocusable(focusable);
        view.setFocusableInTouchMode(focusable);
        if (request) {
            view.requestFocus();
        }
    }

    public static void focus(View view, boolean focusable, boolean request) {
        setFocus(view, focusable, request);
    }
}
