/*
 * Runs the fullscreen home screen. onCreate shows a splash image while user info is not ready,
 * installs MainFragment as the root fragment, and creates a handler and a listener for
 * StreamLoader. The listener, ActListener, gets login, pay, image and update callbacks from
 * StreamLoader. Most of them become numbered messages to MainHandler, which opens pay, card and
 * error dialogs or restarts login. onStart registers the listener and stopExtras removes it.
 * destroyExtras empties the fragment stack and clears the activity reference in the handler and
 * the listener, so late messages and callbacks stop early.
 */
package com.models.skygo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import com.android.skytv.mobile.R;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.rendara.data.UsrInfo;
import com.rendara.listeners.OnSimpleActListener;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.models.skygo.datas.base.BaseActivity;
import com.views.MGlideModule;

import app.update.StreamLoader;
import base.BaseFragment;
import popup.CardInputDialog;
import dialogs.CardTipsDialog;
import dialogs.PayErrorDialog;
import app.detail.popup.PlaceholderDialog;
import popup.ConfirmDescriptionDialog;
import app.adapter.LeftKindAdapter;
import popup.ExitClickListener;
import listener.PayActionListener;
import app.focus.MainFragment;
import app.focus.MovieDetailPage;
import app.pay.dialog.PayHost;
import app.pay.dialog.PayExpireTipsDialog;
import app.pay.dialog.PayInputCardDialog;
import app.pay.dialog.PayLoginErrTipsDialog;
import app.pay.dialog.PayLoginOpDialog;
import app.pay.dialog.PayPersonalCenterDialog;
import app.pay.dialog.PayRegOpDialog;
import app.pay.dialog.PayRegTipsDialog;
import com.models.skygo.utils.FragmentStack;
import util.ViewUtils;
import app.vod.loader.VodLoader;

import java.io.File;
import java.util.List;
import java.util.concurrent.Future;

public class MainActivity extends BaseActivity implements PayHost {

    private static final String TAG = "NewVod/Main";
    public static final int NONE = 0;

    private String keyStr = "forcetv";
    private String confStr = "conf";
    private String comIdStr = "9999";
    private boolean actIsTaskRoot = true;
    private MainFragment mainKindFragment;
    private MainHandler mHandler;
    /**
     * The StreamLoader singleton; MainHandler and ActListener use it through this field to start
     * login again.
     */
    private StreamLoader exActer;
    private UsrInfo usrInfo;
    /**
     * Restored in onCreate from the saved-state flag that onSaveInstanceState writes under the
     * R.string.act_restart key.
     */
    private boolean logined;
    private PlaceholderDialog loginMsgDialog;

    private View contentV;
    /**
     * Splash image view; it is non-null only while the splash may still be on screen. onSuccess
     * hides it and sets it to null, and onImg checks it before loading a new image into it.
     */
    private ImageView startV;
    /**
     * First URL from the latest onImg call; it is compared with the URL stored in preferences to
     * decide whether the splash must reload.
     */
    private String imgUrls;

    /**
     * 支付相关界面
     */
    private PayLoginOpDialog payLoginOpDialog;
    private PayLoginErrTipsDialog payLoginErrTipsDialog;
    private PayRegOpDialog payRegOpDialog;
    private PayRegTipsDialog payRegTipsDialog;
    private PayPersonalCenterDialog payPersonalCenterDialog;
    private PayExpireTipsDialog payExpireTipsDialog;
    private PayInputCardDialog payInputCardDialog;

    /**
     * Hides any login dialog already open before creating a new one, so repeated calls never stack
     * two. Its PayActionListener gets code 0; the input-card and register dialogs use 1 and 2.
     */
    public void showPayLoginOpDialog() {
        hidePayLoginOpDialog();
        payLoginOpDialog = PayLoginOpDialog.create(this);
        payLoginOpDialog.regListener(new PayActionListener(this, 0));
    }

