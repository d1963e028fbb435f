/*
 * Shows one video-on-demand title on a TV-style screen: a details panel, a horizontal list of
 * other titles, and an embedded IjkVideoView that can switch to full screen and is driven by D-pad
 * keys, clicks and swipes. Most work goes through UiHandler. Detail, play-URL and list results
 * arrive there as messages, and the player, key, click and gesture helpers post messages back to
 * it for reloads, seeks, control hiding and periodic refreshes. The helpers are static classes
 * holding a fragment field, which execExDestroy clears for several of them so late callbacks
 * return early. They all share state such as playerReady, fullScreen, duration and playingUrl, and
 * playerReady gates most player access. Progress is saved before each reload or item change,
 * because releaseVideo clears playerReady and savePlayProgress then does nothing.
 */
package app.vod.details;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.mobile.R;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.rendara.data.UsrInfo;
import com.rendara.listeners.OnAdapterItemListener;
import com.rendara.listeners.OnSimpleActListener;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.models.vod.datas.VODMovie;
import com.models.vod.datas.VODMovieDetail;
import com.models.vod.datas.VODMovieUrl;
import com.models.vod.views.MSeekBar;
import com.models.vod.views.medias.IjkVideoView;
import com.views.focus.AbsFocusBorder;
import com.views.focus.DrawableFocusBorder;
import com.views.focus.FocusScale;

