/*
 * A plain View that draws its text at a horizontal offset and moves it with one runnable reposted
 * every animation frame. setContent resets the offset to the view's width and starts the loop;
 * stopScroll and detaching end it. The scrolling flag and removeCallbacks together keep at most
 * one frame pending.
 */
package com.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One line of text that scrolls from right to left, speed pixels per frame, starting again from the
 * right edge once it has left the view.
 */
public class MarqueeView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String content = "";
    private float speed = 1f;
    private float offsetX;
    private float textWidth;
    private boolean scrolling;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (!scrolling) return;
            // Each frame moves the text left by speed until its right end has passed the left
            // edge. With width 300, textWidth 100 and speed 2, the offset falls 300, 298, … and
            // reaches -102 after 201 frames; it then jumps back to 300.
            offsetX -= speed;
            if (offsetX < -textWidth) {
                offsetX = getWidth();
            }
            invalidate();
            postOnAnimation(this);
        }
    };

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the text from the right edge and starts scrolling.
     */
    public void setContent(String content) {
        this.content = null == content ? "" : content;
        // The width is measured here and in setTextSize so that the wrap point follows the current
        // text size. Before layout getWidth() is 0, so the text then starts at the left edge.
        this.textWidth = paint.measureText(this.content);
        this.offsetX = getWidth();
        startScroll();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * size is in pixels.
     */
    public void setTextSize(float size) {
        paint.setTextSize(size);
        textWidth = paint.measureText(content);
        invalidate();
    }

    public void setTextSpeed(float speed) {
        this.speed = speed;
    }

    private void startScroll() {
        // Drops any pending frame first, so repeated setContent calls never run two loops that
        // would double the speed.
        removeCallbacks(scrollTask);
        scrolling = true;
        postOnAnimation(scrollTask);
    }

    public void stopScroll() {
        scrolling = false;
        removeCallbacks(scrollTask);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Centres the font box vertically, since top is negative and bottom positive: height 40,
        // top -30, bottom 8 gives (40 - 8 + 30) / 2 = 31.
        float baseline = (getHeight() - fm.bottom - fm.top) / 2f;
        canvas.drawText(content, offsetX, baseline, paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without this the runnable would keep reposting frames for a view that is no longer
        // shown.
        stopScroll();
    }
}