    /**
     * Dismisses the dialog and sets the field to null; does nothing when no dialog is shown. Every
     * hide method follows this pattern.
     */
    public void hidePayLoginOpDialog() {
        if (payLoginOpDialog != null) {
            payLoginOpDialog.dismiss();
            payLoginOpDialog = null;
        }
    }

    /**
     * The remark is passed to the new dialog, which replaces any error tips dialog already open.
     */
    public void showPayLoginErrTipsDialog(String remark) {
        hidePayLoginErrTipsDialog();
        payLoginErrTipsDialog = PayLoginErrTipsDialog.create(this, remark);
    }

    public void hidePayLoginErrTipsDialog() {
        if (payLoginErrTipsDialog != null) {
            payLoginErrTipsDialog.dismiss();
            payLoginErrTipsDialog = null;
        }
    }

    /**
     * Same hide-then-create pattern; handleUsrState later reads savedId and savedPs from this
     * dialog.
     */
    public void showPayRegOpDialog() {
        hidePayRegOpDialog();
        payRegOpDialog = PayRegOpDialog.create(this);
        payRegOpDialog.regListener(new PayActionListener(this, 2));
    }

    public void hidePayRegOpDialog() {
        if (payRegOpDialog != null) {
            payRegOpDialog.dismiss();
            payRegOpDialog = null;
        }
    }

    public void showPayRegTipsDialog() {
        hidePayRegTipsDialog();
        payRegTipsDialog = PayRegTipsDialog.create(this);
    }

    public void hidePayRegTipsDialog() {
        if (payRegTipsDialog != null) {
            payRegTipsDialog.dismiss();
            payRegTipsDialog = null;
        }
    }

    /**
     * Opened by handleUsrState when a registration has no saved credentials to log in with.
     */
    public void showPayPersonalCenterDialog() {
        hidePayPersonalCenterDialog();
        payPersonalCenterDialog = PayPersonalCenterDialog.create(this);
    }

    public void hidePayPersonalCenterDialog() {
        if (payPersonalCenterDialog != null) {
            payPersonalCenterDialog.dismiss();
            payPersonalCenterDialog = null;
        }
    }

    public void showPayExpireTipsDialog() {
        hidePayExpireTipsDialog();
        payExpireTipsDialog = PayExpireTipsDialog.create(this);
    }

    public void hidePayExpireTipsDialog() {
        if (payExpireTipsDialog != null) {
            payExpireTipsDialog.dismiss();
            payExpireTipsDialog = null;
        }
    }

    public void showPayInputCardDialog() {
        hidePayInputCardDialog();
        payInputCardDialog = PayInputCardDialog.create(this);
        payInputCardDialog.regListener(new PayActionListener(this, 1));
    }

    public void hidePayInputCardDialog() {
        if (payInputCardDialog != null) {
            payInputCardDialog.dismiss();
            payInputCardDialog = null;
        }
    }

    /**
     * The pay dialogs run this screen's stop and destroy steps through execStop and execDestroy, as
     * on the home.
     */
    public void execStop() {
        prepareExit();
    }

    public void execDestroy() {
        exitApp();
    }

