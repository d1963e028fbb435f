package app.focus;

import android.view.View;

import popup.PageJumpDialog;

public final class DialogClickListener implements View.OnClickListener {

    public final MainFragment fragment;

    public DialogClickListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Any open page jump dialog is dismissed and dropped first, so only one is shown at a time.
        if (fragment.pageJumpDialog != null){
            fragment.pageJumpDialog.dismiss();
            fragment.pageJumpDialog = null;
        }
        fragment.pageJumpDialog = new PageJumpDialog(fragment.requireActivity(),fragment.currentKind,fragment.messageHandler);
        fragment.pageJumpDialog.show();
    }
}
