package popup;

import android.view.View;
import android.widget.PopupWindow;

import app.vod.ui3.IntroPopup;

/**
 * Dismissal of the intro popup; action 1 gives the focus back to the anchor view.
 */
public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public IntroPopup owner;
    public View anchor;
    public int action;

    public PopupDismissListener(IntroPopup owner, View anchor, int action) {
        this.owner = owner;
        this.anchor = anchor;
        this.action = action;
    }

    @Override
    public void onDismiss() {
        if (action == 1 && anchor != null) anchor.requestFocus();
        anchor = null;
        owner = null;
    }
}
