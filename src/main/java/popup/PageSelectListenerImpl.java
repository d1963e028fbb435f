package popup;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import listener.PageSelectListener;

/**
 * 选页Listener
 */
public final class PageSelectListenerImpl implements PageSelectListener {
    /**
     * Handler passed in by PageJumpDialog for page selections.
     */
    public final Handler handler;

    public PageSelectListenerImpl(Handler handler) { this.handler = handler; }

    /**
     * Sends message 60 with the picked page under "jump_page_no"; the screen loads that page and
     * closes the dialog.
     */
    @Override
    public void onPageSelected(int page) {
        if (handler == null) return;
        Message msg = handler.obtainMessage(60);
        Bundle data = new Bundle();
        data.putInt("jump_page_no", page);
        msg.setData(data);
        handler.sendMessage(msg);
    }
}
