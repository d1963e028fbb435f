package callback;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renbevia.MainActivity;

/**
 * Posted by the home handler after the top kinds arrive. Mode 0 focuses the live button, mode 1
 * the first item of the top kind list.
 */
public final class ViewRunnable implements Runnable {

    public MainActivity.MainHandler handler;

    public final int mode;

    public ViewRunnable(MainActivity.MainHandler handler, int mode) {
        this.handler = handler;
        this.mode = mode;
    }

    @Override
    public void run() {
        MainActivity activity = this.handler.activity;
        if (null == activity) return;
        //
        switch (this.mode) {
            case 0:
                MainActivity.requestLiveFocus(activity);
                break;
            case 1: {
                RecyclerView topRv = MainActivity.getTopRv(activity);
                View first = null == topRv.getLayoutManager() ? null : topRv.getLayoutManager().findViewByPosition(0);
                if (null != first) {
                    first.requestFocus();
                } else {
                    topRv.requestFocus();
                }
            }
            break;
            default:
                break;
        }
    }
}