    /**
     * Called for message 18. For the first state constant, it logs in again through StreamLoader
     * if the open register dialog holds both a saved id and a saved password. If there is no
     * register dialog, or either value is empty, it closes that dialog and opens the personal
     * centre. The second constant opens the register dialog. Any other state shows an alert that
     * cannot be cancelled.
     */
    public static void handleUsrState(MainActivity act) {
        switch (UsrInfo.Ins().getState()) {
            case 0xfffffffd: {
                if (act.payRegOpDialog == null) {
                    act.hidePayRegOpDialog();
                    act.showPayPersonalCenterDialog();
                } else {
                    String id = act.payRegOpDialog.savedId;
                    String ps = act.payRegOpDialog.savedPs;
                    if (TextUtils.isEmpty(id) || TextUtils.isEmpty(ps)) {
                        act.hidePayRegOpDialog();
                        act.showPayPersonalCenterDialog();
                    } else {
                        // The register dialog stays open here; the login result arrives later
                        // through the listener.
                        StreamLoader.getInstance().loginWith(act, id, ps);
                    }
                }
            }
            break;
            case 0xfffffffb: {
                act.showPayRegOpDialog();
            }
            break;
            default: {
                // Its only button exits through ExitClickListener, so the user cannot go back to
                // the screen from this error.
                new AlertDialog.Builder(act, android.R.style.Theme_Dialog)
                        .setCancelable(false)
                        .setTitle(R.string.tips)
                        .setMessage(UsrInfo.Ins().getErrTipsHead() + "\n" + UsrInfo.Ins().getErrTips())
                        .setNegativeButton(R.string.exit, ExitClickListener.INSTANCE)
                        .create()
                        .show();
            }
            break;
        }
    }

    /**
     * Activity
     **/

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires requestWindowFeature before setContentView and throws if content is
        // already set, so these two steps must stay in this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_go_main);
        MLog.d(TAG, "onCreate " + this);

        if (savedInstanceState != null) {
            // The key is a string resource, so it must match the key used in onSaveInstanceState.
            logined = savedInstanceState.getBoolean(getString(R.string.act_restart));
        }

        usrInfo = UsrInfo.Ins();
        exActer = StreamLoader.getInstance();

        // The splash is loaded only when user info is not ready yet; otherwise the screen is used
        // straight away.
        if (usrInfo.isInfoOK()) {
            if (startV != null) {
                startV.setVisibility(View.GONE);
                startV = null;
            }
        } else {
            startV = this.findViewById(R.id.start_v);
            if (startV != null) {
                // Loads the splash URL that onImg last stored in the "start_bg" preferences.
                // error() supplies the bundled start_bg drawable if the load fails. Skipping the
                // disk cache means an image changed at the same URL is fetched again.
                SPUtils sp = SPUtils.getInstance("start_bg");

                Glide.with(this)
                        .load(sp.getString("imgUrls", ""))
                        .error(R.drawable.start_bg)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(startV)
                ;
                startV.setVisibility(View.VISIBLE);
            }
        }

        // Clears the background resource on android.R.id.content and on each view above it,
        // walking up through getParent until it reaches null.
        contentV = this.findViewById((android.R.id.content));
        for (View view = contentV; view != null; view = (View) view.getParent()) {
            view.setBackgroundResource(0);
        }

        mainKindFragment = new MainFragment();
        // changeFragment comes from BaseActivity; MainFragment is the root entry that the back-key
        // check counts as 1.
        super.changeFragment(mainKindFragment);

        mHandler = new MainHandler(this);
        exActer = StreamLoader.getInstance();
        // Must exist before onStart, which registers it with the loader.
        mOnActListener = new ActListener(this);

        // The fragment's host ignores placeholder-dialog requests and sends fragment changes to
        // this activity's changeFragment.
        mainKindFragment.host = new MainFragment.Host() {
            @Override
            public void showPlaceHolderDialog(int step) {
            }

            @Override
            public void changeFragment(androidx.fragment.app.Fragment fragment) {
                MainActivity.this.changeFragment(fragment);
            }
        };

        MGlideModule.init(this, exActer);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With only the root fragment left, Back runs prepareExit and then exitApp. The key is
        // still passed to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && FragmentStack.getInstance().count == 1) {
            prepareExit();
            exitApp();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onPause() {
        super.onPause();
        MLog.d(TAG, "onPause");
    }

    @Override
    public final void onResume() {
        super.onResume();
        MLog.d(TAG, "onResume");
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written with isActRestarted() and read back into logined on the next onCreate.
        outState.putBoolean(getString(R.string.act_restart), isActRestarted());
    }

