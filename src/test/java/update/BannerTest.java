/*
 * Checks that the home's banner first shows its built-in default image and, after sign-in, one of
 * the three images served from the data folder. Images are told apart by one sampled pixel colour.
 * Each served PNG and the default drawable are decoded and sampled first; then the view's current
 * drawable is rendered and sampled the same way. Native graphics mode is what makes drawing put
 * real pixels into the bitmaps.
 */
package update;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.android.skytv.mobile.R;
import com.renbevia.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;
import support.Screen;

/** The banner shows its default image, then the images whose urls the sign-in brings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class BannerTest {

    @Test
    public void bannerShowsTheServedImages() throws Exception {
        List<Integer> served = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            byte[] png = Home.data("static/banner/banner" + i + ".png");
            served.add(sample(BitmapFactory.decodeByteArray(png, 0, png.length)));
        }
        StubServer server = Screen.startServer(0);
        try {
            MainActivity activity = Home.start();
            // The banner's first child is the single ImageView that every page is loaded into.
            ImageView page = (ImageView) MainActivity.getXBanner(activity).getChildAt(0);
            int def = sample(BitmapFactory.decodeResource(activity.getResources(), R.drawable.home_def_ad));
            assertTrue("default image", Screen.settleUntil(10000, () -> shown(page) == def));
            Home.signIn(activity, 30);
            assertTrue("served image", Screen.settleUntil(30000, () -> served.contains(shown(page))));
        } finally {
            server.stop();
        }
    }

    /** The colour left of the middle, off the default image's label. */
    private static int sample(Bitmap bitmap) {
        // The sample is taken at (width/8, height/2) of each bitmap, so a 64×24 render is sampled
        // at (8, 12). A full-size image and the small render only match if the colour at that spot
        // is flat.
        return bitmap.getPixel(bitmap.getWidth() / 8, bitmap.getHeight() / 2);
    }

    /** The sampled colour of the image the view shows, 0 when it shows none. */
    private static int shown(ImageView view) {
        Drawable drawable = view.getDrawable();
        if (drawable == null) return 0;
        // Draws a fresh copy taken from the constant state, so the setBounds below does not resize
        // the drawable that the view itself shows.
        if (drawable.getConstantState() != null) drawable = drawable.getConstantState().newDrawable();
        Bitmap bitmap = Bitmap.createBitmap(64, 24, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 64, 24);
        drawable.draw(new Canvas(bitmap));
        return sample(bitmap);
    }
}
