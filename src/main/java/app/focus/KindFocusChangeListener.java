/*
 * Switches the main fragment's kind text to the kind text colour while the listened view has
 * focus, and back to white when it loses focus.
 */
package app.focus;

import android.view.View;

import com.android.skytv.mobile.R;

/**
 * Colours the main screen's kind text while it has focus.
 */
public final class KindFocusChangeListener implements View.OnFocusChangeListener {
    public final MainFragment fragment;

    public KindFocusChangeListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        fragment.kindText.setTextColor(fragment.getResources().getColor(hasFocus ? R.color.vod_main_kind_text_color : R.color.colorWhite));
    }
}
