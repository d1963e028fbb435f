/*
 * Glide transformation that turns landscape bitmaps by rotationDegrees, 90 by default, and returns
 * portrait or square ones unchanged.
 */
package popup;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.rendara.utils.MLog;

import java.security.MessageDigest;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public final class RotateTransformation extends BitmapTransformation {

    public float rotationDegrees = 90.F;

    @Override
    public final Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        MLog.d("e0", String.format("toTransform bitmap %dx%d", width, height));
        // Example: a 1920x1080 bitmap becomes a new 1080x1920 one, while a 1080x1920 or 500x500
        // bitmap is returned as it came. Filtering is on, which smooths the rotated pixels.
        if (width > height) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotationDegrees);
            return Bitmap.createBitmap(toTransform, 0, 0, width, height, matrix, true);
        }
        return toTransform;
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {

    }
}
