package app.focus;

import android.view.View;
import android.view.ViewTreeObserver;

/** Formats a description of each global focus change; the text is not used. */
public final class GlobalFocusLogger implements ViewTreeObserver.OnGlobalFocusChangeListener {

    @Override
    public final void onGlobalFocusChanged(View oldFocus, View newFocus) {
        // %s goes through String.valueOf, so a null view prints as null.
        String.format("onGlobalFocusChanged oldFocus=%s\nnewFocus=%s", oldFocus, newFocus);
    }
}
