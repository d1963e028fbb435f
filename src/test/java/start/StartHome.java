package start;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.renbevia.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowInstrumentation;

import stubserver.StubServer;
import support.Screen;

/**
 * The start command (see README): plays the host's part. It starts the stand-in server, launches the home as the
 * launcher would, delivers the key presses of -Dkeys (e.g. DPAD_DOWN,DPAD_CENTER,BACK,1) to the window on top, and
 * writes what the screen shows to target/screen.png and target/screen.txt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class StartHome {

    @Test
    public void start() throws Exception {
        StubServer server = Screen.startServer(Integer.getInteger("skytv.port", 0));
        try {
            // A TV has no touch screen: its windows are never in touch mode, so the remote moves the focus.
            ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
            Screen.settle(Long.getLong("skytv.wait", 3000));
            for (String key : System.getProperty("keys", "").split("[, ]+")) {
                if (!key.isEmpty()) Screen.press(activity, key);
            }
            Screen.settle(1000);
            writeScreen(activity);
        } finally {
            server.stop();
        }
    }

    static void writeScreen(MainActivity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        StringBuilder texts = new StringBuilder();
        for (View window : Screen.windows(activity)) {
            canvas.save();
            if (window != decor) canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
            texts.append(Screen.texts(window));
        }
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter out = new PrintWriter("target/screen.txt", "UTF-8")) {
            out.print(texts);
        }
        System.out.println("=== the screen (target/screen.png) shows:\n" + texts);
    }
}
