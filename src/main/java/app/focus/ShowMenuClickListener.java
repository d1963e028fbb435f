package app.focus;

import android.view.View;

public final class ShowMenuClickListener implements View.OnClickListener {

    public final MainFragment fragment;

    public ShowMenuClickListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A click only opens the menu window. Nothing is reloaded here.
        fragment.showMenuWindow();
    }
}
