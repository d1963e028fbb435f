package ui;

import android.view.View;

import util.ViewUtils;

/**
 * The focus helper under the name the go T9 window uses; see util.ViewUtils.setFocus.
 */
public final class UiHelper {

    private UiHelper() {
    }

    public static void adjustView(View view, boolean focusable, boolean request) {
        ViewUtils.setFocus(view, focusable, request);
    }
}