    @Override
    public final void onStart() {
        // Glide is resumed before super.onStart. The listener is added on every start and removed
        // in stopExtras, so it only receives loader events while the screen is started.
        MGlideModule.setPaused(false);
        super.onStart();
        MLog.d(TAG, "onStart");

        exActer.addActListener(mOnActListener);
    }

    @Override
    public void onBackPressed() {
        FragmentStack stack = FragmentStack.getInstance();
        // Takes the top fragment from FragmentStack; an empty stack gives null, and the instanceof
        // check then sends Back to the default handling.
        int count = stack.count;
        BaseFragment f;
        if (count == 0) {
            f = null;
        } else {
            f = (BaseFragment) stack.fragments.get(count - 1);
        }
        if (f instanceof MovieDetailPage) {
            MovieDetailPage d = (MovieDetailPage) f;
            // In a fullscreen detail page, Back closes the visible controls by sending message 57
            // to the page's handler. If no controls are shown, it restores the focus border and
            // leaves fullscreen. It returns early, so the page is not popped.
            if (d.isFullscreen) {
                if (d.ctrlRoot.isShown()) {
                    Utils.sendMsg(d.handler, 57);
                } else {
                    d.focusBorder.setVisible(true);
                    d.toggleFullscreen();
                }
                return;
            }
        }

        super.onBackPressed();
    }

    @Override
    public final void onActStateChanged(boolean changed) {
        // Runs only when the state actually changed, then calls the listener's success or failure
        // path based on isInfoOK.
        if (changed) {
            if (UsrInfo.Ins().isInfoOK()) {
                mOnActListener.onSuccess();
            } else {
                mOnActListener.onFailed();
            }
        }
    }

    @Override
    public final void stopExtras() {
        MLog.d(TAG, "execExStop");
        // Matches the addActListener call in onStart.
        exActer.delActListener(mOnActListener);
    }

    @Override
    public final void destroyExtras() {
        MLog.d(TAG, "execExDestroy");

        FragmentStack stack = FragmentStack.getInstance();
        if (stack.fragments != null) {
            FragmentManager fm = getSupportFragmentManager();
            // Pops one back-stack entry for each counted fragment; a count of 3 pops three times.
            // The post-decrement leaves count at -1, and the singleton is then dropped so it no
            // longer holds these fragments.
            while (stack.count-- > 0) {
                fm.popBackStack();
            }
            stack.fragments.clear();
            stack.fragments = null;
        }
        FragmentStack.instance = null;

        if (mHandler != null) {
            // The handler and listener are static classes that hold the activity only through act.
            // Setting act to null first makes queued messages and late callbacks return early
            // instead of using a finished activity.
            mHandler.act = null;
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (mOnActListener != null) {
            mOnActListener.act = null;
            mOnActListener = null;
        }

        finish();
    }

    /**
     * Runs on the looper it was created on and dispatches by msg.what. Messages come from
     * ActListener, from dialog buttons, or from this handler itself.
     */
    public static final class MainHandler extends Handler {

        public MainActivity act;

        public MainHandler(MainActivity a) {
            act = a;
        }

        @Override
        public final void handleMessage(Message msg) {
            // Set to null in destroyExtras; messages that arrive after that are dropped.
            if (act == null) {
                return;
            }

            switch (msg.what) {
                // Pay-error dialog placed at top centre, moved down by CardDialog_yOffset; it
                // cannot be cancelled and its dismiss callback does nothing.
                case 16: {
                    PayErrorDialog dialog = new PayErrorDialog(act);
                    Window w = dialog.getWindow();
                    WindowManager.LayoutParams lp = w.getAttributes();
                    w.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
                    lp.y = (int) act.getResources().getDimension(R.dimen.CardDialog_yOffset);
                    w.setAttributes(lp);
                    dialog.setCancelable(false);

                    dialog.setOnResultListener(new PayErrorDialog.ResultListener() {
                        @Override
                        public void onDismiss() {
                        }
                    });
                    dialog.show();
                }
                break;

                case 17: {
                    Dialog dialog = new CardTipsDialog(act);
                    dialog.show();
                    // The full-screen size is applied after show(), once the tips dialog's window
                    // is showing.
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                }
                break;

                case 18: {
                    handleUsrState(act);
                }
                break;

                // Pay result sent by onPay. On success it shows a toast and starts login if user
                // info is not ready. On failure it shows the error in an alert: "again_input"
                // posts message 22 to reopen card input, and "cancel" starts login if info is not
                // ready.
                case 21: {
                    Bundle bundle = msg.getData();
                    if(bundle.getBoolean(act.getString(R.string.pay_val),false)){

                        ViewUtils.showToast(
                                act,
                                act.getString(R.string.pay_success),
                                Gravity.CENTER,
                                0,
                                0,
                                (int) act.getResources().getDimension(R.dimen.pay_tips_text_size));

                        if (!UsrInfo.Ins().isInfoOK()) {
                            act.exActer.startLogin(act, false);
                        }
                    }
                    else{
                        // If onPay passed a null error, String.format prints it as the text
                        // "null".
                        String err = bundle.getString(act.getString(R.string.pay_msg));
                        new AlertDialog.Builder(act)
                                .setMessage(String.format("%s\n%s",act.getString(R.string.card_pay_err),err))
                                .setCancelable(false)
                                .setNegativeButton(act.getString(R.string.again_input), new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        // Reopens card input through the handler rather than
                                        // directly, so the alert has been dismissed before the
                                        // next dialog is built.
                                        Utils.sendMsg(MainHandler.this, 22);
                                    }
                                })
                                .setPositiveButton(act.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        if (!UsrInfo.Ins().isInfoOK()) {
                                            act.exActer.startLogin(act, false);
                                        }
                                    }
                                })
                                .create().show();
                    }
                }
                break;

