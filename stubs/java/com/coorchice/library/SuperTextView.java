// Stand-in for com.coorchice.library.SuperTextView of the SuperTextView library (not on Maven Central): a
// TextView whose state drawable (here: the compound drawables set in the layout) is shown or hidden with
// setShowState. Only the members the app calls.
package com.coorchice.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class SuperTextView extends TextView {

    private Drawable[] stateDrawables;
    private boolean showState = true;

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SuperTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        stateDrawables = getCompoundDrawables();
    }

    public SuperTextView setShowState(boolean showState) {
        if (showState == this.showState) return this;
        this.showState = showState;
        if (showState) {
            setCompoundDrawables(stateDrawables[0], stateDrawables[1], stateDrawables[2], stateDrawables[3]);
        } else {
            stateDrawables = getCompoundDrawables();
            setCompoundDrawables(null, null, null, null);
        }
        return this;
    }
}
