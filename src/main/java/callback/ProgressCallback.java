package callback;

import android.app.Dialog;
import android.widget.ProgressBar;

import com.renbevia.MainActivity;

import java.io.File;

/**
 * Progress of MainActivity.downloadVod: moves the bar in whole percents and closes the dialog when
 * the download ends. Called on the download thread; the views are changed on the UI thread.
 */
public final class ProgressCallback {

    public MainActivity activity;

    public ProgressBar progressBar;

    public Dialog dialog;

    public ProgressCallback(MainActivity activity, ProgressBar progressBar, Dialog dialog) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.dialog = dialog;
    }

    public void onProgress(long bytesRead, long contentLength) {
        if (null == this.activity || contentLength <= 0) return;
        //
        final int percent = (int) (bytesRead * 100 / contentLength);
        if (percent == MainActivity.getCurrentProcess(this.activity)) return;
        //
        MainActivity.setCurrentProcess(this.activity, percent);
        final ProgressBar bar = this.progressBar;
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bar.setProgress(percent);
            }
        });
    }

    /**
     * file is the saved file, or null when the download failed.
     */
    public void onComplete(File file) {
        final MainActivity activity = this.activity;
        final Dialog dialog = this.dialog;
        if (null == activity) return;
        //
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        this.activity = null;
        this.progressBar = null;
        this.dialog = null;
    }
}
