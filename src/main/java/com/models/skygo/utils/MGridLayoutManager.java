package com.models.skygo.utils;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * The go favourites grid: five columns, as many as the movie adapter pages by.
 */
public class MGridLayoutManager extends GridLayoutManager {

    public static final int COLUMNS = 5;

    public MGridLayoutManager(Context context) {
        super(context, COLUMNS);
    }
}
