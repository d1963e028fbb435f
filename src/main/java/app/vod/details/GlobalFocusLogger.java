/*
 * Global focus listener for a view tree; it formats the old and new focused views into a message
 * on each change.
 */
package app.vod.details;

import android.view.View;
import android.view.ViewTreeObserver;

public final class GlobalFocusLogger implements ViewTreeObserver.OnGlobalFocusChangeListener {
    @Override
    public final void onGlobalFocusChanged(final View oldFocus, final View newFocus) {
        String.format("onGlobalFocusChanged oldFocus=%s\nnewFocus=%s", oldFocus, newFocus);
    }
}
