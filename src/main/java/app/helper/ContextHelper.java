package app.helper;

import android.view.View;

import app.view.ViewUtils;

/**
 * The focus helper under the name the newvod detail tasks use; see app.view.ViewUtils.
 */
public final class ContextHelper {

    private ContextHelper() {
    }

    public static void focus(View view, boolean focusable, boolean request) {
        ViewUtils.setFocus(view, focusable, request);
    }
}
