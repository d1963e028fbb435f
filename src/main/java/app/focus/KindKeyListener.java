/*
 * Moves focus away from the main screen's kind caption on the remote: RIGHT hands it to the sort
 * view and DOWN to the first video in the list. Each branch acts only on ACTION_DOWN, and onKey
 * always returns false, so the key still reaches the view's default handling.
 */
package app.focus;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.skytv.mobile.R;

import util.ViewUtils;

public final class KindKeyListener implements View.OnKeyListener {
    public final MainFragment fragment;

    public KindKeyListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (event.getAction() == KeyEvent.ACTION_DOWN){
                    // The sort view is opened and made focusable while the caption gives up focus.
                    // The caption's white colour is set in a posted runnable, on a later
                    // main-thread pass.
                    fragment.sortView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                    //将排序View获取焦点
                    ViewUtils.setFocusable(fragment.sortView,true,false);
                    ViewUtils.setFocusable(fragment.kindText,false,false);
                    fragment.rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            fragment.kindText.setTextColor(fragment.getResources().getColor(R.color.colorWhite));
                        }
                    });
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (event.getAction() == KeyEvent.ACTION_DOWN){
                    //视频列表去获取选中
                    ViewUtils.setFocusable(fragment.kindText,false,false);
                    ViewUtils.setFocusable(fragment.contentList,true,false);
                    fragment.kindText.setTextColor(fragment.getResources().getColor(R.color.vod_main_kind_text_color));

                    fragment.rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            fragment.contentAdapter.requestItemFocus(0);
                        }
                    });
                }
                break;
            default:
                break;
        }
        return false;
    }
}
