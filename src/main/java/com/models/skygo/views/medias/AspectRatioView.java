/*
 * Sizes a SurfaceView inside the space its parent offers, by a rule chosen with setAspectRatio.
 * setAspectRatio and setVideoSize store their values and call requestLayout. onMeasure then takes
 * the largest box of the chosen ratio that fits the offered width and height, or all of the space
 * when filling or when the video ratio is not yet known.
 */
package com.models.skygo.views.medias;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

/**
 * The surface the go video view draws into, measured to the chosen aspect rule: 0 fit inside the
 * parent keeping the video's ratio, 3 fill the parent, 4 fit a 16:9 box, 5 fit a 4:3 box.
 */
public final class AspectRatioView extends SurfaceView {

    public static final int AR_ASPECT_FIT_PARENT = 0;
    public static final int AR_MATCH_PARENT = 3;
    public static final int AR_16_9_FIT_PARENT = 4;
    public static final int AR_4_3_FIT_PARENT = 5;

    public int aspectRatio = AR_ASPECT_FIT_PARENT;
    public int videoWidth, videoHeight;

    public AspectRatioView(Context context) {
        super(context);
    }

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public void setVideoSize(int width, int height) {
        // Sizes that are non-positive or unchanged are ignored, which avoids a needless layout
        // pass.
        if (width > 0 && height > 0 && (width != videoWidth || height != videoHeight)) {
            videoWidth = width;
            videoHeight = height;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        float ratio;
        switch (aspectRatio) {
            case AR_MATCH_PARENT:
                setMeasuredDimension(width, height);
                return;
            case AR_16_9_FIT_PARENT:
                ratio = 16f / 9f;
                break;
            case AR_4_3_FIT_PARENT:
                ratio = 4f / 3f;
                break;
            default:
                // Until a video size arrives, the view takes all of the offered space.
                if (videoWidth <= 0 || videoHeight <= 0) {
                    setMeasuredDimension(width, height);
                    return;
                }
                ratio = (float) videoWidth / videoHeight;
                break;
        }
        if (width <= 0 || height <= 0) {
            setMeasuredDimension(width, height);
        } else if ((float) width / height > ratio) {
            setMeasuredDimension((int) (height * ratio), height);
        } else {
            // Otherwise width fits. For example, 1080x1920 with 16:9 gives a height of (int)(1080
            // / 1.778) = 607.
            setMeasuredDimension(width, (int) (width / ratio));
        }
    }
}
