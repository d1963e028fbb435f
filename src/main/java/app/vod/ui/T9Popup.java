/*
 * Builds a popup of five key labels, a center and four directions, for entering search text into a
 * SearchFragment with a D-pad. The key listener on the content view maps each D-pad key to one
 * label and highlights that direction through the background drawable. It then looks the label up
 * in the fragment's current key set and passes any match to the fragment's onKeyInput. Any
 * non-empty label also schedules message 41 to the fragment's handler after 300 ms.
 */
package app.vod.ui;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.android.skytv.mobile.R;
import com.rendara.utils.Utils;

import fragments.SearchFragment;
import helpers.UiHelper;

public final class T9Popup
{
    public PopupWindow popupWindow;

    public T9KeyListener keyListener;

    public View contentView;

    public SearchFragment fragment;

    /**
     * The listener relies on this fixed order: 0 center, 1 left, 2 up, 3 right, 4 down.
     */
    public TextView [] keyViews;

    /**
     * Pixel offsets from dimension resources, truncated to int.
     */
    public int offsetX;

    public int offsetY;

    public T9Popup(final SearchFragment _f)
    {
        super();
        final FragmentActivity activity = _f.c();
        this.fragment = _f;
        this.contentView = LayoutInflater.from(activity).inflate(R.layout.cr_vod_t9_window, null);
        Resources resources = this.fragment.getResources();
        this.offsetX = (int) resources.getDimension(R.dimen.cr_vod_t9_window_lOffset);
        this.offsetY = (int) resources.getDimension(R.dimen.cr_vod_t9_window_tOffset);
        this.keyViews = new TextView[5];
        this.keyViews[0] = this.contentView.findViewById(R.id.t9_center_v);
        this.keyViews[1] = this.contentView.findViewById(R.id.t9_left_v);
        this.keyViews[2] = this.contentView.findViewById(R.id.t9_up_v);
        this.keyViews[3] = this.contentView.findViewById(R.id.t9_right_v);
        this.keyViews[4] = this.contentView.findViewById(R.id.t9_down_v);

        this.contentView.setOnKeyListener(this.keyListener = new T9KeyListener(this));

        this.popupWindow = new PopupWindow(this.contentView, (int)resources.getDimension(R.dimen.cr_vod_t9_window_width), (int)resources.getDimension(R.dimen.cr_vod_t9_window_height));
        this.popupWindow.setTouchable(true);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // Posted rather than called directly, so adjustView runs later from the view's message
        // queue instead of during construction.
        this.contentView.post(new Runnable()
        {
            @Override
            public void run()
            {
                UiHelper.adjustView(contentView, true, true);
            }
        });
    }

    public static final class T9KeyListener implements View.OnKeyListener
    {
        public T9Popup popup;
        public T9KeyListener(@NonNull final T9Popup _p)
        {
            super();
            this.popup = _p;
        }

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event)
        {
            if(this.popup == null)
                return false;
            // Only key-down events act; the matching up events are ignored, so each press is
            // handled once.
            if(event.getAction() != KeyEvent.ACTION_DOWN)
                return false;
            String str = "";
            switch (keyCode)
            {
                case KeyEvent.KEYCODE_DPAD_UP:
                {
                    str = this.popup.keyViews[2].getText().toString();
                    this.popup.contentView.setBackgroundResource(R.drawable.bg_t9_up);
                    break;
                }

                case KeyEvent.KEYCODE_DPAD_LEFT:
                {
                    str = this.popup.keyViews[1].getText().toString();
                    this.popup.contentView.setBackgroundResource(R.drawable.bg_t9_left);
                    break;
                }

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                {
                    str = this.popup.keyViews[3].getText().toString();
                    this.popup.contentView.setBackgroundResource(R.drawable.bg_t9_right);
                    break;
                }

                case KeyEvent.KEYCODE_DPAD_DOWN:
                {
                    str = this.popup.keyViews[4].getText().toString();
                    // Down changes the background only when its label is non-empty, unlike the
                    // other directions.
                    if(!TextUtils.isEmpty(str))
                        this.popup.contentView.setBackgroundResource(R.drawable.bg_t9_down);
                    break;
                }

                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                {
                    str = this.popup.keyViews[0].getText().toString();
                    this.popup.contentView.setBackgroundResource(R.drawable.bg_t9_middle);
                    break;
                }

                default:
                    break;
            }
            // Keys outside the five, and directions with empty labels, leave str empty and do
            // nothing.
            if(!TextUtils.isEmpty(str))
            {
                // keyMode 0 selects primaryKeys and any other value selects secondaryKeys. The
                // first equal entry wins: if the up label equals primaryKeys[3], onKeyInput gets
                // index 3. With no equal entry no input is sent, but the message below is still
                // sent.
                final String [] strs = this.popup.fragment.keyMode == 0 ? this.popup.fragment.primaryKeys : this.popup.fragment.secondaryKeys;
                for(int i = 0, len = strs.length; i < len; i++)
                {
                    if(strs[i].equals(str))
                    {
                        this.popup.fragment.onKeyInput(null, str, i);
                        break;
                    }
                }
                Utils.sendMsg(this.popup.fragment.handler, 41, 300L);
                // Every path returns false, so the key event is never reported as consumed and the
                // view's default key handling still runs.
                return false;
            }
            return false;
        }
    }
}
