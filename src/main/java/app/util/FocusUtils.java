package app.util;

import android.view.View;

import app.view.ViewUtils;

/**
 * The focus helper under the name the home fragment's tasks use; see app.view.ViewUtils.
 */
public final class FocusUtils {

    private FocusUtils() {
    }

    public static void focus(View view, boolean focusable, boolean request) {
        ViewUtils.setFocus(view, focusable, request);
    }
}
