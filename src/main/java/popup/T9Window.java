/*
 * Shows a five-key T9 pad over a search fragment and feeds D-pad presses to it. The constructor
 * inflates the pad, stores its five labels in digitViews and puts a key listener on the content
 * view. On a key down, the listener takes the label for that direction and shows the matching
 * highlighted background. It then looks the label up in the owner's pinyin or zhuyin key table,
 * passes the first match to handleKeyInput and notifies the owner's handler.
 */
package popup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.skytv.mobile.R;
import com.rendara.utils.Utils;

import app.focus.SearchResultFragment;
import ui.UiHelper;

public final class T9Window {
    public PopupWindow popupWindow;
    public SearchResultFragment owner;
    public View contentView;
    /**
     * The index order is fixed as 0 center, 1 left, 2 up, 3 right and 4 down, and the key listener
     * depends on it.
     */
    public TextView[] digitViews;
    public T9KeyListener keyListener;
    /**
     * Pixel offsets read from dimension resources when the window is built.
     */
    public int offsetX, offsetY;

    public T9Window(SearchResultFragment owner) {
        Context context = owner.getActivity();
        this.owner = owner;
        contentView = LayoutInflater.from(context).inflate(R.layout.go_t9_window, null);
        offsetX = (int) context.getResources().getDimension(R.dimen.t9_window_lOffset);
        offsetY = (int) context.getResources().getDimension(R.dimen.t9_window_tOffset);
        digitViews = new TextView[5];
        digitViews[0] = (TextView) contentView.findViewById(R.id.t9_center_v);
        digitViews[1] = (TextView) contentView.findViewById(R.id.t9_left_v);
        digitViews[2] = (TextView) contentView.findViewById(R.id.t9_up_v);
        digitViews[3] = (TextView) contentView.findViewById(R.id.t9_right_v);
        digitViews[4] = (TextView) contentView.findViewById(R.id.t9_down_v);

        keyListener = new T9KeyListener(this);
        contentView.setOnKeyListener(keyListener);
        Resources resources = owner.getResources();
        int width = (int) resources.getDimension(R.dimen.t9_window_width);
        int height = (int) resources.getDimension(R.dimen.t9_window_height);
        // Fixed width and height come from dimensions; focusable is needed for the content view to
        // receive the key events the listener handles.
        popupWindow = new PopupWindow(contentView, width, height);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Posted, so adjustView runs on a later pass of the UI thread after the constructor
        // returns.
        contentView.post(new Runnable() {
            @Override
            public final void run() {
                UiHelper.adjustView(contentView, true, true);
            }
        });
    }

    public static final class T9KeyListener implements View.OnKeyListener {
        public T9Window window;

        public T9KeyListener(T9Window window) {
            this.window = window;
        }

        @Override
        public final boolean onKey(View view, int keyCode, KeyEvent event) {
            if (window == null) return false;
            // Only key-down is handled, so each press acts once; returning false on every path
            // also leaves each event to default handling.
            if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
            // Stays empty for unhandled keys, so nothing is looked up or sent for them.
            String digitString = "";
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    digitString = window.digitViews[0].getText().toString();
                    window.contentView.setBackgroundResource(R.drawable.bg_t9_middle);
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    digitString = window.digitViews[1].getText().toString();
                    window.contentView.setBackgroundResource(R.drawable.bg_t9_left);
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    digitString = window.digitViews[2].getText().toString();
                    window.contentView.setBackgroundResource(R.drawable.bg_t9_up);
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    digitString = window.digitViews[3].getText().toString();
                    window.contentView.setBackgroundResource(R.drawable.bg_t9_right);
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    digitString = window.digitViews[4].getText().toString();
                    // Down alone changes the background only when its label has text, so an empty
                    // down key keeps the previous highlight.
                    if (!TextUtils.isEmpty(digitString)) window.contentView.setBackgroundResource(R.drawable.bg_t9_down);
                    break;
                default:
                    break;
            }

            if (!TextUtils.isEmpty(digitString)) {
                // An inputType of 0 searches pinyinKeys and any other value searches zhuyinKeys. Only
                // the first matching index is passed on.
                String[] arr = window.owner.inputType == 0 ? window.owner.pinyinKeys : window.owner.zhuyinKeys;
                // Example: with inputType 0, pinyinKeys of {"a","b","b"} and a label of "b",
                // handleKeyInput receives index 1 only.
                int length = arr.length;
                for (int i = 0; i < length; ++i) {
                    String string = arr[i];
                    if (string.equals(digitString)) {
                        window.owner.handleKeyInput(null, digitString, i);
                        break;
                    }
                }
                // Sent for every non-empty label, even one that matches no key in the table.
                Utils.sendMsg(window.owner.handler, 14, 300L);
            }

            return false;
        }
    }
}
