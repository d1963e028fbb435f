package helpers;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Focus and toast helpers of the newvod screens.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /** See ContextHelper.setFocusState. */
    public static void setFocusState(View view, boolean focusable, boolean requestFocus) {
        ContextHelper.setFocusState(view, focusable, requestFocus);
    }

    /** See ContextHelper.setFocusState. */
    public static void applyFocus(View view, boolean focusable, boolean requestFocus) {
        ContextHelper.setFocusState(view, focusable, requestFocus);
    }

    /**
     * Shows a short toast with the given gravity, offsets and text size in pixels. Nothing is shown
     * without an activity or a text.
     */
    public static void showToast(Activity activity, String text, int gravity, int xOffset, int yOffset, int textSizePx) {
        if (activity == null || text == null) return;
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        Toast toast = new Toast(activity);
        toast.setView(view);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
