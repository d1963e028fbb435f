/*
 * Runs the home screen of a TV-style media app: it shows the clock, network icon, a scrolling
 * notice, a banner, a row of VOD categories and five movie tiles, and opens live, VOD, playback,
 * search and favourite screens. Startup in onCreate does one-time setup of the shared
 * StreamLoader, submits a config task, and shows a login spinner. Loader events arrive on
 * ActListener and are turned into messages for MainHandler, which does all UI work on the main
 * thread, including login results, pay and registration dialogs, update prompts and home data.
 * Static accessor methods give the nested listener classes access to private fields. onExecDestroy
 * releases the loader, databases and image caches and ends the process unless the activity is only
 * being recreated.
 */
package com.renbevia;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.mobile.R;
import com.rendara.data.RelativeAppHelper;
import com.rendara.data.UsrInfo;
import com.rendara.listeners.OnAdapterItemListener;
import com.rendara.listeners.OnSimpleActListener;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.HostUtil;
import com.rendara.utils.MLog;
import com.rendara.utils.OKHttpUtils;
import com.rendara.utils.Utils;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.stx.xhb.androidx.XBanner;
import com.renbevia.crlive.CRLiveAct;
import com.renbevia.live.LiveAct;
import com.renbevia.playback.PlaybackAct;
import com.utils.AppMain;
import com.views.MGlideModule;
import com.views.MarqueeView;

