package helpers;

import android.view.View;

import java.util.Locale;

/**
 * View and text helpers of the newvod screens.
 */
public final class ContextHelper {

    private ContextHelper() {
    }

    /**
     * Makes a view (un)focusable, also in touch mode, and optionally requests focus for it.
     */
    public static void setFocusState(View view, boolean focusable, boolean requestFocus) {
        if (view == null) return;
        view.setFocusable(focusable);
        view.setFocusableInTouchMode(focusable);
        if (requestFocus) view.requestFocus();
    }

    /** Same as setFocusState. */
    public static void changeFocus(View view, boolean focusable, boolean requestFocus) {
        setFocusState(view, focusable, requestFocus);
    }

    /** Formats seconds as hh:mm:ss; negative values count as 0. */
    public static String formatTime(int seconds) {
        if (seconds < 0) seconds = 0;
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
