// Stand-in for the TV focus-border library's com.views.focus.AbsFocusBorder (not served by Maven
// Central): a view, added to a screen's root, that moves over the focused view and draws a border
// around it. Only the members the go and newvod detail pages call.
package com.views.focus;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

public abstract class AbsFocusBorder extends View {

    /**
     * Extra room around the focused view, in pixels, per side.
     */
    public final RectF padding;
    public View focusedView;
    private final Rect tmp = new Rect();

    protected AbsFocusBorder(Context context, RectF padding) {
        super(context);
        this.padding = padding == null ? new RectF() : padding;
        setFocusable(false);
        setClickable(false);
    }

    public void setVisible(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Moves the border over view, or forgets the target when view is null.
     */
    public void focusOn(View view, Options options) {
        focusedView = view;
        if (view == null || !(getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) getParent();
        view.getDrawingRect(tmp);
        parent.offsetDescendantRectToMyCoords(view, tmp);
        float scale = options == null ? 1f : options.scale;
        float extraW = tmp.width() * (scale - 1f) / 2f;
        float extraH = tmp.height() * (scale - 1f) / 2f;
        int left = (int) (tmp.left - extraW - padding.left);
        int top = (int) (tmp.top - extraH - padding.top);
        int right = (int) (tmp.right + extraW + padding.right);
        int bottom = (int) (tmp.bottom + extraH + padding.bottom);
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.width = right - left;
            lp.height = bottom - top;
            setLayoutParams(lp);
        }
        setTranslationX(left - getLeft());
        setTranslationY(top - getTop());
        bringToFront();
        invalidate();
    }

    /**
     * Same as focusOn.
     */
    public void focusTo(View view, Options options) {
        focusOn(view, options);
    }

    /**
     * How the border follows a view: the scale the view is drawn at.
     */
    public static class Options {
        public float scale = 1f;

        public static final class Holder {
            public static final Options DEFAULT = new Options();
            public static final Options INSTANCE = DEFAULT;
        }
    }
}
