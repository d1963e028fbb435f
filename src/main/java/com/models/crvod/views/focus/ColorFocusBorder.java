/*
 * Stores a corner radius for a single-colour focus border that draws just as its base class does.
 * Setting a new radius schedules a redraw on the next animation frame; setting the same value does
 * nothing.
 */
package com.models.crvod.views.focus;

import android.graphics.Canvas;

import com.views.focus.AbsFocusBorder;

/**
 * 单色边框
 */
public class ColorFocusBorder extends AbsFocusBorder {

    public float roundRadius;

    protected ColorFocusBorder() {
        super(null, null);
    }

    public void setRoundRadius(float r) {
        if (roundRadius != r) {
            roundRadius = r;
            postInvalidateOnAnimation();
        }
    }

    public float getRoundRadius() {
        return roundRadius;
    }

    @Override
    public final void onDraw(Canvas c) {
        super.onDraw(c);
    }
}
