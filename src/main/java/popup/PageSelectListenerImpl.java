package popup;

import android.os.Handler;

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
}
