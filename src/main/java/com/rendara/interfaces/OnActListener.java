package com.rendara.interfaces;

import com.rendara.data.UpdateApp;

import java.io.File;
import java.util.List;

/**
 * Events of the sign-in, pay, notice, banner and update work that NetManager runs.
 */
public interface OnActListener {

    void onUpdateAvailable(UpdateApp app);

    void onFailed();

    void onSuccess();

    /** A notice text and how long (ms) to show it; 0 or an empty text closes the notice. */
    void onInfo(String info, long duration);

    void onImg(List<String> urls);

    void onToken();

    void onFeedBackLogNotify(String content);

    void onPubIpAddOver();

    void onPay(boolean ok, String msg);

    void onUpdateProgress(int progress);

    void onUpdate(File file, String tips);
}
