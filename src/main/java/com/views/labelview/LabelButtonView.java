/*
 * Draws a label over a standard button by delegating all label state and painting to a
 * LabelHelper. Each getter reads the helper's field or method, each setter passes this view along
 * with the new value, and onDraw paints the button first and the label after it.
 */
package com.views.labelview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

import label.LabelHelper;

public class LabelButtonView extends Button {
    public LabelHelper labelHelper;

    public LabelButtonView(Context context) {
        this(context, null);
    }
    public LabelButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    /**
     * Both shorter constructors chain here with null attrs and defStyleAttr 0, so labelHelper is
     * set whichever constructor is used.
     */
    public LabelButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Built from the same attrs and default style as the button, right after super returns.
        labelHelper = new LabelHelper(context, attrs, defStyleAttr);
    }

    public int getLabelBackgroundColor() {
        return labelHelper.backgroundColor;
    }
    public int getLabelDistance() {
        return labelHelper.getLabelDistance();
    }
    public int getLabelHeight() {
        return labelHelper.getLabelHeight();
    }
    public int getLabelOrientation() {
        return labelHelper.orientation;
    }
    public String getLabelText() {
        return labelHelper.text;
    }
    public int getLabelTextColor() {
        return labelHelper.textColor;
    }
    public int getLabelTextSize() {
        return labelHelper.getLabelTextSize();
    }
    public int getLabelTextStyle() {
        return labelHelper.textStyle;
    }

    /**
     * Set background color of label.
     */
    public void setLabelBackgroundColor(int backgroundColor) {
        labelHelper.setLabelBackgroundColor(this, backgroundColor);
    }
    public void setLabelDistance(int distance) {
        labelHelper.setLabelDistance(this, distance);
    }

    /**
     * Set height of label.
     */
    public void setLabelHeight(int height) {
        labelHelper.setLabelHeight(this, height);
    }

    public void setLabelOrientation(int orientation) {
        labelHelper.setLabelOrientation(this, orientation);
    }
    public void setLabelText(String labelText) {
        labelHelper.setLabelText(this, labelText);
    }
    /**
     * Set color of text.
     */
    public void setLabelTextColor(int textColor) {
        labelHelper.setLabelTextColor(this, textColor);
    }

    /**
     * Set text size of label.
     */
    public void setLabelTextSize(int textSize) {
        labelHelper.setLabelTextSize(this, textSize);
    }
    public void setLabelTextStyle(int labelTextStyle) {
        labelHelper.setLabelTextStyle(this, labelTextStyle);
    }
    public void setLabelVisual(boolean labelVisual) {
        labelHelper.setLabelVisual(this, labelVisual);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after super.onDraw so the label lands on top of the button's background and text;
        // it is sized from the measured width and height, not the current layout size.
        labelHelper.onDraw(canvas, getMeasuredWidth(), getMeasuredHeight());
    }
}
