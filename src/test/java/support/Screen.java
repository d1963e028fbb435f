package support;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.skytv.mobile.R;
import com.rendara.data.UsrInfo;
import com.renbevia.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.pay.dialog.PayRegOpDialog;
import stubserver.StubServer;

/** What the host does for the start command and the tests: the stand-in server, time passing, keys, the screen. */
public final class Screen {
    private Screen() {}

    /** The stand-in's account (accounts.json): the register dialog adds the device suffix _tv to the typed id. */
    public static final String ID = "10001", ACCOUNT = ID + "_tv", PASSWORD = "246810";

    /** Starts the stand-in server on a free port and points the code's server addresses at it (skytv.server). */
    public static StubServer startServer(int port) throws Exception {
        StubServer server = StubServer.start(port);
        System.setProperty("skytv.server", "http://127.0.0.1:" + server.port());
        return server;
    }

    /**
     * Marks the account paid for the given days on the stand-in and, when the home asks for it (once a JVM), signs in
     * through its register dialog as a user does; returns once the account is known.
     */
    public static void signIn(MainActivity home, int paidDays) {
        StubServer.markPaid(ACCOUNT, paidDays);
        assertTrue("register dialog", settleUntil(60000, () -> UsrInfo.Ins().isInfoOK()
                || MainActivity.getPayRegOpDialog(home) != null && MainActivity.getPayRegOpDialog(home).isShowing()));
        PayRegOpDialog dialog = MainActivity.getPayRegOpDialog(home);
        if (dialog != null) {
            dialog.devIdInput.setText(ID);
            dialog.devPsInput.setText(PASSWORD);
            dialog.findViewById(R.id.pay_reg_op_ok_v).performClick();
        }
        assertTrue("signed in", settleUntil(60000, () -> UsrInfo.Ins().isInfoOK()));
    }

    /** Lets the main looper and the app's worker threads run for about the given time. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try { Thread.sleep(25); } catch (InterruptedException e) { return; }
        } while (System.currentTimeMillis() < end);
    }

    /** Runs until the condition holds or the time is up; says whether it held. */
    public static boolean settleUntil(long millis, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            settle(50);
            if (condition.getAsBoolean()) return true;
        }
        return condition.getAsBoolean();
    }

    /** The decor views of the windows that show, bottom first: the activity, dialogs, then a popup. */
    public static List<View> windows(Activity activity) {
        List<View> list = new ArrayList<>();
        list.add(activity.getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && ownerOf(dialog.getContext()) == activity) list.add(dialog.getWindow().getDecorView());
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) list.add(popup.getContentView().getRootView());
        return list;
    }

    private static Activity ownerOf(android.content.Context context) {
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    public static View topWindow(Activity activity) {
        List<View> list = windows(activity);
        return list.get(list.size() - 1);
    }

    /** Presses the named keys (DPAD_DOWN, DPAD_CENTER, BACK, 1, ...) on the window on top, as the remote does. */
    public static void press(Activity activity, String... keys) {
        for (String key : keys) {
            int code = KeyEvent.keyCodeFromString(key.startsWith("KEYCODE_") ? key : "KEYCODE_" + key);
            View top = topWindow(activity);
            int direction = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                    : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
            // As the view root does: an arrow in a window with nothing focused gives the window its default focus.
            if (direction != 0 && top.findFocus() == null && top.restoreDefaultFocus()) {
                settle(300);
                continue;
            }
            boolean handled = top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            // As the window's view root does: an arrow key that no view handled moves the focus.
            View focused = top.findFocus();
            if (!handled && direction != 0 && focused != null) {
                View next = focused.focusSearch(direction);
                if (next != null) next.requestFocus(direction);
            }
            settle(300);
        }
    }

    /** The texts a person sees in the window, one a line. */
    public static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        collect(view, texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) texts.append(text).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
