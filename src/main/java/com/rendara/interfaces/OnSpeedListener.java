package com.rendara.interfaces;

/**
 * Receives the download speed text ("xKB/S" or "x.xxMB/S") of NetManager's speed monitor.
 */
public interface OnSpeedListener {

    void onSpeed(String speed);
}
