package com.models.skygo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.models.skygo.views.medias.IjkVideoView;

/**
 * The go player's seek bar. One progress step stands for getSecondSeekEach() milliseconds, so the
 * detail page sets max to duration / getSecondSeekEach(). dragging is true while a finger holds
 * the bar, and baseProgress is where that drag started.
 */
public class MSeekBar extends SeekBar {

    public static final int SECOND_SEEK_EACH = 10000;

    public IjkVideoView videoView;
    public int duration;
    public int currentPos = -1;
    public int initialProgress = -1;
    public int baseProgress = -1;
    public boolean dragging;

    public MSeekBar(Context context) {
        super(context);
    }

    public MSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Milliseconds per progress step.
     */
    public int getSecondSeekEach() {
        return SECOND_SEEK_EACH;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                baseProgress = getProgress();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                baseProgress = initialProgress;
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