                case 22: {
                    // Same top-centre placement and offset as the pay-error dialog in message 16,
                    // and it also cannot be cancelled.
                    CardInputDialog dialog = new CardInputDialog(act);
                    Window w = dialog.getWindow();
                    WindowManager.LayoutParams lp = w.getAttributes();
                    w.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
                    lp.y = (int) act.getResources().getDimension(R.dimen.CardDialog_yOffset);
                    w.setAttributes(lp);
                    dialog.setCancelable(false);

                    dialog.setOnResultListener(new CardInputDialog.OnResultListener() {
                    });
                    dialog.show();
                }
                break;

                case 26: {
                    // Sent by onFailed. It does nothing once user info is ready; otherwise it
                    // turns the loader's login-active flag off before starting login again.
                    if (!UsrInfo.Ins().isInfoOK()) {
                        if (act.exActer != null) {
                            act.exActer.setLoginActive(false);
                            act.exActer.startLogin(act, false);
                        }
                    }
                }
                break;
            }
        }
    }

    private ActListener mOnActListener;
    /**
     * Receives StreamLoader callbacks and forwards most of them to MainHandler. act is set to null
     * in destroyExtras, and every callback except onImg checks for that first.
     */
    public static final class ActListener extends OnSimpleActListener {

        public MainActivity act;

        public ActListener(MainActivity a) {
            act = a;
        }

        @Override
        public final void onFailed() {
            if(act == null){
                return;
            }
            // popBackStack() is called once for every entry count above 1, e.g. 3 entries call it twice.
            // Message 26 then restarts login.
            for (int i = act.getSupportFragmentManager().getBackStackEntryCount(); i > 1; --i) {
                act.getSupportFragmentManager().popBackStack();
            }

            // Posting to mHandler restarts login on the handler's thread, after the pops above
            // have been queued.
            Utils.sendMsg(act.mHandler, 26);
        }

        @Override
        public final void onInfo(String info, long payid) {
        }

        @Override
        public final void onSuccess() {
            if(act == null){
                return;
            }
            // The splash stays for 2000 ms after success; the runnable then hides it and sets
            // startV to null, so onImg stops reloading it.
            if (act.startV != null) {
                act.mHandler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        act.startV.setVisibility(View.GONE);
                        act.startV = null;
                    }
                }, 2000);
            }

            // Load the media kinds only when the kind list is present but still empty
            MainFragment fragment = act.mainKindFragment;
            LeftKindAdapter kindAdapter = fragment.kindLeftAdapter;
            // The kind list is loaded again only when both the adapter and list exist and the
            // adapter has no items. A list that is already filled is left as it is.
            if (kindAdapter != null && fragment.kindLeftList != null && kindAdapter.itemCount <= 0) {
                VodLoader loader = VodLoader.getInstance();
                Context context = fragment.getContext();
                Handler callback = fragment.messageHandler;
                VodLoader.KindsTask task = loader.kindsTask;
                // Cancels any earlier kinds task and interrupts its future before submitting, so
                // only one kinds load is in flight. kindsTask is assigned inside the submit
                // argument, so the field is set before submit is called. Results go to the
                // fragment's messageHandler.
                if (task != null) {
                    task.cancel();
                    loader.kindsTask = null;
                }
                Future<?> future = loader.kindsFuture;
                if (future != null) {
                    future.cancel(true);
                    loader.kindsFuture = null;
                }
                loader.kindsFuture = loader.submit(loader.kindsTask = new VodLoader.KindsTask(loader, context, callback));
            }
        }

        @Override
        public final void onPay(boolean result, String error) {
            if(act == null){
               return ;
            }
            // Packs the result under the same string-resource keys that message 21 reads back.
            Bundle bundle = new Bundle();
            bundle.putBoolean(act.getString(R.string.pay_val),result);
            bundle.putString(act.getString(R.string.pay_msg),error);
            Utils.sendMsg(act.mHandler, bundle, 21);
        }

        @Override
        public final void onImg(List<String> list) {
            // list.get(0) is the splash URL and list.get(1) is stored as "vodbg". With fewer than
            // two items, imgUrls may already be set when get(1) throws, and the catch below
            // swallows it, so nothing else is saved.
            list.toString();
            try {
                SPUtils sp = SPUtils.getInstance("start_bg");
                act.imgUrls = list.get(0);
                sp.put("vodbg",list.get(1));
                // The image is persisted and reloaded only when the URL differs from the stored
                // one, so the same URL again causes no reload.
                if (!sp.getString("imgUrls", "").equals(act.imgUrls)) {
                    sp.put("imgUrls", act.imgUrls);
                    // This runs on the login thread; Glide loads into a view on the UI thread
                    // only, and the splash may be gone by then.
                    final MainActivity a = act;
                    a.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The splash may have been hidden by the 2000 ms timer between posting
                            // and running.
                            if (a.startV == null) return;
                    Glide.with(a)
                            .load(a.imgUrls)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(a.startV);
                        }
                    });
                }
            } catch (Exception e) {

            }
        }
        @Override
        public final void onUpdate(final File apk, final String vers) {
            // A null apk shows no dialog. act is checked again inside the runnable because
            // destroyExtras may set it to null before the UI thread runs it.
            if(act != null && apk != null){
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        apk.getAbsolutePath();
                        if(act != null) {
                            // The update dialog cannot be cancelled. It gets the apk file and the
                            // version text, and is sized from the update_dialog_w and
                            // update_dialog_h dimensions after show().
                            ConfirmDescriptionDialog dialog = new ConfirmDescriptionDialog(act);
                            dialog.setCancelable(false);
                            dialog.apkFile = apk;
                            dialog.description = vers;
                            dialog.show();
                            dialog.getWindow().setLayout((int) act.getResources().getDimension(R.dimen.update_dialog_w), (int) act.getResources().getDimension(R.dimen.update_dialog_h));
                        }
                    }
                });
            }

        }

    }
}
