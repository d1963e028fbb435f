package com.rendara.listeners;

import android.view.KeyEvent;
import android.view.View;

/**
 * Item events of the list adapters: click, selection (focus), key and long click.
 */
public interface OnAdapterItemListener {

    void onItemClick(View view, int position);

    void onItemSelected(View view, int position);

    void onItemKeyCode(View view, int keyCode, KeyEvent event, int position);

    void onItemLongClick(View view, int position);
}
