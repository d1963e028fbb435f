package popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;

import com.android.skytv.mobile.R;

import java.lang.reflect.Field;

/**
 * Dialog that, on API 28 only, sets the window focus flag through reflection before each key event
 * is dispatched.
 */
public class KeyboardDialog extends Dialog {
    @Override
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // On Android 9 (API 28) the window focus flag is forced on before keys are dispatched.
        if (Build.VERSION_CODES.P == Build.VERSION.SDK_INT) {
            try {
                // Get the window decor view.
                final View decorView = getWindow().getDecorView();

                // Get the parent of the decor view.
                final ViewParent parentOfDecorView = decorView.getParent();

                // Get the AttachInfo field of the parent of the decor view.
                final Field attachInfoField = parentOfDecorView.getClass().getDeclaredField("mAttachInfo");
                // Reads hidden framework fields by name. If one is missing or inaccessible, the
                // exception is only logged.
                attachInfoField.setAccessible(true);
                // Retrieve the AttachInfo Object.
                final Object attachInfo = attachInfoField.get(parentOfDecorView);

                // Get the window focus field & set it accessible.
                final Field hasWindowFocusField = attachInfo.getClass().getDeclaredField("mHasWindowFocus");
                hasWindowFocusField.setAccessible(true);
                hasWindowFocusField.set(attachInfo, true);
                // Retrieve the "mHasWindowFocus" value. Actually we don't use it.
                boolean hasWindowFocus = (Boolean) hasWindowFocusField.get(attachInfo);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached on every path, so the workaround never swallows a key event.
        return super.dispatchKeyEvent(keyEvent);
    }

    public KeyboardDialog(Context context) {
        super(context, R.style.KeyBoardDialog);
    }
}
