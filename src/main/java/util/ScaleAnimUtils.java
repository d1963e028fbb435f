package util;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;

/**
 * One shared scale animator for the home's focusable views: a focused view grows to focusX x
 * focusY, a view losing focus goes back to normalX x normalY.
 */
public final class ScaleAnimUtils {

    public float focusX = 1.1f;

    public float focusY = 1.1f;

    public float normalX = 1.0f;

    public float normalY = 1.0f;

    public PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat("scaleX", normalX);

    public PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat("scaleY", normalY);

    public ObjectAnimator animator = new ObjectAnimator();

    public ScaleAnimUtils() {
        animator.setValues(holderX, holderY);
        animator.setDuration(200L);
    }
}