import base.BaseManager;
import adapter.HomeTopRvAdapter;
import callback.DialogClickListener;
import callback.ExitConfirmListener;
import callback.PayCallback;
import callback.ProgressCallback;
import callback.ViewRunnable;
import database.DatabaseHolder;
import database.DatabaseSet;
import dialog.ActDialog;
import app.pay.dialog.DownloadUpdateDialog;
import dialog.ExitDialog;
import app.pay.dialog.PayExpireTipsDialog;
import app.pay.dialog.PayInputCardDialog;
import app.pay.dialog.PayLoginErrTipsDialog;
import app.pay.dialog.PayHost;
import app.pay.dialog.PayLoginOpDialog;
import app.pay.dialog.PayPersonalCenterDialog;
import app.pay.dialog.PayRegOpDialog;
import app.pay.dialog.PayRegTipsDialog;
import app.pay.dialog.RegisterCardDialog;
import dialog.SelectDialog;
import app.dispatch.DispatchRunnable;
import ui.detail.LanguageWindow;
import loader.PendingTask;
import app.update.StreamLoader;
import translate.TranslationService;
import ui.ListRunnable;
import util.BannerItem;
import util.DownloadCallback;
import util.HttpClientHolder;
import util.ProgressInterceptor;
import util.ScaleAnimUtils;
import util.ScrollListener;
import util.ViewUtils;
import vod.VodHelper;
import app.vod.VodCache;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class MainActivity extends BaseActivity implements PayHost {
	private final static String TAG = "skyTV51/Main";

	private ImageView netImgV;
	private ImageButton langV;
	private Button home_search;
	private TextView timeV;
	private TextView dateV;
	private TextView mainUsrInfoV;

	private MarqueeView scrollV;
	private FrameLayout mainScrollRootV;

	/**
	 * The three tile arrays are parallel: index i in each refers to the same home tile, filled in
	 * onCreate from five layout ids and read by openMovie(i), FocusChangeListener and handler
	 * message 30.
	 */
	private FrameLayout[] movieRootVArr;
	private ImageView[] movieImgVArr;
	private TextView[] movieTextVArr;

	private ImageButton liveV;
	private ImageButton vodV;
	private ImageButton playbackV;
	private ImageButton home_his_v;
	private ImageButton home_fav_v;

	//Banner广告
	private XBanner xBanner;
	private BannerAdapter bannerAdapter;

	private RecyclerView topRv;
	private HomeTopRvAdapter homeTopRvAdapter;

	private FocusChangeListener mOnFocusChangeListener;
	private ClickListener mOnClickListener;
	private KeyListener mOnKeyListener;
	//关于获取焦点项的缩放动画工具类实例
	private ScaleAnimUtils scaleAnimUtils;

	private AdapterItemListener mOnAdapterItemListener;

	private ActListener mOnActListener;

	/**
	 * Shared loader taken from StreamLoader.getInstance() in onCreate; it runs background tasks,
	 * login and registration, and reports back through mOnActListener. onExecDestroy dismantles it
	 * and clears the singleton unless the activity is being recreated.
	 */
	private StreamLoader exActer;
	/**
	 * True when onCreate found the act_restart flag in the saved state; handler message 53 sets it
	 * back to false once the network is available.
	 */
	private AtomicBoolean isRestarted;


	// 时间格式化
	private SimpleDateFormat dateFormat;
	/**
	 * These three strings are copied into the loader's appConfig and usrInfo during the one-time
	 * init block in onCreate.
	 */
	private String keyStr="YOUR_APP_KEY";
	private String confStr="conf";
	private String comIdStr="YOUR_APP_ID";
	/**
	 * Created in onCreate on the main thread, so messages that the listeners and loader tasks post
	 * through it are handled on the UI thread.
	 */
	private MainHandler mHandler;
	/**
	 * Set to true in onCreate; onStart, onExecStop and onExecDestroy return at once while it is
	 * false.
	 */
	private boolean actIsTaskRoot;

	private boolean isMobile;
	private VodHelper vodHelper;

	private ProgressDialog loginDialog;
	private Dialog actDialog;
	/**
	 * Collects the digits typed on the remote so onKeyDown can match a key sequence; handler
	 * message 52 empties it.
	 */
	private StringBuilder keyBuilder;
	private ExitDialog exitDialog;

	private NetReceiver netReceiver;
	private ActDialog payActDialog;

	private PayLoginOpDialog payLoginOpDialog;
	private PayRegOpDialog payRegOpDialog;
	private PayExpireTipsDialog payExpireTipsDialog;
	private PayRegTipsDialog payRegTipsDialog;
	private PayInputCardDialog payInputCardDialog;
	private PayLoginErrTipsDialog payLoginErrTipsDialog;
	private PayPersonalCenterDialog payPersonalCenterDialog;

	/**
	 * Last credentials handed to loginWithCredentials; the PAY message reuses them to log in again
	 * after a successful card payment.
	 */
	private String id;
	private String password;
	private AlertDialog payDialog;
	/**
	 * Download progress value, reset to -1 at the start of each downloadVod and exposed through
	 * setCurrentProcess and getCurrentProcess.
	 */
	private int currentProcess;

	/**
	 * Makes the live button focusable in both key and touch mode before asking for focus, so the
	 * request works even when the device is in touch mode; does nothing before the view is bound
	 * in onCreate.
	 */
	public static void requestLiveFocus(MainActivity main) {
		View liveV = main.liveV;
		if (null == liveV) return;
		//
		liveV.setFocusable(true);
		liveV.setFocusableInTouchMode(true);
		liveV.requestFocus();
	}

	/**
	 * Stores the credentials on the activity before starting the login, so a later successful
	 * payment can repeat the login with the same id and password.
	 */
	public static void loginWithCredentials(MainActivity main, String id, String password) {
		main.id = id;
		main.password = password;
		StreamLoader.getInstance().login(main, id, password, false, true);
	}

	public static void dismissPayDialog(MainActivity main) {
		if(main.payDialog!=null){
			main.payDialog.dismiss();
			main.payDialog=null;
		}
	}

	public static void dismissActDialog(MainActivity main) {
		if (main.actDialog != null) {
			main.actDialog.dismiss();
			main.actDialog = null;
		}
	}

	/**
	 * Any spinner already shown is dismissed first, so at most one login spinner is referenced at
	 * a time; it cannot be cancelled with back and is closed by dismissLoginDialog, reached
	 * through handler message 8 with arg1 0.
	 */
	public static void showLoginDialog(MainActivity main) {
		if (main.loginDialog != null) {
			main.loginDialog.dismiss();
			main.loginDialog = null;
		}
		//
		main.loginDialog = ProgressDialog.show(main, "", AppMain.res().getString(R.string.logining));
		//
		main.loginDialog.setCancelable(false);
	}

	public static void dismissLoginDialog(MainActivity main) {
		if (main.loginDialog != null) {
			main.loginDialog.dismiss();
			main.loginDialog = null;
		}
	}

	/**
	 * Shows a modal progress dialog and starts an asynchronous download; the dialog, the progress
	 * bar and the target path are handed to ProgressCallback and DownloadCallback, which run
	 * outside this method.
	 */
	public static void downloadVod(MainActivity main, String downloadUrl) {
		final Dialog progressDialog = new Dialog(main, R.style.DialogTheme);
		progressDialog.setCancelable(false);
		progressDialog.setContentView(R.layout.download_dialog);
		// 初始化控件
		final ProgressBar pb = (ProgressBar) progressDialog
				.findViewById(R.id.pb);
		pb.setMax(100);
		// 初始化当前进度值
		main.currentProcess = -1;
		// Target location for the file, resolved by AppMain for the given folder name and passed
		// to DownloadCallback.
		String path = AppMain.getPath(main, "Sky Go");
		ProgressCallback progressCallback = new ProgressCallback(main, pb, progressDialog);
		// A new client is derived from the shared one so the progress interceptor applies only to
		// this download and the shared client keeps its own interceptor list.
		okhttp3.OkHttpClient.Builder clientBuilder = HttpClientHolder.client.newBuilder();
		clientBuilder.interceptors().add(new ProgressInterceptor(progressCallback));
		okhttp3.OkHttpClient client = new okhttp3.OkHttpClient(clientBuilder);
		okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
		requestBuilder.url(downloadUrl);
		okhttp3.Call currentCall = client.newCall(requestBuilder.build());
		// enqueue returns at once; the response is read on the HTTP library's thread, and the
		// dialog is shown right after the request is queued.
		currentCall.enqueue(new DownloadCallback(progressCallback, path));
		progressDialog.show();
	}

	/**
	 * Opens the detail screen for tile i of the currently selected category. If no category is
	 * selected, or the cache has no movie at that position, nothing happens.
	 */
	public final void openMovie(int i) {
		VODKind kind = homeTopRvAdapter.getSelectedKind();
		if (null == kind) return;
		//
		int kid = kind.getKid();
		// Looks the movie up in the home cache by category id and position, so tile index 2 maps
		// to the third cached movie of the selected kind.
		VODMovie movie = VodCache.getInstance().findMovieAt(VodHelper.HOME_PID, kid, i);
		if (null == movie) return;
		//打开影片详情
		Intent intent = new Intent(this, com.models.vod.newvod.MainActivity.class);
		intent.putExtra(this.getString(R.string.load_datas), (Parcelable) movie);
		startActivityForResult(intent, 0);
		// Called after the launch so listeners, the receiver and banner autoplay are stopped while
		// the other screen is in front.
		this.execStop();
	}

	public void openOtherPage(View view) {
		Intent intent = null;
		switch(view.getId()){
			case R.id.cr_live:
				intent = new Intent(this, CRLiveAct.class);
				break;
			case R.id.cr_vod:
				intent = new Intent(this, com.models.crvod.newvod.MainActivity.class);
				break;
			case R.id.home_search:
				intent = new Intent(this, com.models.vod.newvod.MainActivity.class);
				// Search is opened by passing a synthetic category whose pid, kid and sort are all
				// SEARCH_ID, with page indexes at -1 and every count at 0, so the VOD screen
				// starts with no cached pages.
				VODKind kind=new VODKind();
				kind.setName(getString(R.string.kind_search));
				kind.setPid(com.models.vod.newvod.MainActivity.SEARCH_ID);
				kind.setKid(com.models.vod.newvod.MainActivity.SEARCH_ID);
				kind.setSort(com.models.vod.newvod.MainActivity.SEARCH_ID);
				kind.setUiPageIndex(-1);
				kind.setCachePageMod(0);
				kind.setCachePageIndex(-1);
				kind.setCachePageTotalNum(0);
				kind.setUiPageTotalNum(0);
				kind.setTotalMovieNum(0);
				intent.putExtra(getString(R.string.load_datas), (Parcelable) kind);
				break;
			case R.id.home_vod_v:
				intent = new Intent(this, com.models.vod.newvod.MainActivity.class);
				break;
			case R.id.home_live_v:
				intent = new Intent(this, LiveAct.class);
				break;
			case R.id.home_playback_v:
				intent = new Intent(this, PlaybackAct.class);
				break;
			case R.id.home_his_v:
				intent = new Intent(this, com.models.vod.newvod.MainActivity.class);
				intent.putExtra("fragment_Flag",1);
				break;
			case R.id.home_fav_v:
				intent = new Intent(this, com.models.skygo.MainActivity.class);
				break;
			case R.id.main_scroll_root_v: {
				showSelectDialog();
				break;
			}
			case R.id.home_movies_root_v:
				openMovie(0);
				break;
			case R.id.home_movies1_root_v:
				openMovie(1);
				break;
			case R.id.home_movies2_root_v:
				openMovie(2);
				break;
			case R.id.home_movies3_root_v:
				openMovie(3);
				break;
			case R.id.home_movies4_root_v:
				openMovie(4);
				break;
			// Shows the language popup centred over the button's parent; no activity is started,
			// so intent stays null and execStop is skipped.
			case R.id.home_lang_btn_v: {
				LanguageWindow window = new LanguageWindow(this);
				View parent = (View) view.getParent();
				window.popup.showAtLocation(parent, Gravity.CENTER, 0, 0);
			}
			break;
			default:
				break;
		}
		// Only cases that built an intent get here; every screen opens with request code 0, which
		// onActivityResult checks.
		if (null != intent) {
			startActivityForResult(intent, 0);
			this.execStop();
		}
	}

	/**
	 * Reached from a click on the scrolling notice and from the 1818 digit sequence in onKeyDown.
	 */
	public final void showSelectDialog() {
		Resources resources = getResources();
		//
		Dialog actDialog = new SelectDialog(this);
		actDialog.show();
		//此处一定要在show之后
		Window window = actDialog.getWindow();
		//设置dialog的大小
		window.setLayout((int) resources.getDimension(R.dimen.cr_sel_dialog_w), (int) resources.getDimension(R.dimen.cr_sel_dialog_h));
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only request code 0, used by every launch in this class, is handled; when the user is
		// still not logged in and the child returned an intent, the login state is evaluated
		// again.
		if (requestCode == 0) {
			if (!this.actIsTaskRoot) {
				this.onBackPressed();
			} else if (!UsrInfo.Ins().isLoginOK()) {
				if (null != intent) {
					this.handleLoginState();
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Replaces the default back action with a confirm dialog; a new dialog is built only when
		// none is on screen, so repeated presses do not stack dialogs.
		ExitDialog exitDialog = this.exitDialog;
		if (null == exitDialog || !exitDialog.isShowing()) {
			ExitDialog dialog = new ExitDialog(this);
			// The message joins three lines: exit prompt, user id and version code.
			String message = getString(R.string.exit_tips) + "\n" + getString(R.string.user_id, UsrInfo.Ins().getUsrID())
					+ "\n" + getString(R.string.version_code, 20260715);
			dialog.setMessage(message);
			this.exitDialog = dialog;
			dialog.setOnExitConfirmListener(new ExitConfirmListener(this));
			this.exitDialog.show();
		}
	}

	/**
	 * Sends every click to openOtherPage, which picks the target by view id; the activity
	 * reference is nulled nowhere in the shown code, but onClick still checks it.
	 */
	public static final class ClickListener implements View.OnClickListener {
		public MainActivity activity;

		public ClickListener(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View view) {
			if (null == this.activity) return;
			//
			this.activity.openOtherPage(view);
		}
	}

	/**
	 * Handles connectivity and time broadcasts registered in onStart; connectivity updates the
	 * network icon and the three time actions refresh the clock, including the once-a-minute tick.
	 */
	public static final class NetReceiver extends BroadcastReceiver {
		public MainActivity activity;

		public NetReceiver(MainActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (null == this.activity) return;
			//
			String action = intent.getAction();
			// getAction is compared without a null check, so only intents that carry an action
			// reach this point from the registered filter.
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				NetworkInfo netInfo = Utils.isNetAvailableWithInfo(context);
				ImageView img = MainActivity.getNetImgV(this.activity);
				// 有网络时执行
				if (null != netInfo) {
					img.setVisibility(View.GONE);
					img.setBackgroundResource((netInfo.getType() == ConnectivityManager.TYPE_WIFI) ? R.drawable.wifi_ok : R.drawable.eth_f);
				} else {
					img.setVisibility(View.GONE);
				}
			} else if (action.equals(Intent.ACTION_TIME_CHANGED) || action.equals(Intent.ACTION_TIME_TICK)
					|| action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
				// ACTION_TIME_TICK arrives each minute, which keeps the minute display current
				// without a timer.
				this.activity.updateTimeDisplay();
			}
		}
	}

	/**
	 * The format "HH:mm EEEE\nyyyy-M-d" is split on the single space, so for example "09:30
	 * Monday\n<year-month-day>" gives "09:30" for timeV and the weekday, a line break and the date
	 * for dateV. Nothing is shown until onCreate has set the format and bound both views.
	 */
	public final void updateTimeDisplay() {
		SimpleDateFormat dateFormat = this.dateFormat;
		if (null != dateFormat) {
			if (null != this.timeV && null != this.dateV) {
				String[] strs = dateFormat.format(new Date()).split(" ");
				this.timeV.setText(strs[0]);
				this.dateV.setText(strs[1]);
			}
		}
	}

	public final void handleLoginState() {
		UsrInfo.Ins().getState();
		// The state is read twice and only the second value is used; each negative case opens a
		// different pay dialog, and any other value falls to the default alert.
		int state = UsrInfo.Ins().getState();
		switch (state) {
			case -8: {
				this.showPayLoginErrTipsDialog(UsrInfo.Ins().getErrTips());
			}
			break;
			case -5: {
				this.showPayRegOpDialog();
			}
			break;
			// If the registration dialog kept both a non-empty id and secret, registration is
			// retried with them; otherwise that dialog is closed and the personal center opens in
			// its place.
			case -3: {
				this.hidePayRegTipsDialog();
				PayRegOpDialog payRegOpDialog = this.payRegOpDialog;
				String deviceNumberStr = null;
				String deviceSecretStr = null;
				if (null != payRegOpDialog) {
					deviceNumberStr = payRegOpDialog.savedId;
					deviceSecretStr = payRegOpDialog.savedPs;
				}
				//
				if ((!TextUtils.isEmpty(deviceNumberStr))
						&& (!TextUtils.isEmpty(deviceSecretStr))) {
					StreamLoader.getInstance().register(this, deviceNumberStr, deviceSecretStr);
				} else {
					this.hidePayRegOpDialog();
					this.showPayPersonalCenterDialog();
				}
			}
			break;
			// Non-cancelable alert built from the error head and text; its only button passes code
			// 2 to DialogClickListener.
			default: {
				new android.app.AlertDialog.Builder(this, android.R.style.Theme_Dialog)
						.setCancelable(false)
						.setTitle(R.string.tips)
						.setMessage(String.format("%s\n%s", UsrInfo.Ins().getErrTipsHead(), UsrInfo.Ins().getErrTips()))
						.setNegativeButton(R.string.exit, new DialogClickListener(this, 2))
						.create().show();
			}
			break;
		}
	}

	/**
	 * Non-static inner class, so its activity field is bound to the enclosing activity when it is
	 * created in onCreate.
	 */
	public final class KeyListener implements View.OnKeyListener {
		public MainActivity activity = MainActivity.this;

		@Override
		public boolean onKey(View view, int keyCode, KeyEvent event) {
			int action = event.getAction();
			//down
			if (action == KeyEvent.ACTION_DOWN) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					ViewUtils.setFocus(MainActivity.getMainScrollRootV(this.activity), false, false);
				}
			}
			// Returning false leaves the key unconsumed, so the normal focus search still runs
			// after the right-press moves focus to the notice area.
			return false;
		}
	}

	/**
	 * Scales the focused view up and the unfocused view back using one shared animator, and
	 * toggles the title selection of the first three movie tiles.
	 */
	public static final class FocusChangeListener implements View.OnFocusChangeListener {
		public MainActivity activity;

		public FocusChangeListener(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (null == this.activity) return;
			//
			ScaleAnimUtils scaleAnimUtils = MainActivity.getScaleAnimUtils(this.activity);
			float start, end;
			// Despite their names, start holds the X scale and end the Y scale; they feed holderX
			// and holderY below.
			if (hasFocus) {
				start = scaleAnimUtils.focusX;
				end = scaleAnimUtils.focusY;
			} else {
				start = scaleAnimUtils.normalX;
				end = scaleAnimUtils.normalY;
			}
			//
			if (scaleAnimUtils.animator.isRunning()) scaleAnimUtils.animator.end();
			scaleAnimUtils.holderX.setFloatValues(start);
			scaleAnimUtils.holderY.setFloatValues(end);
			scaleAnimUtils.animator.setTarget(v);
			scaleAnimUtils.animator.setValues(scaleAnimUtils.holderX, scaleAnimUtils.holderY);
			scaleAnimUtils.animator.start();
			//

			if (hasFocus) {
				//请求前置显示
				v.bringToFront();
			}
			// Only tiles 0, 1 and 2 have their title marked selected; tiles 3 and 4 fall to the
			// default case and only scale.
			if (v instanceof FrameLayout) {
				int id = v.getId();
				switch (id) {
					case R.id.home_movies1_root_v:
						this.setViewSelected(MainActivity.getMovieTextViews(this.activity)[1], hasFocus);
						break;
					case R.id.home_movies2_root_v:
						this.setViewSelected(MainActivity.getMovieTextViews(this.activity)[2], hasFocus);
						break;
					case R.id.home_movies_root_v:
						this.setViewSelected(MainActivity.getMovieTextViews(this.activity)[0], hasFocus);
						break;
					default:
						break;
				}
			}
		}

		public void setViewSelected(TextView imageButton, boolean hasFocus) {
			if (imageButton == null) {
				return;
			}

			imageButton.setSelected(hasFocus);
		}
	}

	/**
	 * Given to XBanner.loadImage in onCreate; onExecDestroy nulls its activity reference and the
	 * field.
	 */
	public static final class BannerAdapter implements XBanner.XBannerAdapter {
		public MainActivity activity;

		public BannerAdapter(MainActivity activity) {
			this.activity = activity;
		}
	}

	/**
	 * Receives events from the category row; clicks open the whole category, while selection only
	 * reloads the movie tiles.
	 */
	public static final class AdapterItemListener implements OnAdapterItemListener {
		public MainActivity activity;

		public AdapterItemListener(MainActivity activity) {
			this.activity = activity;
		}

		/**
		 * Sets the adapter's selection to the clicked position before reading it back, so
		 * getSelectedKind returns the clicked kind; a null kind means no screen opens.
		 */
		@Override
		public void onItemClick(View view, int position) {
			if (null == this.activity) return;
			//
			MainActivity.getHomeTopRvAdapter(this.activity).selectIndex = position;
			VODKind kind = MainActivity.getHomeTopRvAdapter(this.activity).getSelectedKind();
			if (null == kind) return;
			//
			Intent intent = new Intent(this.activity, com.models.vod.newvod.MainActivity.class);
			intent.putExtra(this.activity.getString(R.string.load_datas), (Parcelable) kind);
			this.activity.startActivityForResult(intent, 0);
			this.activity.execStop();
		}

		/**
		 * Moving the selection triggers loadKindMovies with the activity's handler, whose result
		 * arrives as message 30 and refills the five tiles.
		 */
		@Override
		public void onItemSelected(View view, int position) {
			if (null == this.activity) return;
			//
			MainActivity.getHomeTopRvAdapter(this.activity).selectIndex = position;
			VODKind kind = MainActivity.getHomeTopRvAdapter(this.activity).getSelectedKind();
			if (null != kind) {
				MainActivity.getVodHelper(this.activity).loadKindMovies(this.activity, MainActivity.getHandler(this.activity), kind);
			}
		}

		@Override
		public void onItemKeyCode(View view, int keyCode, KeyEvent event, int position) {
		}

		@Override
		public void onItemLongClick(View view, int position) {
		}
	}

	/**
	 * Loader events are not applied here; each callback packs its data into a Bundle or message
	 * code and posts it to MainHandler, so views are only touched on the UI thread.
	 */
	public static final class ActListener extends OnSimpleActListener {
		public MainActivity activity;

		public ActListener(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPay(boolean b, String s) {
			if (null == this.activity) return;
			//
			Bundle bundle = new Bundle();
			bundle.putBoolean("pay_val", b);
			bundle.putString("pay_msg", s);
			Utils.sendMsg(MainActivity.getHandler(this.activity), bundle, MainHandler.PAY);
		}

		@Override
		public void onSuccess() {
			// Posts SUCCESS without data; the handler reads the current user state itself.
			if (null == this.activity) {
				return;
			}
			//
			Utils.sendMsg(MainActivity.getHandler(this.activity), MainHandler.SUCCESS);
		}

		@Override
		public void onFailed() {
			if (null == this.activity) return;
			// Failure posts the same SUCCESS code; the SUCCESS handler checks isLoginOK and goes
			// to handleLoginState when login did not succeed.
			Utils.sendMsg(MainActivity.getHandler(this.activity), MainHandler.SUCCESS);
		}

		/**
		 * The File travels as a Serializable in the bundle; the UPDATE handler shows the update
		 * dialog only if that file exists.
		 */
		@Override
		public void onUpdate(File file, String info) {
			if (null == this.activity) {
				return;
			}
			//
			Bundle bundle = new Bundle();
			bundle.putSerializable("FILE_KEY", file);
			bundle.putString("INFO_KEY", info);
			Utils.sendMsg(MainActivity.getHandler(this.activity), bundle, MainHandler.UPDATE);

		}

		/**
		 * Empty text or a zero duration closes the notice; otherwise the text and duration go to
		 * INFO. For example "maintenance" with 5000 shows the notice and schedules CLOSE after
		 * 5000, while a negative duration keeps it shown.
		 */
		@Override
		public void onInfo(String info, long duration) {
			if (null == this.activity) {
				return;
			}
			//
			if (TextUtils.isEmpty(info) || duration == 0) {
				Utils.sendMsg(MainActivity.getHandler(this.activity), MainHandler.CLOSE);
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("INFO_KEY", info);
				bundle.putLong("NUM_KEY", duration);
				Utils.sendMsg(MainActivity.getHandler(this.activity), bundle, MainHandler.INFO);
			}
		}

		@Override
		public void onImg(List<String> list) {
			// The list argument is replaced with the system image URLs from AppAdapter, so calls
			// with null, as from the SUCCESS handler, still load images; nothing is done once the
			// banner is gone.
			if(this.activity!=null && MainActivity.getXBanner(this.activity)!=null) {
				list = AppAdapter.getInstance().getSysImgUrls(this.activity);
				this.activity.runOnUiThread(new ListRunnable(this, list, 3));
			}
		}
	}

	/**
	 * Inner class with the default Handler constructor, so it runs on the looper of the thread
	 * that builds it, the main thread in onCreate.
	 */
	public final class MainHandler extends Handler {
		public MainActivity activity;

		/**
		 * Named codes are used by this class; the numeric cases below handle messages that are
		 * posted by other code or by this class with literal values.
		 */
		private static final int PAY = 2;
		private static final int SUCCESS = 3;
		private static final int UPDATE = 4;
		private static final int TOAST = 5;
		private static final int CLOSE = 6;
		private static final int INFO = 7;

		public MainHandler(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			if (null == this.activity) {
				return;
			}
			//
			Bundle bundle;
			switch (msg.what) {
				// Stops the marquee before hiding its container, so the scroll animation does not
				// keep running while invisible.
				case CLOSE:
					MainActivity.getScrollV(this.activity).stopScroll();
					MainActivity.getMainScrollRootV(this.activity).setVisibility(View.GONE);
					break;
				case INFO:
					bundle = msg.getData();
					if (bundle != null) {
						String info = bundle.getString("INFO_KEY");
						long time = bundle.getLong("NUM_KEY");
						MainActivity.getMainScrollRootV(this.activity).setVisibility(View.VISIBLE);
						MainActivity.getScrollV(this.activity).setContent(info);
						//
						if (time >= 0) {
							// CLOSE is queued with the duration as a delay, so the notice hides on
							// its own; a negative time skips this and the notice stays until a
							// later CLOSE.
							Utils.sendMsg(MainActivity.getHandler(this.activity), MainHandler.CLOSE, time);
						}
					}
					break;
				// Posted by onKeyDown after each digit with a 3000 ms delay; it empties the digit
				// buffer so a partial sequence expires.
				case 52:
					if (null != MainActivity.getKeyBuilder(this.activity)) {
						MainActivity.getKeyBuilder(this.activity).setLength(0);
					}

					break;
				// Shows the update prompt only for a file that is present on disk; a missing or
				// null file shows nothing.
				case UPDATE:
					bundle = msg.getData();
					if (null != bundle) {
						File file = (File) bundle.getSerializable("FILE_KEY");
						String tips = bundle.getString("INFO_KEY");
						boolean fileExist = null != file && file.exists();
						//
						if (fileExist) {
							DownloadUpdateDialog dialog = new DownloadUpdateDialog(this.activity, tips);
							dialog.downloadFile = file;
							dialog.show();
						}
					}
					break;
				// Clears the loader's starting flag and, when a network is available, resets the
				// restart flag; a user who is not logged in gets a full stop and re-init of the
				// loader, while a logged-in user gets the same path as a successful login.
				case 53:
					if (MainActivity.getExActer(this.activity) != null) {
						MainActivity.getExActer(this.activity).setStarting(false);
						//
						if (Utils.isNetAvailable(this.activity)) {
							MainActivity.getIsRestarted(this.activity).set(false);
							//
							if (!UsrInfo.Ins().isLoginOK()) {
								MainActivity.getExActer(this.activity).stopAll();
								MainActivity.getExActer(this.activity).init(AppMain.ctx(), false);
							} else if (MainActivity.getOnActListener(this.activity) != null) {
								MainActivity.getOnActListener(this.activity).onSuccess();
							}
						}
					}
					break;
				// Reads the URL from the message data and starts downloadVod on this activity.
				case 55: {
					String url = msg.getData().getString("download_vod_url");
					MainActivity.downloadVod(MainActivity.this, url);
				}
					break;
				// Fills the five home tiles from a movie list in the message data; a missing
				// bundle leaves the tiles as they are.
				case 30: {
					//没有数据时显示默认图片
					int[] defaultImgIds = {R.drawable.home_movies_def_img, R.drawable.home_movies_def_img1, R.drawable.home_movies1_def_img, R.drawable.home_movies2_def_img, R.drawable.home_movies_def_img2};
					int movieCount = 0;
					//
					bundle = msg.getData();
					if (null == bundle) {
						return;
					}
					List<VODMovie> movieList = bundle.getParcelableArrayList(this.activity.getString(R.string.load_datas));
					// A null list counts as zero movies, so every tile falls back to its default
					// image.
					movieCount = null != movieList ? movieList.size() : 0;
					HostUtil util = HostUtil.Ins();
					String img;
					// For example with three movies, tiles 0 to 2 get loaded images and titles,
					// and tiles 3 and 4 show their default images with titles hidden.
					for (int i = 0; i < 5; i++) {
						VODMovie movie = null;
						//
						if (i < movieCount) {
							movie = movieList.get(i);
						}
						//
						if (null == movie) {
							MainActivity.getMovieImgViews(this.activity)[i].setImageResource(defaultImgIds[i]);
							MainActivity.getMovieTextViews(this.activity)[i].setVisibility(View.GONE);
						} else {
							//图片
							img = movie.getImg();
							if (!TextUtils.isEmpty(img)) {
								// Relative paths are joined to the current data host, so
								// "/p/a.jpg" becomes the host string followed by "/p/a.jpg"; full
								// http or https URLs are used as given.
								if (!img.startsWith("http://") && !img.startsWith("https://")) {
									img = util.getCurDataHost() + img;
								}
							}
							int defId = defaultImgIds[i];
							com.bumptech.glide.Glide.with(this.activity).load(img)
									.placeholder(defId)
									.error(defId)
									.into(MainActivity.getMovieImgViews(this.activity)[i]);
							//
							TextView textView = MainActivity.getMovieTextViews(this.activity)[i];
							textView.setVisibility(View.VISIBLE);
							textView.setText(movie.getTitle());
						}
					}
				}
					break;
				// Replaces the category row data, resets the selection to -1 and refreshes the
				// row; an empty row posts a ViewRunnable on the live button with mode 0, a
				// non-empty one posts it on the row with mode 1.
				case 28: {
					bundle = msg.getData();
					if (null == bundle) {
						return;
					}
					List<VODKind> kindList = bundle.getParcelableArrayList(this.activity.getString(R.string.load_datas));
					HomeTopRvAdapter adapter = MainActivity.getHomeTopRvAdapter(this.activity);
					if (null != adapter.kindList) {
						adapter.kindList.clear();
						adapter.kindList = null;
					}
					adapter.kindList = kindList;
					adapter.itemCount = null != kindList ? kindList.size() : 0;
					adapter.selectIndex = -1;
					adapter.notifyDataSetChanged();
					//
					if (MainActivity.getHomeTopRvAdapter(this.activity).itemCount <= 0) {
						MainActivity.getLiveV(this.activity).post(new ViewRunnable(this, 0));
					} else {
						//外部焦点重定位到RecyclerView（mTopRv）
						MainActivity.getTopRv(this.activity).post(new ViewRunnable(this, 1));
					}
				}
					break;
				// Shows the card registration dialog pinned near the top centre, lowered by the
				// CardDialog_yOffset dimension; it cannot be cancelled and its result listener
				// does nothing.
				case 1: {
					RegisterCardDialog cardDialog = new RegisterCardDialog(this.activity);
					Window dialogWindow = cardDialog.getWindow();
					WindowManager.LayoutParams lp = dialogWindow.getAttributes();
					dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
					lp.y = (int) AppMain.res().getDimension(R.dimen.CardDialog_yOffset);
					dialogWindow.setAttributes(lp);
					cardDialog.setCancelable(false);
					cardDialog.setOnResultListener(new RegisterCardDialog.ResultListener() {
						@Override
						public void onResult(boolean b) {
						}
					});
					cardDialog.show();
				}
					break;
				// Result of a card payment from onPay. The bundle is read without a null check, so
				// this code expects onPay to always attach one.
				case PAY: {
					bundle = msg.getData();
					if (bundle.getBoolean("pay_val", false)) {
						MainActivity.dismissPayDialog(this.activity);
						Utils.sendMsg(this, AppMain.res().getString(R.string.pay_success), TOAST);
						// After paying, a user not yet logged in is logged in again with the
						// credentials stored by loginWithCredentials.
						if (!UsrInfo.Ins().isLoginOK()) {
							MainActivity.getExActer(this.activity).login(this.activity, MainActivity.getId(MainActivity.this),
									MainActivity.getPassword(MainActivity.this), true, false);
						}
					} else {
						String tips = bundle.getString("pay_msg");
						new android.app.AlertDialog.Builder(this.activity)
								.setMessage(String.format("%s\n%s", AppMain.res().getString(R.string.card_pay_err), tips))
								.setCancelable(false)
								.setNegativeButton(AppMain.res().getString(R.string.again_input), new DialogClickListener(this, 0))
								.setPositiveButton(AppMain.res().getString(R.string.exit), new DialogClickListener(this, 1))
								.create().show();
					}
				}
					break;
				// arg1 1 shows the login spinner and arg1 0 hides it; onCreate posts 1 and the
				// SUCCESS case posts 0, other values are ignored.
				case 8:
					if (msg.arg1 == 1) {
						MainActivity.showLoginDialog(this.activity);
					} else if (msg.arg1 == 0) {
						MainActivity.dismissLoginDialog(this.activity);
					}
					break;
				case TOAST:
					String text = (String) msg.obj;
					if (!TextUtils.isEmpty(text))
						AppMain.showToast(text);
					break;
				// msg.obj carries a region code string; for a logged-in user whose code is "CN"
				// and whose expiry parses below 400, an informational dialog is shown. A parse
				// failure is caught and only printed.
				case 54: {
					UsrInfo info = UsrInfo.Ins();
					String address = (String) msg.obj;
					if (UsrInfo.Ins().isLoginOK()) {
						info.getExpire();
						info.getUsrID();
						try {
							if (address.equals("CN") && Integer.parseInt(info.getExpire()) < 400) {
								new AlertDialog.Builder(this.activity).setTitle(R.string.tips).setMessage(R.string.close_china).setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								}).setCancelable(false).show();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
					break;
				// Runs after login success or failure: it updates the user line, hides the spinner
				// and then either finishes home setup or hands over to handleLoginState.
				case SUCCESS: {
					UsrInfo info = UsrInfo.Ins();
					String usrID = info.getUsrID();
					String expire = info.getExpire();
					if (!TextUtils.isEmpty(usrID)) {
						TextView view = MainActivity.getMainUsrInfoV(this.activity);
						// An empty expiry shows as "0" and a value above 365 shows the forever
						// text; for example 400 is shown as forever and 30 is shown as is.
						if (TextUtils.isEmpty(expire)) {
							expire = "0";
						} else if (Integer.parseInt(expire) > 365) {
							expire = AppMain.ctx().getString(R.string.forever);
						}
						view.setText(this.activity.getString(R.string.usr_info_fmt, usrID, expire));
					}
					Utils.sendMsgArg1(this, 0, 8);
					// Every pay and registration dialog is closed first, so a login that finished
					// while a dialog was open leaves the home screen clear.
					if (UsrInfo.Ins().isLoginOK()) {
						this.activity.hidePayRegTipsDialog();
						this.activity.hidePayLoginOpDialog();
						this.activity.hidePayPersonalCenterDialog();
						this.activity.hidePayRegOpDialog();
						//
						MainActivity.dismissActDialog(this.activity);
						//
						StreamLoader.getInstance().checkUpdate(true);
						//
						BaseManager acter = MainActivity.getExActer(this.activity);
						// A new country lookup is submitted with this activity's handler on each
						// successful login.
						acter.submit(new StreamLoader.CountryLookupTask(MainActivity.getHandler(this.activity)));
						if (MainActivity.getHomeTopRvAdapter(this.activity).itemCount <= 0) {
							//如果是启动第一次,获取一次Vod的热播
							MainActivity.getVodHelper(this.activity).loadHomeData(this.activity, this, false);
						}
						//banner广告
						MainActivity.getOnActListener(this.activity).onImg(null);
					} else {
						this.activity.handleLoginState();
					}
				}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Each show method hides the previous dialog of the same type before creating a new one, so
	 * one field never leaks an open dialog when the same step is reached twice.
	 */
	public void showPayLoginErrTipsDialog(String tips) {
		this.hidePayLoginErrTipsDialog();
		this.payLoginErrTipsDialog = PayLoginErrTipsDialog.create(this, tips);
	}

	/**
	 * The number given to PayCallback tells the callback which dialog it serves: 0 for card input,
	 * 1 for login, 2 for registration.
	 */
	public void showPayRegOpDialog() {
		this.hidePayRegOpDialog();
		this.payRegOpDialog = PayRegOpDialog.create(this);
		this.payRegOpDialog.regListener(new PayCallback(this, 2));
	}

	public void showPayLoginOpDialog() {
		this.hidePayLoginOpDialog();
		this.payLoginOpDialog = PayLoginOpDialog.create(this);
		this.payLoginOpDialog.regListener(new PayCallback(this, 1));
	}

	public void showPayPersonalCenterDialog() {
		this.hidePayPersonalCenterDialog();
		this.payPersonalCenterDialog = PayPersonalCenterDialog.create(this);
	}

	public void showPayInputCardDialog() {
		this.hidePayInputCardDialog();
		this.payInputCardDialog = PayInputCardDialog.create(this);
		this.payInputCardDialog.regListener(new PayCallback(this, 0));
	}

	public void showPayRegTipsDialog() {
		this.hidePayRegTipsDialog();
		this.payRegTipsDialog = PayRegTipsDialog.create(this);
	}

	public void showPayExpireTipsDialog() {
		this.hidePayExpireTipsDialog();
		this.payExpireTipsDialog = PayExpireTipsDialog.create(this);
	}

	/**
	 * Each hide method dismisses and clears its field, so calling it when nothing is shown does
	 * nothing and a later show starts fresh.
	 */
	public void hidePayRegOpDialog() {
		if (null != this.payRegOpDialog) {
			this.payRegOpDialog.dismiss();
			this.payRegOpDialog = null;
		}
	}

	public void hidePayPersonalCenterDialog() {
		if (null != this.payPersonalCenterDialog) {
			this.payPersonalCenterDialog.dismiss();
			this.payPersonalCenterDialog = null;
		}
	}

	public void hidePayLoginOpDialog() {
		if (null != this.payLoginOpDialog) {
			this.payLoginOpDialog.dismiss();
			this.payLoginOpDialog = null;
		}
	}

	public void hidePayInputCardDialog() {
		if (null != this.payInputCardDialog) {
			this.payInputCardDialog.dismiss();
			this.payInputCardDialog = null;
		}
	}

	public void hidePayLoginErrTipsDialog() {
		if (null != this.payLoginErrTipsDialog) {
			this.payLoginErrTipsDialog.dismiss();
			this.payLoginErrTipsDialog = null;
		}
	}

	public void hidePayRegTipsDialog() {
		if (null != this.payRegTipsDialog) {
			this.payRegTipsDialog.dismiss();
			this.payRegTipsDialog = null;
		}
	}

	public void hidePayExpireTipsDialog() {
		if (null != this.payExpireTipsDialog) {
			this.payExpireTipsDialog.dismiss();
			this.payExpireTipsDialog = null;
		}
	}

	/**
	 * Pairs with onExecStop: the loader listener, the broadcast receiver and banner autoplay are
	 * attached here and detached there, and the clock is refreshed at once because a tick may have
	 * been missed while stopped.
	 */
	@Override
	public final void onStart() {
		super.onStart();
		if (!this.actIsTaskRoot) {
			return;
		}
		//
		MGlideModule.setPaused(false);
		//
		BaseManager exActer = this.exActer;
		//
		if (null != exActer) {
			exActer.addActListener(this.mOnActListener);
		}
		//
		this.updateTimeDisplay();
		if (null == this.netReceiver) {
			this.netReceiver = new NetReceiver(this);
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
		intentFilter.addAction(Intent.ACTION_TIME_TICK);
		intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		// Registers on each start; onExecStop unregisters the same receiver object, so a start
		// always needs a matching stop before the next start.
		this.registerReceiver(this.netReceiver, intentFilter);
		//
		XBanner xBanner = this.xBanner;
		if (null != xBanner) {
			xBanner.startAutoPlay();
		}
	}

	/**
	 * Undoes onStart; it is reached through execStop, which the activity also calls itself right
	 * after launching another screen.
	 */
	@Override
	public final void onExecStop() {
		if (!this.actIsTaskRoot) {
			return;
		}
		//
		BaseManager exActer = this.exActer;
		//
		if (null != exActer) {
			exActer.delActListener(this.mOnActListener);
		}
		//
		XBanner xBanner = this.xBanner;
		if (null != xBanner) {
			xBanner.stopAutoPlay();
		}
		NetReceiver netReceiver = this.netReceiver;
		if (null != netReceiver) {
			this.unregisterReceiver(netReceiver);
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
	}

	@Override
	public final void onResume() {
		super.onResume();
	}

	/**
	 * Releases what the home screen owns. Adapters and listeners are always detached; the VOD
	 * data, loader, databases, caches and the process itself are torn down only when
	 * isActRestarted returns false.
	 */
	@Override
	public final void onExecDestroy() {
		if (!this.actIsTaskRoot) {
			return;
		}
		//
		if (!this.isActRestarted()) {
			if (null != this.vodHelper) {
				if (null != this.vodHelper.movieList) {
					this.vodHelper.movieList.clear();
					this.vodHelper.movieList = null;
				}
				if (null != this.vodHelper.kindList) {
					this.vodHelper.kindList.clear();
					this.vodHelper.kindList = null;
				}
				this.vodHelper = null;
			}
		}

		// Clearing the back references means banner, adapter and listener objects held elsewhere
		// no longer reach this activity.
		if (null != this.bannerAdapter) {
			this.bannerAdapter.activity = null;
			this.bannerAdapter = null;
		}

		if (null != this.homeTopRvAdapter) {
			if (null != this.homeTopRvAdapter.kindList) {
				this.homeTopRvAdapter.kindList.clear();
				this.homeTopRvAdapter.kindList = null;
			}
			this.homeTopRvAdapter.recyclerView = null;
			this.homeTopRvAdapter.context = null;
			this.homeTopRvAdapter.release();
			this.homeTopRvAdapter = null;
		}
		if (null != this.mOnAdapterItemListener) {
			this.mOnAdapterItemListener.activity = null;
			this.mOnAdapterItemListener = null;
		}
		//被系统销毁时,acter应该还在
		if (!this.isActRestarted()) {
			// Teardown order: futures are cancelled before their map is cleared and tasks are
			// cancelled before theirs, then both executors are stopped, and only after that are
			// shared helpers released and the singletons cleared.
			StreamLoader exActer = this.exActer;
			if (null != exActer) {
				BaseManager.LifecycleCallbacks callbacks = exActer.lifecycleCallbacks;
				if (null != callbacks) {
					callbacks.activities.clear();
					callbacks.currentActivity = null;
					exActer.lifecycleCallbacks = null;
				}
				if (null != exActer.cacheList) {
					exActer.cacheList.clear();
					exActer.cacheList = null;
				}
				if (null != exActer.futureMap) {
					// getOrDefault with null allows keys whose value is missing without failing;
					// every live future is cancelled with interruption.
					for (String key : exActer.futureMap.keySet()) {
						Future<BaseManager.Task> future = exActer.futureMap.getOrDefault(key, null);
						if (null != future) {
							future.cancel(true);
						}
					}
					exActer.futureMap.clear();
					exActer.futureMap = null;
				}
				if (null != exActer.taskMap) {
					for (String key : exActer.taskMap.keySet()) {
						BaseManager.Task task = exActer.taskMap.getOrDefault(key, null);
						if (null != task) {
							task.cancel();
						}
					}
					exActer.taskMap.clear();
					exActer.taskMap = null;
				}
				if (null != exActer.cacheList) {
					exActer.cacheList.clear();
					exActer.cacheList = null;
				}
				// shutdownNow interrupts running work and drops queued tasks, so nothing submitted
				// earlier runs after this point.
				if (null != exActer.executor) {
					exActer.executor.shutdownNow();
					exActer.executor = null;
				}
				if (null != exActer.singleExecutor) {
					exActer.singleExecutor.shutdownNow();
					exActer.singleExecutor = null;
				}
				exActer.stopAll();
				exActer.resetState();
				if (null != exActer.usrInfo) {
					exActer.usrInfo.release();
					exActer.usrInfo = null;
				}
				if (null != exActer.hostUtil) {
					exActer.hostUtil.release();
					exActer.hostUtil = null;
				}
				exActer.context = null;
				exActer.appConfig = null;
				if (null != exActer.actListenerList) {
					exActer.actListenerList.clear();
					exActer.actListenerList = null;
				}
				if (null != exActer.appAdapter) {
					exActer.appAdapter.release();
					exActer.appAdapter = null;
				}
				OKHttpUtils.getIns().release();
				RelativeAppHelper.Ins().release();
				Future pendingFuture = PendingTask.future;
				if (null != pendingFuture) {
					pendingFuture.cancel(true);
				}
				PendingTask.future = null;
				PendingTask.callback = null;
				// Clearing the static instance makes the next getInstance call in this process
				// work on a new loader rather than this dismantled one.
				StreamLoader.instance = null;
				this.exActer = null;
			}
		}
		if (null != this.mOnActListener) {
			this.mOnActListener.activity = null;
			this.mOnActListener = null;
		}
		//
		if (null != this.netReceiver) {
			this.netReceiver.activity = null;
			this.netReceiver = null;
		}
		//
		if (!this.isActRestarted()) {
			// Databases are closed and cleared only when the translation service still holds a
			// context; image cache statics, the player profile and finally System.exit end the
			// process, so the exit dialog cleanup below only runs when the activity is being
			// recreated.
			TranslationService s = TranslationService.getInstance();
			if (s.context != null) {
				s.context = null;
				s.listener = null;
				DatabaseHolder holder = DatabaseHolder.getInstance();
				DatabaseSet set = holder.databaseSet;
				if (null != set) {
					if (null != set.cacheSession) {
						set.cacheSession.getDatabase().close();
					}
					if (null != set.daoSession) {
						set.daoSession.getDatabase().close();
					}
					set.daoSession = null;
					set.cacheSession = null;
					set.openHelper = null;
					holder.databaseSet = null;
				}
				DatabaseHolder.instance = null;
				TranslationService.instance = null;
			}

			MGlideModule.cacheDir = null;
			MGlideModule.options = null;
			MGlideModule.acter = null;
			MGlideModule.appContext = null;

			// 释放资源
			IjkMediaPlayer.native_profileEnd();
			//
			System.exit(0);
		}
		//
		if (null != this.exitDialog) {
			// Dismissing the dialog before clearing the field avoids a window still attached to an
			// activity that is going away.
			if (this.exitDialog.isShowing()) {
				this.exitDialog.dismiss();
			}
			//
			this.exitDialog = null;
		}
	}

	/**
	 * Native methods from the library loaded in the static block; init is called from onCreate on
	 * a fresh start only.
	 */
	private native boolean init();
	private native void releaseApp();


	/**
	 * Stores the restart flag under the act_restart key, which onCreate reads back into
	 * isRestarted.
	 */
	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		//
		outState.putBoolean(this.getString(R.string.act_restart), this.isActRestarted());
	}


	/**
	 * The static block loads the native library when the class is initialised, before onCreate can
	 * call init.
	 */
	public static final int ZERO_VALUE;

	static {
		ZERO_VALUE = 0;
		//NATIVE CALL INIT
		System.loadLibrary("cherry");
	}


	/**
	 * Digits 0 to 9 are turned into their numeric value and appended; the key event is always
	 * passed on to the base class as well.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_0 <= keyCode && KeyEvent.KEYCODE_9 >= keyCode) {
			// For example pressing 1, 8, 1, 8 builds "1818", which opens the select dialog and
			// empties the buffer; any other digits stay until message 52 clears them.
			this.keyBuilder.append(keyCode - KeyEvent.KEYCODE_0);
			if (this.keyBuilder.toString().equals("1818")) {
				this.keyBuilder.setLength(0);
				//
				showSelectDialog();
			}
			// 3秒后清空输入的按键
			Utils.sendMsg(this.mHandler, 52, 3000L);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Startup order: decide whether this is a restart, set up native and player libraries on a
	 * fresh start, post the login spinner, run the loader's one-time init, bind views and
	 * listeners, then submit the config task and start logcat capture.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.actIsTaskRoot = true;
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_main);
		// A missing bundle or flag means a fresh start; only a recreated activity that saved
		// act_restart true counts as restarted.
		this.isRestarted = new AtomicBoolean(null != savedInstanceState && savedInstanceState.getBoolean(this.getString(R.string.act_restart)));
		MLog.d(TAG,"expire="+UsrInfo.Ins().getExpire());
		// Native init, the Glide memory clear and the player library load run only on a fresh
		// start, which matches onExecDestroy tearing them down only when not restarted.
		if (!this.isRestarted.get()) {
			this.init();
			//
			com.bumptech.glide.Glide.get(AppMain.ctx()).clearMemory();
			IjkMediaPlayer.loadLibrariesOnce(null);
			IjkMediaPlayer.native_profileBegin("libijkplayer.so");
		}
		//
		this.dateFormat = new SimpleDateFormat("HH:mm EEEE\nyyyy-M-d", Locale.ENGLISH);
		//
		this.mHandler = new MainHandler(this);
		// Shows the login spinner at once; message 8 with arg1 0 from the SUCCESS case hides it.
		Utils.sendMsgArg1(this.mHandler, 1, 8);
		//
		this.scaleAnimUtils = new ScaleAnimUtils();
		//
		this.exActer = StreamLoader.getInstance();
		this.exActer.setStarting(true);
		//
		BaseManager acter = this.exActer;
		Context context = AppMain.ctx();
		// The lock on the shared loader with its inited flag lets application-level setup,
		// lifecycle callbacks and appConfig values run once per loader, even when the activity is
		// created again.
		synchronized (acter) {
			if (!acter.inited) {
				Application application = (Application) context.getApplicationContext();
				application.registerActivityLifecycleCallbacks(acter.lifecycleCallbacks);
				OKHttpUtils.getIns().initNetTools(application);
				acter.appAdapter.init(application);
				acter.appConfig.setInnerHost("https://service.example/api/endpoint");
				acter.appConfig.setDevType(17177177);
				acter.appConfig.setAppID(this.comIdStr);
				acter.appConfig.setAppKey(this.keyStr);
				acter.appConfig.setProvider("com.android.skytv.mobile.fileprovider");
				acter.appConfig.setContentTag("skyTV");
				acter.appConfig.setShowTips(true);
				acter.usrInfo.setConfName(this.confStr);
				MLog.init(application);
				acter.inited = true;
			}
		}
		//
		this.exActer.addActListener(this.mOnActListener = new ActListener(this));
		// The listener is attached here as well as in onStart, so loader events during startup
		// already reach the handler.
		this.vodHelper = VodHelper.getInstance();
		//
		this.movieRootVArr = new FrameLayout[5];
		this.movieImgVArr = new ImageView[5];
		this.movieTextVArr = new TextView[5];
		//
		this.netImgV = this.findViewById(R.id.home_net_img_v);
		this.timeV = this.findViewById(R.id.home_time_v);
		this.dateV = this.findViewById(R.id.home_date_v);
		this.langV = this.findViewById(R.id.home_lang_btn_v);
		this.home_search=this.findViewById(R.id.home_search);
		//
		this.movieRootVArr[0] = this.findViewById(R.id.home_movies_root_v);
		this.movieRootVArr[1] = this.findViewById(R.id.home_movies1_root_v);
		this.movieRootVArr[2] = this.findViewById(R.id.home_movies2_root_v);
		this.movieRootVArr[3] = this.findViewById(R.id.home_movies3_root_v);
		this.movieRootVArr[4] = this.findViewById(R.id.home_movies4_root_v);
		//
		this.movieImgVArr[0] = this.findViewById(R.id.home_movies_img_v);
		this.movieImgVArr[1] = this.findViewById(R.id.home_movies1_img_v);
		this.movieImgVArr[2] = this.findViewById(R.id.home_movies2_img_v);
		this.movieImgVArr[3] = this.findViewById(R.id.home_movies3_img_v);
		this.movieImgVArr[4] = this.findViewById(R.id.home_movies4_img_v);
		//
		this.movieTextVArr[0] = this.findViewById(R.id.home_movies_text_v);
		this.movieTextVArr[1] = this.findViewById(R.id.home_movies1_text_v);
		this.movieTextVArr[2] = this.findViewById(R.id.home_movies2_text_v);
		this.movieTextVArr[3] = this.findViewById(R.id.home_movies3_text_v);
		this.movieTextVArr[4] = this.findViewById(R.id.home_movies4_text_v);
		//
		this.liveV = this.findViewById(R.id.home_live_v);
		this.vodV = this.findViewById(R.id.home_vod_v);
		this.playbackV = this.findViewById(R.id.home_playback_v);
		this.home_his_v = this.findViewById(R.id.home_his_v);
		this.home_fav_v = this.findViewById(R.id.home_fav_v);
		//
		this.topRv = this.findViewById(R.id.home_top_rv);
		//
		this.mainUsrInfoV = this.findViewById(R.id.main_usr_info_v);
		this.mainScrollRootV = this.findViewById(R.id.main_scroll_root_v);
		this.scrollV = this.findViewById(R.id.main_scroll_text_v);
		//
		this.xBanner = this.findViewById(R.id.home_ad_root_v);
		// A single local drawable item fills the banner until onImg supplies image URLs.
		this.xBanner.loadImage(this.bannerAdapter = new BannerAdapter(this));
		ArrayList<BannerItem> bannerList = new ArrayList<>(1);
		BannerItem bannerItem = new BannerItem();
		bannerItem.resId = R.drawable.home_def_ad;
		bannerItem.type = 1;
		bannerList.add(bannerItem);
		this.xBanner.setBannerData(bannerList);
		//
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		this.topRv.setLayoutManager(layoutManager);
		// The row scrolls horizontally; ScrollListener and the item listener are attached after
		// the adapter so the first data from message 28 is handled.
		this.topRv.addOnScrollListener(new ScrollListener(this));
		this.topRv.setAdapter(this.homeTopRvAdapter = new HomeTopRvAdapter(this));
		this.homeTopRvAdapter.recyclerView = this.topRv;
		this.homeTopRvAdapter.addRvItemListener(this.mOnAdapterItemListener = new AdapterItemListener(this));
		// 清除上层容器的背景(不含直接父容器)
		Object object = this.mainUsrInfoV.getParent();
		// The walk stops at the first null parent; every ancestor above the direct parent gets its
		// background removed.
		while (true) {
			object = ((View) object).getParent();
			if (null == object) {
				break;
			}
			((View) object).setBackgroundResource(0);
		}
		this.scrollV.setTextColor(Color.WHITE);
		this.scrollV.setTextSize(this.getResources().getDimension(R.dimen.main_scroll_text_size));
		this.scrollV.setTextSpeed(0.8f);
		//
		this.mOnFocusChangeListener = new FocusChangeListener(this);
		this.mOnClickListener = new ClickListener(this);
		this.mOnKeyListener = new KeyListener();
		//
		this.langV.setOnFocusChangeListener(this.mOnFocusChangeListener);
		this.langV.setOnClickListener(this.mOnClickListener);
		this.home_search.setOnClickListener(mOnClickListener);
		//
		this.liveV.setOnFocusChangeListener(this.mOnFocusChangeListener);
		this.liveV.setOnClickListener(this.mOnClickListener);
		this.liveV.setOnKeyListener(this.mOnKeyListener);
		//
		this.vodV.setOnFocusChangeListener(this.mOnFocusChangeListener);
		this.vodV.setOnClickListener(this.mOnClickListener);
		this.vodV.setOnKeyListener(this.mOnKeyListener);
		//
		this.playbackV.setOnFocusChangeListener(this.mOnFocusChangeListener);
		this.playbackV.setOnClickListener(this.mOnClickListener);
		this.playbackV.setOnKeyListener(this.mOnKeyListener);
		this.home_his_v.setOnClickListener(this.mOnClickListener);
		this.home_his_v.setOnKeyListener(this.mOnKeyListener);
		//
		this.home_fav_v.setOnClickListener(this.mOnClickListener);
		this.home_fav_v.setOnKeyListener(this.mOnKeyListener);
		//
		this.mainScrollRootV.setOnClickListener(this.mOnClickListener);
		//
		for (int i = 0; i < 5; i++) {
			this.movieRootVArr[i].setOnFocusChangeListener(this.mOnFocusChangeListener);
			this.movieRootVArr[i].setOnClickListener(this.mOnClickListener);
		}
		//
		this.keyBuilder = new StringBuilder();
		//MGlide缓存使用
		if (!this.isRestarted.get()) {
			MGlideModule.setup(this, this.exActer);
		}

		// Posted to the live button so it runs after the first layout pass, when views can take
		// focus.
		this.liveV.post(new DispatchRunnable(this, 18));
		// 取消之前的配置任务后重新提交
		Future future = this.exActer.configFuture;
		// Any config task from an earlier instance is cancelled and cleared first, so only one
		// task, bound to the current handler, is in flight.
		if (null != future) {
			future.cancel(true);
			this.exActer.configFuture = null;
		}
		StreamLoader.ConfigInitTask task = this.exActer.configTask;
		if (null != task) {
			task.clear();
			this.exActer.configTask = null;
		}
		// The new task is stored on the loader along with its future, so the next onCreate can
		// cancel it the same way.
		this.exActer.configFuture = this.exActer.submit(this.exActer.configTask = new StreamLoader.ConfigInitTask(this, this.mHandler));

		// Logcat capture blocks for as long as logcat produces output, so it runs on its own
		// thread rather than the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				saveLogcatToFile();
			}
		}).start();
	}

	/**
	 * Starts a fresh log file each launch, runs logcat with thread timestamps and appends every
	 * line whose text contains this process id, flushing after each line so the file is current if
	 * the process ends.
	 */
	public void saveLogcatToFile() {
		File file = new File(getExternalFilesDir(Environment.DIRECTORY_ALARMS), "logcat.log");
		try {
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			Process mLogcatProc = null;
			BufferedReader reader = null;
			mLogcatProc = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "threadtime"});
			String currentPID = String.valueOf(android.os.Process.myPid());
			reader = new BufferedReader(new InputStreamReader(mLogcatProc.getInputStream()));
			FileOutputStream fos = new FileOutputStream(file, true);
			String line = null;
			while ((line = reader.readLine()) != null) {
				// 在这里处理捕获的日志
				if (!line.contains(currentPID)) {
					// Lines from other processes are skipped by a plain substring match on the pid
					// digits.
					continue;
				}
				line += "\n";
				byte[] bytes = line.getBytes();
				fos.write(bytes);
				fos.flush();
			}
			fos.close();
			reader.close();
			mLogcatProc.destroy();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * These static accessors let the nested listener and handler classes and helper classes read
	 * and write private fields without holding their own copies.
	 */
	public static int setCurrentProcess(MainActivity main, int currentProcess) {
		main.currentProcess = currentProcess;
		return currentProcess;
	}

	public static ScaleAnimUtils getScaleAnimUtils(MainActivity main) {
		return main.scaleAnimUtils;
	}

	public static TextView[] getMovieTextViews(MainActivity main) {
		return main.movieTextVArr;
	}

	public static StreamLoader getExActer(MainActivity main) {
		return main.exActer;
	}

	public static AtomicBoolean getIsRestarted(MainActivity main) {
		return main.isRestarted;
	}

	public static ActListener getOnActListener(MainActivity main) {
		return main.mOnActListener;
	}

	/**
	 * Lets outside code reach the default back behaviour, since onBackPressed here only shows the
	 * exit dialog.
	 */
	public static void performSuperBackPressed(MainActivity main) {
		main.superOnBackPressed();
	}

	public static MainHandler getHandler(MainActivity main) {
		return main.mHandler;
	}

	public static String getId(MainActivity main) {
		return main.id;
	}

	public static String getPassword(MainActivity main) {
		return main.password;
	}

	public static TextView getMainUsrInfoV(MainActivity main) {
		return main.mainUsrInfoV;
	}

	public static HomeTopRvAdapter getHomeTopRvAdapter(MainActivity main) {
		return main.homeTopRvAdapter;
	}

	public static VodHelper getVodHelper(MainActivity main) {
		return main.vodHelper;
	}

	public static XBanner getXBanner(MainActivity main) {
		return main.xBanner;
	}

	public static FrameLayout getMainScrollRootV(MainActivity main) {
		return main.mainScrollRootV;
	}

	public static MarqueeView getScrollV(MainActivity main) {
		return main.scrollV;
	}

	public static ImageButton getLiveV(MainActivity main) {
		return main.liveV;
	}

	public static RecyclerView getTopRv(MainActivity main) {
		return main.topRv;
	}

	public static ImageView[] getMovieImgViews(MainActivity main) {
		return main.movieImgVArr;
	}

	public static StringBuilder getKeyBuilder(MainActivity main) {
		return main.keyBuilder;
	}

	/**
	 * The loader that submits card payments for the card dialogs.
	 */
	public static StreamLoader getUserHelper(MainActivity main) {
		return main.exActer;
	}

	public static PayRegOpDialog getPayRegOpDialog(MainActivity main) {
		return main.payRegOpDialog;
	}

	public static ImageView getNetImgV(MainActivity main) {
		return main.netImgV;
	}

	public static int getCurrentProcess(MainActivity main) {
		return main.currentProcess;
	}

	/**
	 * Calls Activity's back handling directly, bypassing the exit dialog override.
	 */
	private void superOnBackPressed() {
		super.onBackPressed();
	}
}
