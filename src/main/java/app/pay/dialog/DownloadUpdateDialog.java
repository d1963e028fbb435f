/*
 * Non-cancelable dialog shown after an update download, offering to install the file or back out.
 * The constructor inflates the layout, fills in the tip text only when one is given, and routes
 * both buttons to one ButtonClickHandler, which tells them apart by view id. The caller must
 * assign downloadFile before Install is pressed, because the handler reads it at click time.
 * onStop detaches the handler and drops the button and context references.
 */
package app.pay.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.skytv.mobile.R;
import com.rendara.utils.Utils;
import com.renbevia.MainActivity;
import com.utils.AppMain;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 下载升级后显示安装或着取消的对话框
 */
public final class DownloadUpdateDialog extends BaseDialog {

	public Context context = null;

	public Button installButton = null;

	public Button cancelButton = null;

	public ButtonClickHandler clickListener = null;

	public File downloadFile = null;

	/**
	 * @param context
	 * @param tips 提示信息
	 */
	public DownloadUpdateDialog(Context context, String tips) {
		super(context, R.style.Dialog);
		setContentView(R.layout.download_update_view);
		this.context = context;
		this.setCancelable(false);
		this.clickListener = new ButtonClickHandler(this);
		// A null or empty tips leaves the text that the layout itself defines.
		if(!TextUtils.isEmpty(tips)){
			TextView tipsView =  (TextView) findViewById(R.id.download_update_tips);
			tipsView.setText(tips);
		}
		installButton = (Button) findViewById(R.id.download_update_install);
		cancelButton = (Button) findViewById(R.id.download_update_cancel);
		installButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
	}

	public static final class ButtonClickHandler implements View.OnClickListener{

		/**
		 * The dialog is held weakly, so this listener on the buttons does not keep the dialog
		 * reachable; once it is collected, onClick returns without acting.
		 */
		public final WeakReference<DownloadUpdateDialog> dialogRef;

		public ButtonClickHandler(DownloadUpdateDialog dialog) {
			this.dialogRef = new WeakReference<>(dialog);
		}

		@Override
		public void onClick(View v) {
			final DownloadUpdateDialog dialog = this.dialogRef.get();
			if(dialog == null){
				return;
			}
			int id = v.getId();
			switch(id){
			case R.id.download_update_install:
				File downloadFile = dialog.downloadFile;
				// The install goes through the application context and the app's file-provider
				// authority, using whatever File the dialog holds at this moment.
				Utils.installApk(AppMain.ctx(), "com.android.skytv.mobile.fileprovider", downloadFile);
				break;

			case R.id.download_update_cancel:
				Context context = dialog.context;
				// Only a MainActivity context receives the back press. With any other context,
				// Cancel just dismisses.
				if(context != null && context instanceof MainActivity){
					((MainActivity)context).onBackPressed();
				}
				dialog.dismiss();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// The listeners are cleared before the fields are nulled, so the buttons drop their last
		// reference to the handler.
		clickListener = null;
		installButton.setOnClickListener(null);
		cancelButton.setOnClickListener(null);
		cancelButton = null;
		installButton = null;
		context = null;
	}
}
