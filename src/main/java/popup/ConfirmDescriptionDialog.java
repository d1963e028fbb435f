/*
 * Asks whether to install an update. It shows a description, installs the given APK file on OK and
 * ends the process on cancel. Callers set description and apkFile before the dialog is first
 * shown, because onCreate reads description then and the OK handler reads apkFile.
 */
package popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.skytv.mobile.R;
import com.rendara.utils.Utils;

import java.io.File;

public final class ConfirmDescriptionDialog extends Dialog {
    public Context context;
    public Button okButton, cancelButton;
    public TextView descriptionView;
    public String description;
    public File apkFile;

    public ConfirmDescriptionDialog(Context context) {
        super(context, R.style.updatewindow);
        this.context = context;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.go_confirmwindowfordescription);
        okButton = (Button) findViewById(R.id.ok);
        cancelButton = (Button) findViewById(R.id.cancel);
        descriptionView = (TextView) findViewById(R.id.updateDes);

        // When description is null or empty, the text stays empty and the check below puts the
        // update_or_not string in its place.
        descriptionView.setText(description);
        if (!TextUtils.isEmpty(description)) {
            descriptionView.setText(description);
        }

        if (TextUtils.isEmpty(descriptionView.getText())) {
            descriptionView.setText(context.getString(R.string.update_or_not));
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Installs through the app's FileProvider authority and leaves the dialog open.
                Utils.installApk(context, "com.android.skytv.mobile.fileprovider", apkFile);
            }
        });
        // A new ExitClickListener is made here instead of the shared INSTANCE; either way, cancel
        // ends the process.
        cancelButton.setOnClickListener(new ExitClickListener());
    }
}
