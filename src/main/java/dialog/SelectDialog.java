package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.android.skytv.mobile.R;
import com.renbevia.MainActivity;

/**
 * Lets the home open the other live and VOD screens (cr_live, cr_vod). A choice closes the dialog
 * and is handled by MainActivity.openOtherPage.
 */
public final class SelectDialog extends Dialog implements View.OnClickListener {

    public MainActivity activity;

    public SelectDialog(Context context) {
        super(context, R.style.Dialog);
        this.activity = context instanceof MainActivity ? (MainActivity) context : null;
        setContentView(R.layout.select_dialog_layout);
        View liveView = findViewById(R.id.cr_live);
        View vodView = findViewById(R.id.cr_vod);
        liveView.setOnClickListener(this);
        vodView.setOnClickListener(this);
        liveView.requestFocus();
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (null != this.activity) {
            this.activity.openOtherPage(v);
        }
    }
}
