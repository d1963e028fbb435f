// Stand-in for the TV focus-border library's com.views.focus.DrawableFocusBorder (not served by
// Maven Central): the focus border drawn with a (nine-patch) drawable.
package com.views.focus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class DrawableFocusBorder extends AbsFocusBorder {

    public final Drawable borderDrawable;

    public DrawableFocusBorder(Context context, RectF padding, Drawable drawable) {
        super(context, padding);
        this.borderDrawable = drawable;
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (borderDrawable != null && focusedView != null) {
            borderDrawable.setBounds(0, 0, getWidth(), getHeight());
            borderDrawable.draw(canvas);
        }
    }
}
