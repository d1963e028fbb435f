/*
 * Sets up a TextView as a centered label: white bold 12sp text on blue, with full-width
 * wrap-content layout params. The nested animation is set to keep its transformation before start
 * and after end; it adds a zero translation and a zero-degree rotation, leaving the view's matrix
 * as it is.
 */
package com.views.labelview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.TextView;

public class LabelView extends TextView {
    public LabelTransformAnimation animation = new LabelTransformAnimation();
    public static final int NO_FLAGS = 0;

    public LabelView(Context context) {
        // Passes the theme's textViewStyle so theme text styling applies as for a plain TextView,
        // before the defaults below override it.
        this(context, null, android.R.attr.textViewStyle);
    }

    public LabelView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public LabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A view under construction has no layout params yet, so this check fails and the defaults
        // are set; a parent adding the view with its own params replaces them.
        if (!(getLayoutParams() instanceof ViewGroup.LayoutParams)) {
            setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setBackgroundColor(Color.BLUE);
        animation.setFillBefore(true);
        animation.setFillAfter(true);
        // fillBefore is only honored once fill is enabled.
        animation.setFillEnabled(true);
    }

    private class LabelTransformAnimation extends Animation {
        @Override
        public final void applyTransformation(float interpolatedTime, Transformation transform) {
            final Matrix matrix = transform.getMatrix();
            matrix.postTranslate(NO_FLAGS, NO_FLAGS);
            matrix.postRotate(0.0F, 0.0F, 0.0F);
        }
    }
}