import adapter.PopupDownAdapter;
import adapters.MovieListAdapter;
import adapter.PopupUpAdapter;
import base.BaseFragment;
import app.vod.VodCache;
import app.ui.callback.SeekBarListener;
import app.dispatch.DispatchRunnable;
import helpers.GestureHelper;
import helpers.ContextHelper;
import org.greenrobot.eventbus.EventBus;
import helpers.PlayerSettings;
import app.vod.ui3.IntroPopup;
import app.vod.loader.VodLoader;
import app.update.StreamLoader;
import ui.detail.ContentItemOffsetDecoration;
import ui.detail.EpisodePopupWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public final class MovieDetailFragment extends BaseFragment {
    /**
     * Focus highlight drawn over the focused view. onCreateView adds it to the root layout at 1x1
     * and hides it until focusTo moves it onto a target.
     */
    public DrawableFocusBorder focusBorder;
    public RelativeLayout detailsRoot;
    public VODMovie movie;
    // 视频播放历史
    public VODMovieUrl playingUrl;

    /**
     * Total length text, built in onPrepared from duration in whole seconds and shown after the
     * current time in the control bar.
     */
    public String durationText;
    /**
     * Player length from getDuration. It is divided by 1000 for display, so it is treated as
     * milliseconds. It is 0 until onPrepared and is reset to 0 when another list item is picked.
     */
    public long duration;
    /**
     * The VodLoader singleton. It loads details and play URLs and runs the speed task, and
     * execExStop cancels its pending requests.
     */
    public VodLoader vodManager;
    public ViewGroup rootView;
    // 影片详情
    public VODMovieDetail movieDetail;

    public LinearLayout contentRoot;
    public AppCompatButton favButton, jsButton, quickPlayButton;
    /**
     * isFav is the local favourite state toggled by the fav button. It is written back through
     * updateFavHistory only when it differs from movie.getIsFav(), on stop or when another item is
     * picked. tokenExpired keeps the UsrInfo result from the last play attempt. playerReady is
     * true from onPrepared until releaseVideo or an error.
     */
    public boolean isFav, tokenExpired, playerReady;
    /**
     * True while the video root fills the screen. toggleFullScreen derives it from the current
     * layout width.
     */
    public boolean fullScreen;
    public FrameLayout videoRoot;
    // 加载Token成功后 加载恢复历史播放的影片播放信息
    public boolean restoring;
    public ImageView startImage;
    public IjkVideoView videoView;
    public FrameLayout ctrlRoot;
    /**
     * Windowed layout params, captured on the first toggleFullScreen call and reapplied when
     * leaving full screen.
     */
    public FrameLayout.LayoutParams videoLayoutParams;
    public AppCompatTextView titleText, yearText, areaText, durationView, directorText, actorText, introText;
    public RecyclerView list;
    public MovieListAdapter adapter;

    public FrameLayout ctrlTitleRoot;
    public LinearLayout loadRoot;
    public AppCompatTextView playTipsView, loadSpeedText, timeText, ctrlTitleText, nextButton, prevButton;
    public AppCompatImageButton playButton, ratio43Button, ratio169Button, fullButton, autoButton;
    public AppCompatImageView loadImage, ctrlOpImage;

    /**
     * Helper objects created once in onCreate. Each keeps a fragment back reference, and
     * execExDestroy clears the ones it lists.
     */
    public ShowControlRunnable showCtrlRunnable;
    public KeyListener keyListener;
    public PreparedListener preparedListener;
    public InfoListener infoListener;
    public CompletionListener completionListener;
    public ErrorListener errorListener;
    public ClickListener clickListener;
    public FocusChangeListener focusListener;

    public AnimationDrawable loadAnimation;
    public ObjectAnimator rotateAnimator;
    public MSeekBar seekBar;
    public UiHandler handler;
    public MovieItemListener itemListener;
    public ProgressSeekListener seekListener;
    public EpisodePopupWindow episodePopup;
    /**
     * When true, the next loaded URL starts at its saved total progress and message 59 resumes
     * playback. CompletionListener sets it.
     */
    public AtomicBoolean autoPlayNext;
    public TouchListener touchListener;
    /**
     * screenWidth scales horizontal swipes in GestureListener. seekStartProgress is the seek bar
     * progress when a touch begins.
     */
    public int screenWidth, seekStartProgress;
    public Button hdButton, sdButton;

    public TokenListener tokenListener;

    /**
     * Used by newInstance. The empty constructor below serves system recreation, and onCreate then
     * restores movie from the arguments.
     */
    public MovieDetailFragment(VODMovie movie) {
        this.movie = movie;
    }

    public MovieDetailFragment() {
    }

    /**
     * Passes the movie both to the constructor and into the arguments under the load_datas string
     * key, so either path leaves movie set.
     */
    public static MovieDetailFragment newInstance(Context context, VODMovie movie) {
        MovieDetailFragment fragment = new MovieDetailFragment(movie);
        Bundle args = new Bundle();
        args.putParcelable(context.getString(R.string.load_datas), movie);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The label names the action the next click performs: vod_unfav when already a favourite,
     * vod_fav otherwise.
     */
    public static void refreshFavText(MovieDetailFragment fragment) {
        String fav = fragment.getString(fragment.isFav ? R.string.vod_unfav : R.string.vod_fav);
        fragment.favButton.setText(fav);
    }

    public static void setAspectRatio(MovieDetailFragment fragment, int aspectRatio) {
        IjkVideoView view = fragment.videoView;
        if (view != null) view.setAspectRatio(aspectRatio);
    }

    /**
     * Moves to the previous or next play URL, wrapping at both ends, then shows a toast and
     * requests the URL through message 51. It does nothing when autoPlay is true or when movie or
     * movieDetail is missing.
     */
    public static void switchEpisode(MovieDetailFragment fragment, boolean prev, boolean autoPlay) {
        if (fragment.movie != null && fragment.movieDetail != null && !autoPlay) {
            // Saved before setPlayPos so the position goes into the record of the URL that was
            // playing.
            fragment.savePlayProgress();
            int curPlayPos = fragment.movie.getPlayPos();
            // Wrap example with 5 URLs: prev from position 0 gives -1, which becomes 4; next from
            // position 4 gives 5, which becomes 0. With a single URL the result equals the current
            // position, so there is no toast and no reload.
            int nextPlayPos = (prev ? -1 : 1) + curPlayPos;
            int playUrlCount = fragment.movieDetail.getPlayUrlNum();
            if (nextPlayPos < 0) nextPlayPos = playUrlCount - 1;
            else if (nextPlayPos >= playUrlCount) nextPlayPos = 0;
            MLog.d("this", String.format("nextPlayPos=%d curPlayPos=%d", nextPlayPos, curPlayPos));
            if (nextPlayPos != curPlayPos) {
                Resources resources = fragment.getResources();
                String tips = fragment.getString(prev ? R.string.prev_channel : R.string.next_channel);
                Context context = fragment.getContext();

                // The toast uses a custom layout with text size and width taken from dimens, and
                // it is centred on screen.
                int textSize = (int) resources.getDimension(R.dimen.main_movie_page_tips_textsize);
                int textWidth = (int) resources.getDimension(R.dimen.next_channel_w);
                View toastView = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
                TextView toastText = toastView.findViewById(R.id.toast_text);
                toastText.setTextSize(textSize);
                toastText.setText(tips);
                toastText.getLayoutParams().width = textWidth;
                toastText.invalidate();
                Toast toast = new Toast(context);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(toastView);
                toast.show();

                // Only the play position changes here. Message 51 saves progress again and loads
                // the URL for the new position.
                fragment.movie.setPlayPos(nextPlayPos);
                Utils.sendMsg(fragment.handler, 51);
            }
        }
    }

    public static void setPlayTipsVisible(MovieDetailFragment fragment, boolean show) {
        View tips = fragment.playTipsView;
        if (tips != null) tips.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public static void togglePlay(MovieDetailFragment fragment) {
        MLog.d("playOrPause", "playOrPause");
        // Ignored until the player has prepared.
        if (fragment.playerReady) {
            boolean playing = fragment.videoView.isPlaying();
            if (playing) {
                fragment.videoView.pause();
                fragment.ctrlOpImage.setVisibility(View.VISIBLE);
            } else {
                fragment.videoView.start();
                fragment.ctrlOpImage.setVisibility(View.GONE);
            }
            // isKeep is the old playing state, so pausing keeps the controls on screen and
            // resuming lets them hide after 5 s. The new state chooses the play button icon.
            fragment.showControls(true, false, playing, !playing, true);
            // Message 56 restarts the 30 s progress save loop, which only keeps going while the
            // video plays.
            Utils.sendMsg(fragment.handler, 56);
        }
    }

    /**
     * Controls auto-hide after 5 s only while they are visible and the paused overlay icon is
     * hidden, so paused controls stay up.
     */
    public static void scheduleCtrlHide(MovieDetailFragment fragment) {
        MLog.d("checkCtrlSeek", "checkCtrlSeek");
        View root = fragment.ctrlRoot;
        if (root != null && root.isShown() && !fragment.ctrlOpImage.isShown()) Utils.sendMsg(fragment.handler, 57, 5000L);
    }

    @Override
    public final void onDestroyView() {
        focusBorder = null;
        // showControls and setLoading run first because they use control views and animators that
        // are nulled further down.
        showControls(false, false, false, false, true);
        setLoading(false);
        // Detaches the episode popup. It dismisses the window, drops its dismiss listener, empties
        // both adapters' lists, clears the listener back references, then drops every reference.
        // Message 34 builds a new popup for the next view.
        EpisodePopupWindow popup = episodePopup;
        if (popup != null) {
            PopupWindow window = popup.popup;
            if (window != null) {
                window.dismiss();
                popup.popup.setOnDismissListener(null);
            }
            EpisodePopupWindow.PopupDismissListener callback = popup.dismissListener;
            if (callback != null) {
                callback.owner = null;
                popup.dismissListener = null;
            }
            PopupUpAdapter upAdapter = popup.upAdapter;
            if (upAdapter != null) {
                List<String> titles = upAdapter.pageTitles;
                if (titles != null) {
                    titles.clear();
                    upAdapter.pageTitles = null;
                }
                upAdapter.listener = null;
                ArrayList items = upAdapter.items;
                if (items != null) {
                    items.clear();
                    upAdapter.items = null;
                }
                popup.upAdapter = null;
            }
            PopupDownAdapter downAdapter = popup.downAdapter;
            if (downAdapter != null) {
                downAdapter.listener = null;
                ArrayList items = downAdapter.items;
                if (items != null) {
                    items.clear();
                    downAdapter.items = null;
                }
                popup.downAdapter = null;
            }
            EpisodePopupWindow.UpListListener upListener = popup.upListener;
            if (upListener != null) {
                upListener.owner = null;
                popup.upListener = null;
            }
            EpisodePopupWindow.DownListListener downListener = popup.downListener;
            if (downListener != null) {
                downListener.owner = null;
                popup.downListener = null;
            }
            popup.popup = null;
            popup.host = null;
            popup.handler = null;
            popup.popupView = null;
            popup.upList = null;
            popup.downList = null;
            popup.movie = null;
            popup.movieDetail = null;
            episodePopup = null;
        }
        RecyclerView recyclerView = list;
        if (recyclerView != null) {
            // The list adapter is detached here but kept in the field, and the next onCreateView
            // reuses it because it is not null.
            recyclerView.setAdapter(null);
            list.setLayoutManager(null);
            list = null;
        }
        MovieListAdapter listAdapter = adapter;
        if (listAdapter != null) {
            listAdapter.recyclerView = null;
            listAdapter.focusBorder = null;
            // The item listener is removed here and added again by the next onCreateView.
            listAdapter.delVodKindListener(itemListener);
        }
        IjkVideoView video = this.videoView;
        if (video != null) {
            // The player is released before its settings lose their context reference.
            video.release(true);
            PlayerSettings settings = video.settings;
            if (settings != null) {
                settings.context = null;
                video.settings = null;
            }
            this.videoView = null;
        }
        View root = videoRoot;
        // Removes a pending ShowControlRunnable posted by toggleFullScreen before videoRoot is
        // dropped.
        if (root != null) root.removeCallbacks(showCtrlRunnable);
        favButton = null;
        jsButton = null;
        quickPlayButton = null;
        playTipsView = null;
        loadSpeedText = null;
        timeText = null;
        ctrlTitleText = null;
        introText = null;
        actorText = null;
        directorText = null;
        durationView = null;
        areaText = null;
        yearText = null;
        titleText = null;
        ctrlTitleRoot = null;
        ctrlRoot = null;
        videoRoot = null;
        loadRoot = null;
        contentRoot = null;
        detailsRoot = null;
        fullScreen = false;
        // With rootView null, the next onCreateView inflates a fresh layout instead of returning a
        // cached one.
        rootView = null;
        autoButton = null;
        fullButton = null;
        ratio169Button = null;
        ratio43Button = null;
        playButton = null;
        ctrlOpImage = null;
        loadImage = null;
        loadAnimation = null;
        rotateAnimator = null;
        seekBar = null;
        // Pairs with native_profileBegin in onCreateView.
        IjkMediaPlayer.native_profileEnd();
        super.onDestroyView();
        MLog.d(BaseFragment.TAG, "onDestroyView");
    }

    @Override
    public final void onStart() {
        // After a stop, onToken is not called directly. Instead restoring stays true, and the next
        // token event through StreamLoader runs loadPlaybackInfo, which requests the URL again.
        restoring = stopped;
        super.onStart();
        // The token listener is created once and kept across starts, and it is registered again on
        // each start.
        if (tokenListener == null) tokenListener = new TokenListener(this);
        StreamLoader.getInstance().addActListener(tokenListener);
        if (!restoring) tokenListener.onToken();
    }

    @Override
    public final void execExDestroy() {
        MLog.d("execExDestroy ", "execExDestroy");
        // Removes the fragment from EventBus and its listener from StreamLoader, then clears back
        // references so later callbacks stop early.
        EventBus.getDefault().unregister(this);
        StreamLoader.getInstance().delActListener(this.tokenListener);
        MovieListAdapter listAdapter = adapter;
        if (listAdapter != null) {
            List<VODMovie> items = listAdapter.items;
            if (items != null) {
                items.clear();
                listAdapter.items = null;
            }
            listAdapter.recyclerView = null;
            listAdapter.focusBorder = null;
            listAdapter.context = null;
            listAdapter.itemListener = null;
            // Released after its fields are cleared. adapter is then null, so the next
            // onCreateView builds a new one.
            listAdapter.release();
            adapter = null;
        }
        TokenListener token = this.tokenListener;
        if (token != null) {
            token.fragment = null;
            this.tokenListener = null;
        }
        ShowControlRunnable showRunnable = showCtrlRunnable;
        if (showRunnable != null) {
            showRunnable.fragment = null;
            showCtrlRunnable = null;
        }
        KeyListener keys = keyListener;
        if (keys != null) {
            keys.fragment = null;
            keyListener = null;
        }
        FocusChangeListener focus = focusListener;
        if (focus != null) {
            focus.fragment = null;
            focusListener = null;
        }
        ClickListener click = clickListener;
        if (click != null) {
            click.fragment = null;
            clickListener = null;
        }
        PreparedListener prepared = preparedListener;
        if (prepared != null) {
            prepared.fragment = null;
            preparedListener = null;
        }
        InfoListener info = infoListener;
        if (info != null) {
            info.fragment = null;
            infoListener = null;
        }
        CompletionListener completion = this.completionListener;
        if (completion != null) {
            completion.fragment = null;
            this.completionListener = null;
        }
        ErrorListener error = this.errorListener;
        if (error != null) {
            error.fragment = null;
            this.errorListener = null;
        }
        super.execExDestroy();
    }

    @Override
    public final void execExStop() {
        // focusBorder and videoView are used without null checks, so this must run while the view
        // exists.
        focusBorder.setVisible(true);
        if (videoView.isPlaying()) {
            videoView.pause();
            updatePlayButton(false);
            ctrlOpImage.setVisibility(View.VISIBLE);
        }
        // Leaving full screen restores the windowed layout before the fragment stops.
        if (fullScreen) toggleFullScreen();
        super.execExStop();
        MLog.d("execExStop", "execExStop " + this);
        // Runs before handler messages are cleared, while playerReady is still true, because
        // pausing does not clear it.
        savePlayProgress();
        VodLoader manager = this.vodManager;
        if (manager != null) {
            manager.cancelSpeed();
            this.vodManager.cancelMovieDetails();
            this.vodManager.cancelMovieUrl();
        }
        Handler uiHandler = this.handler;
        // Removing every pending message ends the 56 and 58 loops and drops queued hides, seeks
        // and reloads.
        if (uiHandler != null) uiHandler.removeCallbacksAndMessages(null);
        VODMovie current = this.movie;
        // The favourite state is written back only when the user toggled it away from the stored
        // value.
        if (current != null && isFav != current.getIsFav()) {
            VodLoader.getInstance().updateFavHistory(getContext(), null, this.movie, isFav, true, null);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment recreated by the system gets its movie back from the arguments.
        if (movie == null && getArguments() != null) movie = getArguments().getParcelable(getString(R.string.load_datas));
        screenWidth = ScreenUtils.getScreenWidth();
        // These helpers are built once per fragment instance and reused across view recreations.
        // TouchListener calls getActivity(), which is set once the fragment is attached.
        handler = new UiHandler(this);
        vodManager = VodLoader.getInstance();
        itemListener = new MovieItemListener(this);

        clickListener = new ClickListener(this);
        focusListener = new FocusChangeListener(this);
        keyListener = new KeyListener(this);
        preparedListener = new PreparedListener(this);
        showCtrlRunnable = new ShowControlRunnable(this);
        infoListener = new InfoListener(this);
        completionListener = new CompletionListener(this);
        errorListener = new ErrorListener(this);
        seekListener = new ProgressSeekListener(this);
        autoPlayNext = new AtomicBoolean(false);
        touchListener = new TouchListener(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // Inflation happens only on first creation or after onDestroyView cleared rootView.
        // Otherwise the cached view is returned, but the loading steps after this block still run.
        if (rootView == null) {
            // The ijk native libraries load once. Profiling starts here and ends in onDestroyView.
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
            fullScreen = false;
            int layoutId = R.layout.movie_details_layout;
            rootView = (ViewGroup) inflater.inflate(layoutId, container, false);
            // The border gets zero padding and is added to the root at 1x1, hidden, and later
            // positioned by focusTo.
            RectF focusPadding = new RectF();
            ViewGroup borderParent = rootView;
            Objects.requireNonNull(borderParent, "The FocusBorder parent cannot be null");
            Drawable drawable = borderParent.getContext().getDrawable(R.drawable.focus_2);
            DrawableFocusBorder border = new DrawableFocusBorder(borderParent.getContext(), focusPadding, drawable);
            borderParent.addView(border, new ViewGroup.LayoutParams(1, 1));
            focusBorder = border;
            border.setVisible(false);

            titleText = rootView.findViewById(R.id.movie_details_title_v);
            yearText = rootView.findViewById(R.id.movie_details_yy_v);
            areaText = rootView.findViewById(R.id.movie_details_dq_v);
            durationView = rootView.findViewById(R.id.movie_details_sc_v);
            directorText = rootView.findViewById(R.id.movie_details_dy_v);
            actorText = rootView.findViewById(R.id.movie_details_zy_v);
            introText = rootView.findViewById(R.id.movie_details_jj_v);
            list = rootView.findViewById(R.id.movie_details_content_list);
            quickPlayButton = rootView.findViewById(R.id.movie_details_qp_v);
            jsButton = rootView.findViewById(R.id.movie_details_js_v);
            favButton = rootView.findViewById(R.id.movie_details_fav_v);
            videoRoot = rootView.findViewById(R.id.video_layout_root_v);
            detailsRoot = rootView.findViewById(R.id.details_root_v);
            contentRoot = rootView.findViewById(R.id.movie_details_content_root_v);
            startImage = rootView.findViewById(R.id.start_v);

            videoView = videoRoot.findViewById(R.id.movie_details_video_v);
            ctrlTitleRoot = videoRoot.findViewById(R.id.movie_details_ctrl_title_root_v);
            ctrlTitleText = videoRoot.findViewById(R.id.movie_details_ctrl_title_v);
            ctrlRoot = videoRoot.findViewById(R.id.movie_details_ctrl_root_v);
            seekBar = videoRoot.findViewById(R.id.movie_details_seek_v);
            playButton = videoRoot.findViewById(R.id.movie_details_play_v);
            ratio43Button = videoRoot.findViewById(R.id.movie_details_43_v);
            ratio169Button = videoRoot.findViewById(R.id.movie_details_169_v);
            fullButton = videoRoot.findViewById(R.id.movie_details_full_v);
            autoButton = videoRoot.findViewById(R.id.movie_details_auto_v);
            nextButton = videoRoot.findViewById(R.id.movie_details_next_j_v);
            prevButton = videoRoot.findViewById(R.id.movie_details_prev_j_v);

            hdButton = videoRoot.findViewById(R.id.movie_details_hdec_v);
            sdButton = videoRoot.findViewById(R.id.movie_details_sdec_v);

            playTipsView = videoRoot.findViewById(R.id.movie_details_play_tips_v);
            timeText = videoRoot.findViewById(R.id.movie_details_time_v);
            loadRoot = videoRoot.findViewById(R.id.movie_details_load_root_v);
            loadSpeedText = videoRoot.findViewById(R.id.movie_details_load_speed_v);
            loadImage = videoRoot.findViewById(R.id.movie_details_load_img_inner_v);
            ctrlOpImage = videoRoot.findViewById(R.id.movie_details_ctrl_op_v);

            SPUtils bgSp = SPUtils.getInstance("start_bg");
            String url = bgSp.getString("vodbg", "");

            // The background URL is read from the start_bg store under vodbg. Load errors show
            // black, and nothing is cached on disk.
            Glide.with(this).load(url).error(R.color.colorBlack).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).into(startImage);

            // Spinner animator: one full 0 to 360 degree turn per 500 ms, repeated without end.
            // loadAnimation is the frame animation from loadImage's drawable, and the cast
            // requires that drawable to be an AnimationDrawable.
            rotateAnimator = ObjectAnimator.ofFloat(null, "rotation", 0, 360).setDuration(500);
            loadAnimation = (AnimationDrawable) loadImage.getDrawable();
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            videoView.setAspectRatio(IjkVideoView.AR_ASPECT_FIT_PARENT);
            seekBar.setOnSeekBarChangeListener(seekListener);

            ImageViewCompat.setImageTintList(fullButton, ContextCompat.getColorStateList(getContext(), R.color.btn_full_tint_bg));

            // The same click, focus and key helper instances serve many views, and each branches
            // on the view id.
            videoRoot.setOnClickListener(clickListener);
            quickPlayButton.setOnClickListener(clickListener);
            jsButton.setOnClickListener(clickListener);
            favButton.setOnClickListener(clickListener);
            playButton.setOnClickListener(clickListener);
            ratio43Button.setOnClickListener(clickListener);
            ratio169Button.setOnClickListener(clickListener);
            fullButton.setOnClickListener(clickListener);
            autoButton.setOnClickListener(clickListener);
            seekBar.setOnClickListener(clickListener);
            ctrlOpImage.setOnClickListener(clickListener);
            prevButton.setOnClickListener(clickListener);
            nextButton.setOnClickListener(clickListener);
            introText.setOnClickListener(clickListener);
            hdButton.setOnClickListener(clickListener);
            sdButton.setOnClickListener(clickListener);

            quickPlayButton.setOnFocusChangeListener(focusListener);
            jsButton.setOnFocusChangeListener(focusListener);
            favButton.setOnFocusChangeListener(focusListener);
            playButton.setOnFocusChangeListener(focusListener);
            ratio43Button.setOnFocusChangeListener(focusListener);
            ratio169Button.setOnFocusChangeListener(focusListener);
            fullButton.setOnFocusChangeListener(focusListener);
            autoButton.setOnFocusChangeListener(focusListener);
            seekBar.setOnFocusChangeListener(focusListener);
            videoRoot.setOnFocusChangeListener(focusListener);
            prevButton.setOnFocusChangeListener(focusListener);
            nextButton.setOnFocusChangeListener(focusListener);
            introText.setOnFocusChangeListener(focusListener);
            hdButton.setOnFocusChangeListener(focusListener);
            sdButton.setOnFocusChangeListener(focusListener);

            videoRoot.setOnKeyListener(keyListener);
            quickPlayButton.setOnKeyListener(keyListener);
            jsButton.setOnKeyListener(keyListener);
            favButton.setOnKeyListener(keyListener);
            playButton.setOnKeyListener(keyListener);
            ratio43Button.setOnKeyListener(keyListener);
            ratio169Button.setOnKeyListener(keyListener);
            fullButton.setOnKeyListener(keyListener);
            autoButton.setOnKeyListener(keyListener);
            seekBar.setOnKeyListener(keyListener);
            prevButton.setOnKeyListener(keyListener);
            nextButton.setOnKeyListener(keyListener);
            introText.setOnKeyListener(keyListener);
            hdButton.setOnKeyListener(keyListener);
            sdButton.setOnKeyListener(keyListener);
            videoView.setOnKeyListener(keyListener);

            // The player callbacks drive readiness, buffering, completion and error handling
            // through the handler.
            videoView.setOnPreparedListener(preparedListener);
            videoView.setOnInfoListener(infoListener);
            videoView.setOnCompletionListener(completionListener);
            videoView.setOnErrorListener(errorListener);
            videoView.setOnClickListener(clickListener);

            videoRoot.setOnClickListener(clickListener);
            // Touches on the video root go to the gesture helper through TouchListener.
            videoRoot.setOnTouchListener(touchListener);

            list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            ContentItemOffsetDecoration decoration = new ContentItemOffsetDecoration(getContext());
            list.addItemDecoration(decoration);

            rootView.getViewTreeObserver().addOnGlobalFocusChangeListener(new GlobalFocusLogger());
            if (adapter == null) {
                Context context = getContext();
                adapter = new MovieListAdapter(context);
            }
            // Registered on every inflation; onDestroyView removes it again.
            adapter.addRvItemListener(itemListener);
            adapter.recyclerView = list;
            adapter.focusBorder = focusBorder;
            list.setAdapter(adapter);
        }

        // Returns early on first creation, because movieDetail is not set until message 34.
        loadPlaybackInfo();

        // With details already loaded, as when the view is recreated, message 34 redisplays them
        // and reloads the URL. Otherwise a detail scan starts with the handler.
        if (movie != null) {
            if (movieDetail == null) vodManager.scanMovieDetails(getContext(), movie, handler);
            else Utils.sendMsg(handler, 34);
        }
        // Runs on every call, so 16:9 fit replaces the fit-parent ratio set during inflation.
        if (videoView != null) videoView.setAspectRatio(IjkVideoView.AR_16_9_FIT_PARENT);
        return rootView;
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    public final void loadPlaybackInfo() {
        // Needs the loaded detail and an autoPlayNext created in onCreate. If headers come back
        // null it returns with both flags still set, so the next TokenListener call tries again.
        if (movieDetail != null && autoPlayNext != null) {
            Map<String, String> headers = StreamLoader.getInstance().reqInnerHeaders(getContext(), false);
            if (headers == null) return;
            // Headers from StreamLoader are applied to the player before any URL is requested.
            if (videoView != null) videoView.setHeaders(headers);

            // Both flags are cleared before sending, so one trigger leads to one reload.
            if (restoring || tokenExpired) {
                restoring = false;
                tokenExpired = false;
                Utils.sendMsg(handler, 51);
            }
        }
    }

    /**
     * 视频播放进度保存
     * 上一集或者停止播放时一定要保存播放进度
     */
    public final void savePlayProgress() {
        // Needs a current URL and a prepared player; otherwise nothing is saved.
        if (playingUrl != null && playerReady) {
            int pos = videoView.getCurrentPosition();
            // Out-of-range positions are saved as 0. For example, with duration 5,400,000 a
            // position of 5,400,000 is stored as 0, so a finished item starts again from the
            // beginning.
            if (pos < 0 || pos >= duration) pos = 0;
            MLog.d("saveVodMoviePlayProgress", "saveVodMoviePlayProgress " + pos + " " + duration);
            playingUrl.setPlayProgress(pos);
            playingUrl.setPlayTotalProgress((int) duration);
            VodCache.getInstance().saveMovieUrl(playingUrl);
        }
    }

    public final void toggleFullScreen() {
        // No effect before the player has prepared.
        if (!playerReady) return;

        // Captured only once, on the first call, while the layout is still windowed.
        if (videoLayoutParams == null) videoLayoutParams = (FrameLayout.LayoutParams) videoRoot.getLayoutParams();
        // Cancels a control show still queued from an earlier entry.
        videoRoot.removeCallbacks(showCtrlRunnable);
        // Enters full screen when the video is not already match_parent wide
        fullScreen = videoRoot.getLayoutParams().width != ViewGroup.LayoutParams.MATCH_PARENT;
        if (fullScreen) {
            // The details area stops taking focus, so D-pad input stays in the video area.
            detailsRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            ContextHelper.setFocusState(detailsRoot, false, false);
            videoRoot.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            videoRoot.invalidate();
            // Posted so the control show and focus change run after layout with the new params.
            videoRoot.post(showCtrlRunnable);
        } else {
            // Hides the controls before the windowed layout is restored.
            Utils.sendMsg(handler, 57);
            videoRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            ContextHelper.setFocusState(videoRoot, false, false);
            videoRoot.setLayoutParams(videoLayoutParams);
            videoRoot.invalidate();
            ContextHelper.setFocusState(detailsRoot, true, false);
            // FocusRunnable with 1 is posted so focus moves after the layout change.
            videoRoot.post(new FocusRunnable(this, 1));
        }
    }

    /**
     * Removes a pending hide (57) and refresh (58) first, so this method queues at most one of
     * each. isKeep skips the 5 s hide, refreshSeekBar restarts the 1 s refresh, and isPlaying
     * chooses the play button icon.
     */
    public final void showControls(boolean isShow, boolean isKeyLeftRight, boolean isKeep, boolean isPlaying, boolean refreshSeekBar) {
        MLog.d("showOrHideCtrl", String.format("showOrHideCtrl isShow=%b keyLR=%b isKeep=%b isPlaying=%b", isShow, isKeyLeftRight, isKeep, isPlaying));
        Utils.removeMsg(handler, 57);
        Utils.removeMsg(handler, 58);
        if (isShow) {
            // The decoder buttons are highlighted from the pref_key_using_media_codec preference,
            // which defaults to true. Without settings, the sdButton is highlighted.
            PlayerSettings settings = videoView.settings;
            boolean isHardwareDecode;
            if (settings != null) {
                String key = settings.context.getString(R.string.pref_key_using_media_codec);
                isHardwareDecode = settings.prefs.getBoolean(key, true);
            } else {
                isHardwareDecode = false;
            }
            if (isHardwareDecode) {
                hdButton.setBackgroundResource(R.drawable.movie_details_full_v_bg_f);
                hdButton.setTextColor(getResources().getColor(R.color.movie_details_full_v_bg_color));
                sdButton.setBackgroundResource(R.drawable.movie_details_full_v_bg_nof);
                sdButton.setTextColor(Color.WHITE);
            } else {
                hdButton.setBackgroundResource(R.drawable.movie_details_full_v_bg_nof);
                hdButton.setTextColor(Color.WHITE);
                sdButton.setBackgroundResource(R.drawable.movie_details_full_v_bg_f);
                sdButton.setTextColor(getResources().getColor(R.color.movie_details_full_v_bg_color));
            }

            updatePlayButton(isPlaying);
            // Visibility and seek bar focus change only when the bar was hidden; a call while it
            // is shown just refreshes the icon and timers.
            if (!ctrlRoot.isShown()) {
                ctrlTitleRoot.setVisibility(View.VISIBLE);
                ctrlRoot.setVisibility(View.VISIBLE);
                if (isKeyLeftRight) ContextHelper.setFocusState(seekBar, true, true);
                else ContextHelper.setFocusState(seekBar, true, true);
            }
            // Only callers passing refreshSeekBar start the one-second seek bar refresh.
            if (refreshSeekBar) Utils.sendMsg(handler, 58);
            if (!isKeep) Utils.sendMsg(handler, 57, 5000L);
        } else {
            ctrlTitleRoot.setVisibility(View.GONE);
            ctrlRoot.setVisibility(View.GONE);
            MLog.d("videoRootVFullScreen ", "" + fullScreen);
            // In full screen, hiding posts FocusRunnable with 0 to place focus after the controls
            // go away.
            if (fullScreen) videoView.post(new FocusRunnable(this, 0));
        }
    }

    public final void setLoading(boolean isLoading) {
        if (isLoading) {
            VodLoader manager = this.vodManager;
            UiHandler uiHandler = this.handler;
            // Any earlier speed task is cancelled before a new one is submitted, so the loader
            // holds one at a time. The new task reports through the handler.
            manager.cancelSpeed();
            manager.speedFuture = StreamLoader.getInstance().submitTask(manager.speedTask = new VodLoader.SpeedTask(uiHandler));

            loadRoot.setVisibility(View.VISIBLE);
            // The isRunning checks keep repeated calls from restarting animations that are already
            // running.
            if (!rotateAnimator.isRunning()) rotateAnimator.start();
            if (!loadAnimation.isRunning()) loadAnimation.start();
        } else {
            this.vodManager.cancelSpeed();

            if (rotateAnimator.isRunning()) rotateAnimator.cancel();
            if (loadAnimation.isRunning()) loadAnimation.stop();
            loadRoot.setVisibility(View.GONE);
        }
    }

    public final void updatePlayButton(boolean playing) {
        // Shows the pause icon while playing and the play icon otherwise.
        playButton.setBackgroundResource(playing ? R.drawable.details_pause_bg : R.drawable.details_play_bg);
    }

    public final void releaseVideo() {
        // Cleared first, so savePlayProgress, the refresh loops and key handling stop touching the
        // player. Playback later needs setRender(RENDER_SURFACE_VIEW) again, which message 35
        // does.
        playerReady = false;
        IjkVideoView view = this.videoView;
        if (view != null) {
            view.stopPlayback();
            this.videoView.reset();
            this.videoView.setRender(IjkVideoView.RENDER_NONE);
        }
    }

    /**
     * Reacts to picks, selection and keys in the list of other titles.
     */
    public static final class MovieItemListener implements OnAdapterItemListener {
        public MovieDetailFragment fragment;

        public MovieItemListener(MovieDetailFragment f) {
            fragment = f;
        }

        @Override
        public final void onItemLongClick(View v, int position) {

        }

        @Override
        public final void onItemClick(View v, int position) {
            // Does nothing once execExDestroy has cleared the fragment.
            if (fragment == null) return;

            // A pending favourite change for the outgoing title is written first, because isFav is
            // reset below.
            if (fragment.isFav != fragment.movie.getIsFav()) VodLoader
                    .getInstance()
                    .updateFavHistory(fragment.getContext(), null, fragment.movie, fragment.isFav, true, null);
            MovieListAdapter adapter = fragment.adapter;
            VODMovie data;
            // The index is checked against adapter.count; an out-of-range index leaves movie null.
            if (position >= 0 && position < adapter.count) {
                adapter.selected = position;
                data = adapter.items.get(position);
            } else {
                data = null;
            }
            fragment.movie = data;
            // The list is emptied until its items arrive again through message 30.
            fragment.adapter.setItems(null);
            fragment.adapter.setBusy(false);

            fragment.videoView.setRender(IjkVideoView.RENDER_SURFACE_VIEW);
            // Saved before releaseVideo, which clears the playerReady flag that savePlayProgress
            // requires.
            fragment.savePlayProgress();
            fragment.releaseVideo();
            fragment.setLoading(false);
            fragment.showControls(false, false, false, false, true);

            fragment.fullScreen = false;
            fragment.playerReady = false;
            fragment.restoring = false;
            fragment.isFav = false;

            // Every detail, title, time and speed text is blanked until the new title's details
            // arrive.
            fragment.titleText.setText("");
            fragment.yearText.setText("");
            fragment.areaText.setText("");
            fragment.durationView.setText("");
            fragment.directorText.setText("");
            fragment.actorText.setText("");
            fragment.introText.setText("");
            fragment.ctrlTitleText.setText("");
            fragment.timeText.setText("");
            fragment.loadSpeedText.setText("");

            fragment.duration = 0;
            fragment.durationText = "";

            fragment.movieDetail = null;
            fragment.playingUrl = null;

            // Focus handling: the content list is blocked, the details area is enabled, and
            // FocusRunnable with 2 is posted.
            fragment.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            ContextHelper.setFocusState(fragment.contentRoot, false, false);
            fragment.detailsRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            ContextHelper.setFocusState(fragment.detailsRoot, true, false);
            fragment.detailsRoot.post(new FocusRunnable(fragment, 2));

            fragment.favButton.setText(fragment.getString(R.string.vod_fav));
            fragment.jsButton.setVisibility(View.GONE);
            // Requests details for the newly picked title with the handler.
            fragment.vodManager.scanMovieDetails(v.getContext(), fragment.movie, fragment.handler);
        }

        @Override
        public final void onItemSelected(View v, int position) {
            MLog.d("onItemSelected ", "" + position);
            if (fragment == null) return;
            // Records the highlighted index without moving the movie.
            fragment.adapter.selected = position;
        }

        @Override
        public final void onItemKeyCode(View v, int keyCode, KeyEvent event, int index) {
            if (fragment == null) return;
            // UP from the list moves focus back to the details area, then DispatchRunnable with 13
            // is posted.
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                fragment.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                ContextHelper.setFocusState(fragment.contentRoot, false, false);
                ContextHelper.setFocusState(fragment.detailsRoot, true, false);

                fragment.detailsRoot.post(new DispatchRunnable(this, 13));
            }
        }
    }

    /**
     * Message codes handled here: 30 sets list items, 34 shows the detail, 35 loads a play URL, 51
     * saves progress and asks VodLoader for the play URL again, 56 saves progress every 30 s, 57 hides
     * the controls, 58 refreshes the seek bar every second, 59 performs a seek, and 37 shows the
     * load speed.
     */
    public static final class UiHandler extends Handler {
        public MovieDetailFragment fragment;

        public UiHandler(MovieDetailFragment f) {
            fragment = f;
        }

        @Override
        public final void handleMessage(Message msg) {
            // Every message is dropped once the fragment is cleared or stopped, and execExStop
            // also removes the queued ones.
            if (fragment == null || fragment.stopped) return;
            switch (msg.what) {
                case 30: {
                    Bundle data = msg.getData();
                    String key = fragment.getString(R.string.load_datas);
                    // The list is read from the bundle under the load_datas key and passed on
                    // unchanged, even when null.
                    ArrayList<VODMovie> items = data.getParcelableArrayList(key);
                    fragment.adapter.setItems(items);
                    break;
                }
                case 34: {
                    // isFav is reset from the stored movie on each display, which replaces an
                    // unsaved toggle.
                    fragment.isFav = fragment.movie.getIsFav();
                    refreshFavText(fragment);
                    // The detail shown is the first row of the VODMovieDetail table. If the table
                    // is empty, no text is filled and no URL is requested.
                    List<VODMovieDetail> list = VodCache.getInstance().dataDb.daoSession.getVODMovieDetailDao().queryBuilder().list();
                    VODMovieDetail data = list == null || list.size() <= 0 ? null : list.get(0);
                    if (data != null) {
                        String tit = data.getTitle();
                        // The title string combines title and year, and the view named yearText
                        // receives the language string.
                        String str = fragment.getString(R.string.details_title_fmt, tit, data.getYear());
                        fragment.titleText.setText(str);
                        str = fragment.getString(R.string.details_lang_fmt, data.getLanguage());
                        fragment.yearText.setText(str);
                        str = fragment.getString(R.string.details_area_fmt, data.getArea());
                        fragment.areaText.setText(str);
                        fragment.durationView.setText(data.getDuration());
                        str = fragment.getString(R.string.details_dy_fmt, data.getDirector());
                        fragment.directorText.setText(str);
                        str = fragment.getString(R.string.details_zy_fmt, data.getActor());
                        fragment.actorText.setText(str);
                        str = fragment.getString(R.string.details_intro_fmt, data.getContent());
                        fragment.introText.setText(str);

                        fragment.movieDetail = data;
                        // jsButton, which opens the episode popup, appears only with more than one
                        // play URL. The same count decides the episode title in onPrepared and the
                        // wrapping in switchEpisode.
                        int vis = data.getPlayUrlNum() > 1 ? View.VISIBLE : View.GONE;
                        fragment.jsButton.setVisibility(vis);

                        // loadPlaybackInfo sets headers and sends 51 itself when restoring or
                        // after an expired token. Message 51 is then also sent unconditionally.
                        fragment.loadPlaybackInfo();
                        Utils.sendMsg(this, 51);

                        // The popup is created once per view lifetime, since onDestroyView drops
                        // it, and its movie fields are refreshed on every display.
                        if (fragment.episodePopup == null) fragment.episodePopup = new EpisodePopupWindow(fragment, fragment.handler);
                        EpisodePopupWindow popup = fragment.episodePopup;
                        popup.movie = fragment.movie;
                        popup.movieDetail = fragment.movieDetail;

                        // With several episodes, focus goes to jsButton and the popup opens right
                        // away; otherwise quickPlayButton gets focus.
                        if (vis == View.VISIBLE) {
                            ContextHelper.setFocusState(fragment.jsButton, true, true);
                            EpisodePopupWindow shown = fragment.episodePopup;
                            if (shown != null) shown.show(fragment.rootView);
                        } else ContextHelper.setFocusState(fragment.quickPlayButton, true, true);
                    }
                    break;
                }
                case 35: {
                    // Prepares the screen for a newly loaded play URL.
                    setPlayTipsVisible(fragment, false);
                    fragment.loadPlaybackInfo();

                    fragment.seekBar.setProgress(0);
                    fragment.seekBar.setSecondaryProgress(0);
                    fragment.timeText.setText("__:__:__/__:__:__");
                    fragment.ctrlTitleText.setText("");

                    // The drag and tracking flags are reset so a stale drag does not block the 58
                    // refresh.
                    fragment.seekListener.dragging = false;
                    MSeekBar bar = fragment.seekBar;
                    bar.tracking = false;
                    bar.lastProgress = bar.initialProgress;

                    // Hides the controls straight away.
                    Utils.sendMsg(this, 57);
                    fragment.ctrlOpImage.setVisibility(View.GONE);

                    // The old player is released before the new URL is used, and setLoading(true)
                    // starts the speed task.
                    fragment.releaseVideo();
                    fragment.setLoading(true);
                    Bundle data = msg.getData();
                    String key = fragment.getString(R.string.load_datas);
                    VODMovieUrl playUrl = data.getParcelable(key);
                    fragment.playingUrl = playUrl;
                    // The token is checked on each load. If it has expired nothing plays, and
                    // tokenExpired stays true so the next token event's loadPlaybackInfo sends 51
                    // again.
                    fragment.tokenExpired = UsrInfo.Ins().tokenExpired();
                    if (playUrl != null && !fragment.tokenExpired) {
                        // The auto-play flag is consumed here, and the URL's progress is set to
                        // its saved total.
                        if (fragment.autoPlayNext.get()) {
                            fragment.autoPlayNext.set(false);
                            playUrl.setPlayProgress(playUrl.getPlayTotalProgress());
                        }
                        fragment.videoView.setRender(IjkVideoView.RENDER_SURFACE_VIEW);
                        // The URL is started on a new thread through PlayUrlRunnable with 0, with
                        // this handler passed for results.
                        new Thread(new PlayUrlRunnable(this, playUrl.getUrl(), this, 0)).start();
                    }
                    break;
                }
                case 51: {
                    // Saved before the URL request, since the resulting message 35 releases the
                    // player.
                    fragment.savePlayProgress();
                    fragment.vodManager.loadMovieUrl(fragment.getActivity(), fragment.movie, fragment.movieDetail, this);
                    break;
                }
                case 58: {
                    // The loop continues only while nothing is dragging or tracking and the player
                    // is prepared. Once any condition fails it stops until message 58 is sent
                    // again.
                    if (!fragment.seekListener.dragging && !fragment.seekBar.tracking && fragment.playerReady) {
                        float seekPos = fragment.videoView.getCurrentPosition();
                        MLog.d("initCtrl", "updateSeekBar " + seekPos);
                        if (fragment.duration > 0) {
                            // Example: max 540, position 2,700,000 and duration 5,400,000 give
                            // progress 270, and the time text shows the position in whole seconds.
                            int progress = (int) (fragment.seekBar.getMax() * seekPos / fragment.duration);
                            fragment.seekBar.setProgress(progress);
                            fragment.seekBar.setSecondaryProgress(progress);
                            fragment.seekBar.seekTarget = (int) seekPos;
                            String curTimeText = ContextHelper.formatTime((int) (seekPos / 1000.0f));
                            fragment.timeText.setText(
                                    fragment.getString(R.string.details_ctrl_time_fmt,
                                            curTimeText,
                                            fragment.durationText));
                        }
                        // Queues itself again after one second, even when duration is 0.
                        sendEmptyMessageDelayed(58, 1000);
                    }
                    break;
                }
                case 37: {
                    // obj carries the speed text and must not be null.
                    String speedText = msg.obj.toString();
                    fragment.loadSpeedText.setText(speedText);
                    break;
                }
                case 56: {
                    // The loop continues only while playing. Pausing or dragging ends it until
                    // message 56 comes again from togglePlay, onPrepared or the end of buffering.
                    if (!fragment.seekListener.dragging && fragment.playerReady && fragment.videoView.isPlaying()) {
                        fragment.savePlayProgress();
                        Utils.sendMsg(this, 56, 30000L);
                    }
                    break;
                }
                case 57: {
                    fragment.showControls(false, false, false, false, true);
                    break;
                }
                case 59: {
                    // arg1 is the target position in milliseconds computed by showSeekTime.
                    int seekPos = msg.arg1;
                    MLog.d("SEND_SEEK_POS", String.format("onProgressChanged SEND_SEEK_POS seekPos-%d", seekPos));
                    fragment.videoView.seekTo(seekPos);
                    // Playback resumes if the paused overlay was shown or auto-play was set, and
                    // the flag is cleared afterwards.
                    if (fragment.ctrlOpImage.isShown() || fragment.autoPlayNext.get()) {
                        fragment.ctrlOpImage.setVisibility(View.GONE);
                        fragment.videoView.start();
                    }
                    if (fragment.autoPlayNext.get()) fragment.autoPlayNext.set(false);
                    fragment.updatePlayButton(true);
                    break;
                }
                case 68:
                    fragment.quickPlayButton.post(new DispatchRunnable(this, 12));
                    break;
                default:
                    break;
            }
        }
    }

    public static final class ProgressSeekListener implements SeekBarListener {
        public MovieDetailFragment fragment;
        /**
         * Set once the user moves the bar. Only message 35 and the end of buffering clear it, and
         * while it is true the 56 and 58 loops stop.
         */
        public boolean dragging;

        public ProgressSeekListener(MovieDetailFragment f) {
            fragment = f;
        }

        @Override
        public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fragment != null && fromUser) {
                if (!fragment.playerReady) return;
                dragging = fromUser;

                // Arithmetic is done in long, so the product cannot overflow int. Example:
                // duration 5,400,000, progress 270 and max 540 give 2,700,000.
                long seekPos = fragment.duration * progress / seekBar.getMax();
                showSeekTime((int) seekPos);
            }
        }

        public final void showSeekTime(int position) {
            // Cancels the pending hide so controls stay up while seeking, then queues the seek as
            // message 59 after one second.
            Utils.removeMsg(fragment.handler, 57);
            // Integer division turns milliseconds into whole seconds, so 2,700,999 becomes 2700.
            String curTimeText = ContextHelper.formatTime(position / 1000);

            fragment.timeText.setText(
                    fragment.getString(R.string.details_ctrl_time_fmt,
                            curTimeText,
                            fragment.durationText));
            Utils.sendMsgArg1(fragment.handler, position, 59, 1000L);
        }

        @Override
        public final void onStartTrackingTouch(SeekBar seekBar) {
            if (fragment == null) return;
            MLog.d("onStartTrackingTouch", "onStartTrackingTouch");
        }

        @Override
        public final void onStopTrackingTouch(SeekBar seekBar) {
            if (fragment == null) return;
            MLog.d("onStopTrackingTouch", "onStopTrackingTouch");
        }
    }

    public static final class KeyListener implements View.OnKeyListener {
        public MovieDetailFragment fragment;

        public KeyListener(MovieDetailFragment f) {
            fragment = f;
        }

        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only key-down events are handled. Every path returns false, so the system's own
            // focus navigation also runs.
            if (fragment == null || event.getAction() == KeyEvent.ACTION_UP) return false;

            // Any key press schedules the auto-hide.
            scheduleCtrlHide(fragment);

            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP: {
                    int id = v.getId();
                    // In full screen, UP on the video goes to the next episode, and DOWN below
                    // goes to the previous one.
                    if (id == R.id.movie_details_video_v || id == R.id.video_layout_root_v) {
                        if (fragment.fullScreen) switchEpisode(fragment, false, false);
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    int id = v.getId();
                    switch (id) {
                        case R.id.movie_details_video_v:
                        case R.id.video_layout_root_v:
                            if (fragment.fullScreen) {
                                switchEpisode(fragment, true, false);
                            } else {
                                // In windowed mode, DOWN moves focus to the content list through
                                // DetailFocusRunnable with 0.
                                ContextHelper.setFocusState(v, false, false);
                                ContextHelper.setFocusState(fragment.contentRoot, true, false);
                                fragment.contentRoot.post(new DetailFocusRunnable(this, 0));
                            }
                            break;
                        case R.id.movie_details_jj_v:
                            // On the intro text the border is hidden and detached.
                            fragment.focusBorder.setVisible(false);
                            fragment.focusBorder.focusTo(null, null);
                            break;
                        case R.id.movie_details_fav_v:
                        case R.id.movie_details_js_v:
                        case R.id.movie_details_qp_v:
                            // From the three action buttons, DOWN blocks the details area and
                            // focuses the content list through DetailFocusRunnable with 1.
                            fragment.detailsRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                            ContextHelper.setFocusState(fragment.detailsRoot, false, false);
                            ContextHelper.setFocusState(fragment.contentRoot, true, false);
                            fragment.contentRoot.post(new DetailFocusRunnable(this, 1));
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    int id = v.getId();
                    switch (id) {
                        case R.id.movie_details_video_v:
                        case R.id.video_layout_root_v:
                            // LEFT from the video hides the border and hands focus to the details
                            // area through DetailFocusRunnable with 2.
                            fragment.focusBorder.setVisible(false);
                            ContextHelper.setFocusState(fragment.videoRoot, false, false);
                            ContextHelper.setFocusState(fragment.detailsRoot, true, false);
                            fragment.detailsRoot.post(new DetailFocusRunnable(this, 2));
                            break;
                        case R.id.movie_details_seek_v:
                            MLog.d("movie_details_seek_v", "seek left");
                            break;
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    int id = v.getId();
                    switch (id) {
                        case R.id.movie_details_video_v:
                        case R.id.video_layout_root_v:
                            // Ignored until the player has prepared. In windowed mode focus moves
                            // to the details area through FocusRunnable with 3; in full screen the
                            // controls show with the left-right flag set.
                            if (!fragment.playerReady) break;
                            if (!fragment.fullScreen) {
                                fragment.focusBorder.setVisible(false);
                                ContextHelper.setFocusState(fragment.videoRoot, false, false);
                                ContextHelper.setFocusState(fragment.detailsRoot, true, false);
                                fragment.detailsRoot.post(new FocusRunnable(fragment, 3));
                            } else {
                                boolean playing = fragment.videoView.isPlaying();
                                fragment.showControls(true, true, false, playing, true);
                            }
                            break;
                        case R.id.movie_details_fav_v:
                            // RIGHT from the fav button or intro text blocks the details area and
                            // moves focus into the video root.
                            fragment.detailsRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                            ContextHelper.setFocusState(fragment.detailsRoot, false, false);
                            ContextHelper.setFocusState(fragment.videoRoot, true, true);
                            break;
                        case R.id.movie_details_jj_v:
                            fragment.focusBorder.setVisible(false);
                            fragment.focusBorder.focusTo(null, null);
                            fragment.detailsRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                            ContextHelper.setFocusState(fragment.detailsRoot, false, false);
                            ContextHelper.setFocusState(fragment.videoRoot, true, true);
                            break;
                        case R.id.movie_details_seek_v:
                            MLog.d("movie_details_seek_v ", "seek right");
                            break;
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    }

    public static final class FocusChangeListener implements View.OnFocusChangeListener {
        public MovieDetailFragment fragment;

        public FocusChangeListener(MovieDetailFragment f) {
            fragment = f;
        }

        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            if (fragment == null) return;
            MLog.d("onFocusChange ", "onFocusChange " + v + " " + hasFocus);
            int id = v.getId();
            // The decoder buttons restyle on every focus change, even in full screen. showControls
            // also sets their look from the preference.
            if (id == R.id.movie_details_hdec_v || id == R.id.movie_details_sdec_v) {
                int resId = hasFocus ? R.drawable.movie_details_full_v_bg_f : R.drawable.movie_details_full_v_bg_nof;
                v.setBackgroundResource(resId);
                int color = hasFocus ? v.getResources().getColor(R.color.movie_details_full_v_bg_color) : Color.WHITE;
                ((TextView) v).setTextColor(color);
            }

            // In full screen the focus border is not moved.
            if (fragment.fullScreen) return;
            if (id == R.id.movie_details_jj_v) {
                if (hasFocus) {
                    // The intro text is scaled by 3 percent under the border, and the video root
                    // is not scaled.
                    FocusScale.scale(1.03f, 1.03f);
                    fragment.focusBorder.focusTo(v, AbsFocusBorder.Options.Holder.INSTANCE);
                }
            } else if (id == R.id.video_layout_root_v) {
                if (hasFocus) {
                    FocusScale.scale(1.0f, 1.0f);
                    fragment.focusBorder.focusTo(v, AbsFocusBorder.Options.Holder.INSTANCE);
                }
            }
        }
    }

    public static final class ShowControlRunnable implements Runnable {
        public MovieDetailFragment fragment;

        public ShowControlRunnable(MovieDetailFragment f) {
            fragment = f;
        }

        @Override
        public final void run() {
            // Returns if the fragment or its view has already gone.
            if (fragment == null || fragment.videoRoot == null) return;
            // Posted by toggleFullScreen after entering. It allows focus inside the video root
            // again, focuses it, and keeps the controls up if the paused overlay is shown.
            fragment.videoRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            ContextHelper.setFocusState(fragment.videoRoot, true, true);
            fragment.showControls(true, false, fragment.ctrlOpImage.isShown(), fragment.videoView.isPlaying(), true);
        }
    }

    public static final class PreparedListener implements IMediaPlayer.OnPreparedListener {
        public MovieDetailFragment fragment;

        public PreparedListener(MovieDetailFragment f) {
            fragment = f;
        }

        @Override
        public final void onPrepared(IMediaPlayer mp) {
            if (fragment == null) return;
            // Cancels a reload queued by a buffering timeout or an error.
            Utils.removeMsg(fragment.handler, 51);
            fragment.playerReady = true;
            fragment.setLoading(false);
            fragment.duration = fragment.videoView.getDuration();
            // Seek bar max is duration divided by getSecondSeekEach, rounded. If that returned
            // 10,000, a 5,400,000 stream gives 540 steps and a 4,000 stream gives round(0.4) = 0,
            // the case guarded in onScroll.
            double multiple = (double) fragment.duration / fragment.seekBar.getSecondSeekEach();
            MLog.d("initCtrl", "initCtrl multiple=" + multiple);
            int max = (int) Math.round(multiple);
            fragment.seekBar.setMax(max);
            MSeekBar bar = fragment.seekBar;
            IjkVideoView player = fragment.videoView;
            if (player != null) {
                // The bar gets the player, its duration, no pending seek target (-1) and its
                // initial progress.
                bar.player = player;
                bar.duration = player.getDuration();
                bar.seekTarget = -1;
                bar.lastProgress = bar.initialProgress;
            }
            fragment.durationText = ContextHelper.formatTime((int) (fragment.duration / 1000L));

            // With more than one URL the title includes the episode number, playPos + 1.
            if (fragment.movieDetail.getPlayUrlNum() > 1) {
                String mainTitle = fragment.getString(R.string.details_ctrl_dsj_title_fmt, fragment.movie.getTitle(), fragment.movie.getPlayPos() + 1);
                fragment.ctrlTitleText.setText(mainTitle);
            } else {
                String mainTitle = fragment.getString(R.string.details_ctrl_title_fmt, fragment.movie.getTitle());
                fragment.ctrlTitleText.setText(mainTitle);
            }

            // Stores the total in the URL record, so playingUrl must have been set by message 35.
            fragment.playingUrl.setPlayTotalProgress((int) fragment.duration);
            // Controls are refreshed only if they are already on screen.
            if (fragment.playButton.isShown()) fragment.showControls(true, false, false, true, true);
            // Starts the 30 s progress save loop.
            Utils.sendMsg(fragment.handler, 56);
        }
    }

    public static final class InfoListener implements IMediaPlayer.OnInfoListener {
        public MovieDetailFragment fragment;

        public InfoListener(MovieDetailFragment f) {
            fragment = f;
        }

        @Override
        public final boolean onInfo(IMediaPlayer mp, int what, int extra) {
            if (fragment == null) return false;

            switch (what) {
                // Buffering start stops the refresh, queues a reload in 20 s and shows loading. If
                // buffering ends first, the end case cancels that reload.
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START: {
                    Utils.removeMsg(fragment.handler, 58);
                    Utils.sendMsg(fragment.handler, 51, 20 * 1000L);
                    fragment.setLoading(true);
                    break;
                }
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END: {
                    // Buffering end cancels the reload, resets drag flags, hides loading, restarts
                    // the refresh after 2 s, schedules the hide and restarts the save loop.
                    Utils.removeMsg(fragment.handler, 51);
                    setPlayTipsVisible(fragment, false);
                    fragment.seekListener.dragging = false;
                    MSeekBar bar = fragment.seekBar;
                    bar.tracking = false;
                    bar.lastProgress = bar.initialProgress;

                    fragment.setLoading(false);
                    Utils.sendMsg(fragment.handler, 58, 2000L);
                    scheduleCtrlHide(fragment);
                    Utils.sendMsg(fragment.handler, 56);
                    break;
                }
            }
            // Returns false for every info code.
            return false;
        }
    }

    public static final class CompletionListener implements IMediaPlayer.OnCompletionListener {
        public MovieDetailFragment fragment;

        public CompletionListener(MovieDetailFragment f) {
            fragment = f;
        }

        @Override
        public final void onCompletion(IMediaPlayer mp) {
            if (fragment == null) return;
            // Saves at the end position, which savePlayProgress stores as 0 when it equals
            // duration.
            fragment.savePlayProgress();
            if (fragment.autoPlayNext != null) {
                VODMovieDetail detail = fragment.movieDetail;
                // True only on the last URL. With 3 URLs at playPos 2, 2 + 1 == 3, so tips show,
                // switchEpisode does nothing and the flag is set. At playPos 0 it is false, and
                // switchEpisode moves to position 1 with a toast.
                boolean autoPlay = detail != null && fragment.movie != null && detail.getPlayUrlNum() == fragment.movie.getPlayPos() + 1;
                if (autoPlay) setPlayTipsVisible(fragment, true);
                switchEpisode(fragment, false, autoPlay);
                fragment.autoPlayNext.set(autoPlay);
            }
        }
    }

    public static final class ErrorListener implements IMediaPlayer.OnErrorListener {
        public MovieDetailFragment fragment;

        public ErrorListener(MovieDetailFragment f) {
            fragment = f;
        }

        @Override
        public final boolean onError(IMediaPlayer mp, int what, int extra) {
            if (fragment == null) return false;
            // Marks the player unready and asks for the URL again straight away. Returning false
            // hands the error back to the player.
            fragment.playerReady = false;
            Utils.sendMsg(fragment.handler, 51);
            return false;
        }
    }

    public static final class ClickListener implements View.OnClickListener {
        public MovieDetailFragment fragment;

        public ClickListener(MovieDetailFragment f) {
            fragment = f;
        }

        @Override
        public final void onClick(View v) {
            if (fragment == null) return;
            // Every click reschedules the control auto-hide.
            scheduleCtrlHide(fragment);
            switch (v.getId()) {
                case R.id.movie_details_auto_v:
                    setAspectRatio(fragment, IjkVideoView.AR_ASPECT_FIT_PARENT);
                    break;
                case R.id.movie_details_full_v:
                    setAspectRatio(fragment, IjkVideoView.AR_MATCH_PARENT);
                    break;
                case R.id.movie_details_43_v:
                    setAspectRatio(fragment, IjkVideoView.AR_4_3_FIT_PARENT);
                    break;
                case R.id.movie_details_169_v:
                    setAspectRatio(fragment, IjkVideoView.AR_16_9_FIT_PARENT);
                    break;
                case R.id.movie_details_fav_v:
                    // Only the local flag and label change; the value is saved on stop or when
                    // another item is picked.
                    fragment.isFav = !fragment.isFav;
                    refreshFavText(fragment);
                    break;
                case R.id.movie_details_next_j_v:
                    switchEpisode(fragment, false, false);
                    break;
                case R.id.movie_details_prev_j_v:
                    switchEpisode(fragment, true, false);
                    break;
                case R.id.video_layout_root_v:
                case R.id.movie_details_video_v:
                    // In windowed mode a click on the video enters full screen; in full screen it
                    // toggles play and pause.
                    if (!fragment.fullScreen) {
                        fragment.focusBorder.setVisible(false);
                        fragment.toggleFullScreen();
                    } else togglePlay(fragment);
                    break;
                case R.id.movie_details_qp_v:
                    fragment.focusBorder.setVisible(false);
                    fragment.toggleFullScreen();
                    break;
                case R.id.movie_details_js_v: {
                    EpisodePopupWindow popup = fragment.episodePopup;
                    if (popup != null) popup.show(fragment.rootView);
                    break;
                }
                case R.id.movie_details_jj_v: {
                    fragment.focusBorder.setVisible(false);
                    fragment.focusBorder.focusTo(null, null);
                    // Before the details arrive the popup shows no text.
                    IntroPopup popup = new IntroPopup(fragment.getContext(), fragment.quickPlayButton,
                            fragment.movieDetail == null ? null : fragment.movieDetail.getContent());
                    ViewGroup root = fragment.rootView;
                    PopupWindow window = popup.popup;
                    // Shown centred on the root when the popup built a window.
                    if (window != null) window.showAtLocation(root, Gravity.CENTER, 0, 0);
                    break;
                }
                case R.id.movie_details_hdec_v:
                    // Switches the decoder, then message 51 saves progress and requests the URL
                    // again so the player is rebuilt.
                    fragment.videoView.setHardwareDecode(true);
                    Utils.sendMsg(fragment.handler, 51);
                    break;
                case R.id.movie_details_sdec_v:
                    fragment.videoView.setHardwareDecode(false);
                    Utils.sendMsg(fragment.handler, 51);
                    break;
                case R.id.movie_details_play_v:
                case R.id.movie_details_ctrl_op_v:
                    togglePlay(fragment);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Registered with StreamLoader in onStart and removed in execExDestroy. Each token event re-runs
     * loadPlaybackInfo.
     */
    public static final class TokenListener extends OnSimpleActListener {
        public MovieDetailFragment fragment;

        public TokenListener(MovieDetailFragment f) {
            fragment = f;
        }

        @Override
        public final void onToken() {
            if (fragment == null) return;
            // Does nothing until details are loaded, and only requests the URL again when
            // restoring or after an expired token.
            fragment.loadPlaybackInfo();
        }
    }

    public static final class TouchListener implements View.OnTouchListener {
        public GestureHelper gestureDetector;

        public TouchListener(MovieDetailFragment fragment) {
            // Built in onCreate, so the gesture helper uses the host activity the fragment is
            // attached to then.
            FragmentActivity activity = fragment.getActivity();
            GestureListener gestureListener = new GestureListener(fragment);
            gestureDetector = new GestureHelper(activity, gestureListener);
        }

        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            gestureDetector.onTouchEvent(event);
            // Returning true consumes every touch, so the video root's own click handling does not
            // receive them; taps reach onSingleTapUp instead.
            return true;
        }
    }

    public static final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        public int seekProgress;
        public MovieDetailFragment fragment;

        public GestureListener(MovieDetailFragment f) {
            fragment = f;
        }

        @Override
        public final boolean onDown(MotionEvent e) {
            // A touch stops the 1 s refresh and records the progress base for the swipe.
            if (fragment != null && fragment.playerReady) {
                Utils.removeMsg(fragment.handler, 58);
                fragment.seekStartProgress = fragment.seekBar.getProgress();
            }
            return false;
        }

        @Override
        public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (fragment != null && fragment.playerReady) {
                float mask = e2.getX() - e1.getX(); // mask为手指1滑动过的区域大小
                // Example: width 1920, a 480 px right swipe and start 100 give 100 + 25 = 125. A
                // full-width swipe moves 100 steps whatever the max, and left swipes subtract.
                seekProgress = (int) (fragment.seekStartProgress + (mask / fragment.screenWidth) * 100);
                // A bar of max 0 (a stream shorter than half a step, or of no length) has no time.
                long seekPos = fragment.seekBar.getMax() > 0 ? fragment.duration * seekProgress / fragment.seekBar.getMax() : 0;
                fragment.seekBar.setProgress(seekProgress);
                // Updates the time text and queues message 59, which seeks one second after the
                // last change.
                fragment.seekListener.showSeekTime((int) seekPos);
                boolean isPlaying = fragment.videoView.isPlaying();
                // refreshSeekBar is passed as false, so no refresh loop starts during the swipe. While
                // the video plays the controls are kept and not scheduled to hide.
                fragment.showControls(true, false, isPlaying, !isPlaying, false);
            }
            return true;
        }

        @Override
        public final void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }

        @Override
        public final boolean onSingleTapUp(MotionEvent e) {
            if (fragment == null) return true;
            // Ignored until prepared. In full screen a tap toggles play; in windowed mode it hides
            // the border and enters full screen.
            if (fragment.playerReady) {
                if (fragment.fullScreen) {
                    togglePlay(fragment);
                } else {
                    fragment.focusBorder.setVisible(false);
                    fragment.toggleFullScreen();
                }
            }
            return true;
        }
    }
}
