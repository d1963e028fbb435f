package com.renbevia.playback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.skytv.mobile.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.view.ViewUtils;

/**
 * The playback screen's row of the last seven days, today last.
 */
public class DateBar extends LinearLayout {
    public static final int DAYS = 7;

    /**
     * Index of today in the bar; -1 until the bar is filled.
     */
    public int weekCurIndex = -1;
    public SimpleDateFormat dateFormat = new SimpleDateFormat("M-d\nEEE", Locale.ENGLISH);

    public DateBar(Context context) {
        this(context, null);
    }

    public DateBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Fills the bar again from the current date: the six days before today, then today.
     */
    public void resumeCurDate() {
        removeAllViews();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1 - DAYS);
        for (int i = 0; i < DAYS; i++) {
            TextView item = new TextView(getContext());
            item.setText(dateFormat.format(day.getTime()));
            item.setGravity(Gravity.CENTER);
            item.setBackgroundResource(R.drawable.other_item_bg);
            item.setFocusable(true);
            addView(item, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        weekCurIndex = DAYS - 1;
    }

    public int getWeekCurIndex() {
        return weekCurIndex;
    }

    /**
     * Marks the day at index as the selected one and puts focus on it.
     */
    public void selectDate(int index) {
        if (index >= getChildCount()) return;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
        ViewUtils.setFocus(getChildAt(index), true, true);
    }
}
