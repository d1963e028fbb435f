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
        // Any open loading dialog is dismissed and dropped first, so only one is shown at a time.
        if (fragment.loadingDialog != null){
            fragment.loadingDialog.dismiss();
            fragment.loadingDialog = null;
        }
        fragment.loadingDialog = new PageJumpDialog(fragment.requireActivity(),fragment.currentKind,fragment.messageHandler);
        fragment.loadingDialog.show();
    }
}
