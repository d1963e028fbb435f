package com.rendara.listeners;

import com.rendara.data.UpdateApp;
import com.rendara.interfaces.OnActListener;

import java.io.File;
import java.util.List;

/**
 * An OnActListener whose methods do nothing; subclasses override the events they need.
 */
public abstract class OnSimpleActListener implements OnActListener {

    @Override
    public void onUpdateAvailable(UpdateApp app) {
    }

    @Override
    public void onFailed() {
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onInfo(String info, long duration) {
    }

    @Override
    public void onImg(List<String> urls) {
    }

    @Override
    public void onToken() {
    }

    @Override
    public void onFeedBackLogNotify(String content) {
    }

    @Override
    public void onPubIpAddOver() {
    }

    @Override
    public void onPay(boolean ok, String msg) {
    }

    @Override
    public void onUpdateProgress(int progress) {
    }

    @Override
    public void onUpdate(File file, String tips) {
    }
}
