package com.models.vod.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.SeekBar;

import com.models.vod.views.medias.IjkVideoView;

/**
 * Seek bar of the detail player. Each step stands for getSecondSeekEach() milliseconds of the
 * video. While a D-pad key moves the thumb, tracking is set, so the periodic refresh of the owner
 * leaves the bar alone; when the key is released the target position in milliseconds is kept in
 * seekTarget and lastProgress holds the step it was released on.
 */
public class MSeekBar extends SeekBar {
    /** Milliseconds of video per seek bar step. */
    public static final int SECOND_SEEK_EACH = 10000;

    public boolean tracking;
    public int initialProgress = -1;
    public int lastProgress = -1;
    public int seekTarget = -1;
    public IjkVideoView player;
    public int duration;

    public MSeekBar(Context context) {
        super(context);
    }

    public MSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getSecondSeekEach() {
        return SECOND_SEEK_EACH;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            tracking = true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            tracking = false;
            lastProgress = getProgress();
            int max = getMax();
            // The step is turned back into a position within the known duration.
            seekTarget = max > 0 && duration > 0 ? (int) ((long) duration * lastProgress / max) : -1;
        }
        return super.onKeyUp(keyCode, event);
    }
}
