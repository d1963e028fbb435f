package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renbevia.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * The start command (see README): plays the host's part. It starts the stand-in server, launches the home as the
 * launcher would, delivers the key presses of -Dkeys (e.g. DPAD_DOWN,DPAD_CENTER,BACK,1) to the window on top, and
 * writes what the screen shows to target/screen.png and target/screen.txt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartHome {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(Integer.getInteger("skytv.port", 0));
        System.setProperty("skytv.server", "http://127.0.0.1:" + server.port());
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
            MainActivity activity = controller.get();
            settle(Long.getLong("skytv.wait", 3000));
            for (String key : System.getProperty("keys", "").split("[, ]+")) {
                if (key.isEmpty()) continue;
                int code = KeyEvent.keyCodeFromString(key.startsWith("KEYCODE_") ? key : "KEYCODE_" + key);
                View top = topWindow(activity);
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                settle(1000);
            }
            writeScreen(activity);
        } finally {
            server.stop();
        }
    }

    /** Runs the main looper while background work (network, database) finishes, for about the given time. */
    static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            SystemClock.sleep(0);
            try { Thread.sleep(50); } catch (InterruptedException e) { return; }
        }
    }

    /** The decor views of the windows that show, bottom first: the activity, then a dialog, then a popup. */
    static List<View> windows(MainActivity activity) {
        List<View> list = new ArrayList<>();
        list.add(activity.getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) list.add(dialog.getWindow().getDecorView());
        }
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) list.add(popup.getContentView().getRootView());
        return list;
    }

    static View topWindow(MainActivity activity) {
        List<View> list = windows(activity);
        return list.get(list.size() - 1);
    }

    static void writeScreen(MainActivity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int width = Math.max(decor.getWidth(), 1), height = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        StringBuilder texts = new StringBuilder();
        for (View window : windows(activity)) {
            int[] at = new int[2];
            window.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(window == decor ? 0 : (width - window.getWidth()) / 2f, window == decor ? 0 : (height - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
            collectTexts(window, texts);
        }
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter out = new PrintWriter("target/screen.txt", "UTF-8")) {
            out.print(texts);
        }
        System.out.println("=== screen (target/screen.png) shows:\n" + texts);
    }

    static void collectTexts(View view, StringBuilder texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) texts.append(text).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }
}
