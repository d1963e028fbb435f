/*
 * Glide bitmap transformation that rotates landscape bitmaps by degrees and passes all other
 * bitmaps through unchanged.
 */
package app.vod.ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.annotation.NonNull;

import com.rendara.utils.MLog;

import java.security.MessageDigest;

public final class RotateTransformation extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation
{
    /**
     * A positive angle, so the rotation runs clockwise on screen.
     */
    public float degrees = 90.0f;

    /**
     * Rotates landscape bitmaps by {@link #degrees}; others are returned unchanged.
     */
    @Override
    public Bitmap transform(@NonNull com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight)
    {
        int srcWidth = toTransform.getWidth();
        int srcHeight = toTransform.getHeight();
        MLog.d("n", String.format("toTransform bitmap %dx%d", srcWidth, srcHeight));
        // Only strictly wider bitmaps rotate, so 1920x1080 becomes 1080x1920; square or portrait
        // input is left as is, and outWidth and outHeight are not used.
        if(srcWidth > srcHeight)
        {
            Matrix m = new Matrix();
            m.postRotate(this.degrees);
            // With filter set to true, the rotated copy is smoothed; the pool is not used for it.
            toTransform = Bitmap.createBitmap(toTransform, 0, 0, srcWidth, srcHeight, m, true);
        }
        return toTransform;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest digest) {

    }
}
