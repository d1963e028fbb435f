/*
 * Shows one on-demand title in a fragment: its detail text, a favourite toggle, a horizontal list
 * of other titles, and an embedded IjkVideoView that can switch between windowed and fullscreen.
 * The loader receives the page's PageHandler, and PageHandler messages drive the flow.
 * UPDATE_MOVIE_INFO fills the text and sends LOAD_MOVIE_PLAY, which requests a URL.
 * UPDATE_MOVIE_URL releases the old player and starts VodUrlTask. PreparedListener then sizes the
 * seek bar and starts the 30-second progress saves. Every callback object is a static nested class
 * that reads and writes the page's public fields (isPrepared, isFullscreen, duration, currentUrl,
 * autoPlayNext) through its owner field. onDestroy clears most of those owner fields, so callbacks
 * that arrive later return early.
 */
package app.focus;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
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
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.mobile.R;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.rendara.data.UsrInfo;
import com.rendara.listeners.OnAdapterItemListener;
import com.rendara.listeners.OnSimpleActListener;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.models.skygo.datas.GoVODMovie;
import com.models.skygo.datas.GoVODMovieUrl;
import com.models.skygo.views.MSeekBar;
import com.models.skygo.views.medias.AspectRatioView;
import com.models.skygo.views.medias.IjkVideoView;
import com.models.skygo.views.medias.MediaPlayerService;
import com.views.focus.AbsFocusBorder;
import com.views.focus.DrawableFocusBorder;
import com.views.focus.FocusScale;

import app.adapter.CategoryAdapter;
import app.adapter.EpisodeAdapter;
import app.adapter.MovieListAdapter;
import app.base.BaseFragment;
import androidx.core.content.ContextCompat;
import app.db.MovieRepository;
import app.vod.ui3.IntroPopup;
import ui.detail.ContentItemOffsetDecoration;
import app.detail.popup.JuJiWindow;
import app.dispatch.DispatchRunnable;
import app.gesture.GestureHelper;
import app.ui.callback.SeekBarListener;
import entities.MovieDetail;
import app.update.StreamLoader;
import app.util.PlayerSettings;
import util.ViewUtils;
import app.vod.loader.VodLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * All click, key, focus, touch, player and handler callbacks go through a few shared objects that
 * are created once in onCreate. onCreateView only wires them to the views, so they survive the
 * view being torn down and rebuilt.
 */
public final class MovieDetailPage  extends BaseFragment {
    /**
     * The title on show. Its index field is the current episode position: switchNeighbor changes
     * it before sending LOAD_MOVIE_PLAY, and CompletionListener compares it with episodeCount.
     */
    public GoVODMovie movie;
    /**
     * Full screen width in pixels. GestureListener.onScroll treats a drag across this width as 100
     * seek-bar progress units.
     */
    public int screenWidth;
    /**
     * Seek-bar progress captured in GestureListener.onDown. onScroll adds the drag offset to this
     * value, so a gesture moves relative to where it started.
     */
    public int seekStartProgress;
    /**
     * Total duration formatted once in onPrepared. It is reused as the right-hand part of every
     * time label, both during seeks and in the periodic bar sync.
     */
    public String durationText;
    /**
     * Playback record taken from the UPDATE_MOVIE_URL message. saveProgress writes the position
     * and duration into it and stores it. While it is null, saveProgress does nothing.
     */
    public GoVODMovieUrl currentUrl;
    /**
     * Created on the first UPDATE_MOVIE_INFO that finds a detail row, and re-pointed at the
     * current movie on later ones. onDestroyView cuts every reference between it, its adapters and
     * this page.
     */
    public JuJiWindow episodeWindow;

    public MovieListAdapter movieAdapter;
    /**
     * Frame animation taken from loadImage's drawable. showLoading starts it only when it is not
     * running and stops it only when it is.
     */
    public AnimationDrawable loadAnimation;
    public RecyclerView contentList;
    public LinearLayout loadRoot;
    public RelativeLayout detailsRoot;
    public FrameLayout videoParent;
    public IjkVideoView videoView;
    public LinearLayout contentRoot;
    public FrameLayout ctrlRoot;
    public AppCompatTextView titleText, yearText, areaText, scoreText, directorText, actorText, introText;
    public DrawableFocusBorder focusBorder;
    /**
     * Single target for loader replies and for all delayed work (control hiding, seek-bar sync,
     * periodic saves, sent seeks). Many behaviours are message chains, so removing a message stops
     * that chain.
     */
    public PageHandler handler;
    public VodLoader dataManager;
    public ErrorListener errorListener;
    public MovieDetail movieDetail;
    /**
     * Set only by toggleFullscreen, from the video container's current width. While it is true,
     * FocusListener skips the focus border, D-pad up and down change episode, and left and right
     * show the controls.
     */
    public boolean isFullscreen;
    /**
     * True from onPrepared until releasePlayer, onError or a list-item click clears it. Gestures,
     * seek-bar drags, saveProgress, playOrPause and toggleFullscreen all do nothing while it is
     * false.
     */
    public boolean isPrepared;
    /**
     * Edited copy of the favourite state. It is compared with movie.favorite in onPause and on a
     * list-item click, and updateFavorite is called only when the two differ.
     */
    public boolean isFavorite;
    public AppCompatButton playlistButton, episodeSelectButton, favButton;
    public ImageView startImage;
    /**
     * Its max is set in onPrepared to duration divided by getSecondSeekEach, so progress counts
     * seek steps, not milliseconds.
     */
    public MSeekBar seekBar;
    /**
     * Player duration in milliseconds. It stays 0 until onPrepared and is reset to 0 on a
     * list-item click; the bar sync skips its update while it is 0.
     */
    public long duration = 0;
    public SeekListener seekListener;
    public FrameLayout ctrlTitleRoot;
    public AppCompatTextView ctrlTitleText, playTipsText, loadSpeedText;
    public AppCompatTextView timeText;
    public AppCompatImageButton autoButton, fullButton, aspect169Button, aspect43Button, playButton;
    public AppCompatImageView ctrlOpImage, loadImage;
    public FocusRunnable focusRunnable;
    public AppCompatTextView nextText, prevText;
    public Button hdButton, sdButton;

    /**
     * Keeps the movie directly. newInstance also stores it in the arguments, so an instance made
     * with the no-argument constructor recovers it in onCreate.
     */
    public MovieDetailPage(GoVODMovie movie) {
        this.movie = movie;
    }

    /**
     * For the framework; the movie then comes from the arguments (load_datas).
     */
    public MovieDetailPage() {
    }

    /**
     * The movie goes both into the field and into the arguments bundle under the load_datas string
     * key. onCreate reads the bundle only when the field is still null.
     */
    public static MovieDetailPage newInstance(Context context, GoVODMovie movie) {
        MovieDetailPage detailsPage = new MovieDetailPage(movie);
        Bundle bundle = new Bundle();
        bundle.putParcelable(context.getString(R.string.load_datas), movie);
        detailsPage.setArguments(bundle);
        return detailsPage;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Creates the handler and every listener object once per fragment instance. autoPlayNext
        // starts false; refreshHeaders also uses its being non-null as a sign that onCreate has
        // run.
        super.onCreate(savedInstanceState);
        screenWidth = com.blankj.utilcode.util.ScreenUtils.getScreenWidth();
        // A movie passed to the constructor wins over the one in the arguments.
        if (movie == null && getArguments() != null) {
            movie = getArguments().getParcelable(getString(R.string.load_datas));
        }
        handler = new PageHandler(this);
        dataManager = VodLoader.getInstance();
        adapterListener = new AdapterListener(this);
        clickListener = new ClickListener(this);
        focusListener = new FocusListener(this);
        keyListener = new KeyListener(this);
        preparedListener = new PreparedListener(this);
        focusRunnable = new FocusRunnable(this);
        infoListener = new InfoListener(this);
        completionListener = new CompletionListener(this);
        errorListener = new ErrorListener(this);
        seekListener = new SeekListener(this);
        autoPlayNext = new AtomicBoolean(false);
        touchListener = new TouchListener(this);
        tokenListener = new TokenListener(this);
    }

    /**
     * The view is inflated and wired only when rootView is null, so a kept view is reused as it
     * is. On every call, headers are refreshed and the movie's details are either requested or
     * rebuilt from the cached detail through UPDATE_MOVIE_INFO.
     */
    @Override
    public final View onCreateView( LayoutInflater inflater, ViewGroup container ) {
        if ( null == rootView ) {
            isFullscreen = false;
            rootView = (ViewGroup) inflater.inflate(R.layout.go_movie_details_layout, container, false);

            // The focus border is a 1x1 child of the root with zero padding. It stays hidden until
            // FocusListener or the movie adapter points it at a view.
            RectF focusPadding = new RectF();
            ViewGroup borderParent = rootView;
            Objects.requireNonNull(borderParent, "The FocusBorder parent cannot be null");
            Drawable focusDrawable = borderParent.getContext().getDrawable(R.drawable.focus_2);
            DrawableFocusBorder border = new DrawableFocusBorder(borderParent.getContext(), focusPadding, focusDrawable);
            borderParent.addView(border, new ViewGroup.LayoutParams(1, 1));
            focusBorder = border;
            border.setVisible(false);
            titleText = rootView.findViewById(R.id.movie_details_title_v);
            yearText = rootView.findViewById(R.id.movie_details_yy_v);
            areaText = rootView.findViewById(R.id.movie_details_dq_v);
            scoreText = rootView.findViewById(R.id.movie_details_sc_v);
            directorText = rootView.findViewById(R.id.movie_details_dy_v);
            actorText = rootView.findViewById(R.id.movie_details_zy_v);
            introText = rootView.findViewById(R.id.movie_details_jj_v);
            contentList = rootView.findViewById(R.id.movie_details_content_list);
            playlistButton = rootView.findViewById(R.id.movie_details_qp_v);
            episodeSelectButton = rootView.findViewById(R.id.movie_details_js_v);
            favButton = rootView.findViewById(R.id.movie_details_fav_v);
            videoParent = rootView.findViewById(R.id.movie_details_video_parent_V);
            videoView = rootView.findViewById(R.id.movie_details_video_v);
            detailsRoot = rootView.findViewById(R.id.details_root_v);
            contentRoot = rootView.findViewById(R.id.movie_details_content_root_v);
            startImage = rootView.findViewById(R.id.start_v);
            seekBar = rootView.findViewById(R.id.movie_details_seek_v);
            ctrlTitleRoot = (FrameLayout) rootView.findViewById(R.id.movie_details_ctrl_title_root_v);
            ctrlRoot = (FrameLayout) rootView.findViewById(R.id.movie_details_ctrl_root_v);
            ctrlTitleText = rootView.findViewById(R.id.movie_details_ctrl_title_v);
            playButton = rootView.findViewById(R.id.movie_details_play_v);
            aspect43Button = rootView.findViewById(R.id.movie_details_43_v);
            aspect169Button = rootView.findViewById(R.id.movie_details_169_v);
            fullButton = rootView.findViewById(R.id.movie_details_full_v);
            autoButton = rootView.findViewById(R.id.movie_details_auto_v);
            timeText = rootView.findViewById(R.id.movie_details_time_v);
            loadRoot = rootView.findViewById(R.id.movie_details_load_root_v);
            loadSpeedText = rootView.findViewById(R.id.movie_details_load_speed_v);
            loadImage = rootView.findViewById(R.id.movie_details_load_img_inner_v);
            ctrlOpImage = rootView.findViewById(R.id.movie_details_ctrl_op_v);
            nextText = rootView.findViewById(R.id.movie_details_next_j_v);
            prevText = rootView.findViewById(R.id.movie_details_prev_j_v);
            hdButton = rootView.findViewById(R.id.movie_details_hdec_v);
            sdButton = rootView.findViewById(R.id.movie_details_sdec_v);
            playTipsText = rootView.findViewById(R.id.movie_details_play_tips_v);

            // The placeholder image URL comes from the "start_bg" preferences under "vodbg", with
            // an empty default. A failed load shows black, and nothing is stored in the disk
            // cache, so each new view loads it again.
            SPUtils startBg = SPUtils.getInstance("start_bg");
            ((RequestBuilder) ((RequestBuilder) Glide.with(this).load(startBg.getString("vodbg", ""))
                    .error(R.color.colorBlack)).diskCacheStrategy(DiskCacheStrategy.NONE)).into(startImage);
            // The cast requires the layout's image to carry an AnimationDrawable; showLoading uses
            // this reference on every call.
            loadAnimation = (AnimationDrawable) loadImage.getDrawable();

            // 0 is the value the auto button selects. setAspectRatio writes to the render view
            // only when the value changes, so this and the later call with 4 (the 16:9 button's
            // value) both take effect.
            setAspectRatio(this, 0);
            seekBar.setOnSeekBarChangeListener(seekListener);

            Context context = getContext();
            // The fullscreen button gets a colour state list as its tint, so its icon colour
            // follows its state instead of being fixed.
            int colorId = R.color.btn_full_tint_bg;
            ColorStateList colorStateList = ContextCompat.getColorStateList(context, colorId);
            ImageViewCompat.setImageTintList(fullButton, colorStateList);

            videoParent.setOnClickListener(clickListener);
            playlistButton.setOnClickListener(clickListener);
            episodeSelectButton.setOnClickListener(clickListener);
            favButton.setOnClickListener(clickListener);
            playButton.setOnClickListener(clickListener);
            aspect43Button.setOnClickListener(clickListener);
            aspect169Button.setOnClickListener(clickListener);
            fullButton.setOnClickListener(clickListener);
            autoButton.setOnClickListener(clickListener);
            seekBar.setOnClickListener(clickListener);
            ctrlOpImage.setOnClickListener(clickListener);
            prevText.setOnClickListener(clickListener);
            nextText.setOnClickListener(clickListener);
            introText.setOnClickListener(clickListener);
            hdButton.setOnClickListener(clickListener);
            sdButton.setOnClickListener(clickListener);
            playlistButton.setOnFocusChangeListener(focusListener);
            episodeSelectButton.setOnFocusChangeListener(focusListener);
            favButton.setOnFocusChangeListener(focusListener);
            playButton.setOnFocusChangeListener(focusListener);
            aspect43Button.setOnFocusChangeListener(focusListener);
            aspect169Button.setOnFocusChangeListener(focusListener);
            fullButton.setOnFocusChangeListener(focusListener);
            autoButton.setOnFocusChangeListener(focusListener);
            seekBar.setOnFocusChangeListener(focusListener);
            videoParent.setOnFocusChangeListener(focusListener);
            prevText.setOnFocusChangeListener(focusListener);
            nextText.setOnFocusChangeListener(focusListener);
            introText.setOnFocusChangeListener(focusListener);
            hdButton.setOnFocusChangeListener(focusListener);
            sdButton.setOnFocusChangeListener(focusListener);
            // Every focusable control and the video view share one key listener. It dispatches on
            // view id and always returns false, so normal focus movement still happens after its
            // own handling.
            videoParent.setOnKeyListener(keyListener);
            playlistButton.setOnKeyListener(keyListener);
            episodeSelectButton.setOnKeyListener(keyListener);
            favButton.setOnKeyListener(keyListener);
            playButton.setOnKeyListener(keyListener);
            aspect43Button.setOnKeyListener(keyListener);
            aspect169Button.setOnKeyListener(keyListener);
            fullButton.setOnKeyListener(keyListener);
            autoButton.setOnKeyListener(keyListener);
            seekBar.setOnKeyListener(keyListener);
            prevText.setOnKeyListener(keyListener);
            nextText.setOnKeyListener(keyListener);
            introText.setOnKeyListener(keyListener);
            hdButton.setOnKeyListener(keyListener);
            sdButton.setOnKeyListener(keyListener);
            videoView.setOnKeyListener(keyListener);
            // Player events from IjkVideoView drive the page: prepared sizes the seek bar, info
            // handles buffering, completion moves to the next episode, and error reloads the URL.
            videoView.setOnPreparedListener(preparedListener);
            videoView.setOnInfoListener(infoListener);
            videoView.setOnCompletionListener(completionListener);
            videoView.setOnErrorListener(errorListener);
            videoView.setOnClickListener(clickListener);
            videoParent.setOnClickListener(clickListener);
            // TouchListener returns true for every event, so the video container consumes all
            // touches and GestureListener decides between tap and drag.
            videoParent.setOnTouchListener(touchListener);

            // The related-titles list scrolls horizontally; ContentItemOffsetDecoration supplies
            // the item spacing.
            contentList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            contentList.addItemDecoration(new ContentItemOffsetDecoration(getContext()));
            rootView.getViewTreeObserver().addOnGlobalFocusChangeListener(new GlobalFocusLogger());
            // The adapter outlives the view and is created only once. Each new view hands it the
            // new list and focus border again; onDestroyView clears those links.
            if ( movieAdapter == null ) {
                movieAdapter = new MovieListAdapter(getContext());
            }
            movieAdapter.addRvItemListener(adapterListener);
            movieAdapter.recyclerView = contentList;
            ViewGroup listParent = (ViewGroup) contentList.getParent();
            movieAdapter.focusBorder = focusBorder;
            contentList.setAdapter(movieAdapter);
        }

        // When no detail is cached, refreshHeaders requests it. Otherwise it pushes fresh request
        // headers to the player and may reload the URL.
        refreshHeaders();
        if ( movie != null ) {
            // With a cached detail, UPDATE_MOVIE_INFO reads the stored detail again, fills the
            // text and sends LOAD_MOVIE_PLAY, so a rebuilt view resumes playback without a new
            // detail request.
            if ( null == movieDetail ) {
                dataManager.loadMovieDetails(getContext(), movie, handler);
            } else {
                Utils.sendMsg(handler, PageHandler.UPDATE_MOVIE_INFO);
            }
        }
        // Applied after wiring, so the 16:9 value is the starting ratio whenever onCreateView
        // runs.
        setAspectRatio(this, 4);

        return rootView;
    }

    @Override
    public final void onStart() {
        super.onStart();
    }
    @Override public final void onStop() {
        super.onStop();
    }

    /**
     * The controls and loading view are hidden while the views still exist, because both methods
     * touch view fields that are nulled further down. The episode window's object graph is then
     * taken apart, the list and player are released, and every view field is cleared. The listener
     * objects and the adapter stay for the next onCreateView.
     */
    @Override
    public final void onDestroyView() {
        focusBorder = null;
        // Hiding the controls also removes pending hide and seek-sync messages, so none fires
        // against views about to be cleared.
        showOrHideCtrl(false, false, false, false, true);
        showLoading(false);
        // The window, its two adapters and its three listener objects hold references to each
        // other and to this page. Each link is cut on both sides so no part keeps the page alive.
        JuJiWindow window = episodeWindow;
        if (window != null) {
            PopupWindow popupWindow = window.popupWindow;
            if (popupWindow != null) {
                // Dismissed while its dismiss listener is still set, which is cleared right after.
                popupWindow.dismiss();
                window.popupWindow.setOnDismissListener(null);
            }
            JuJiWindow.DismissListener popupCallback = window.dismissCallback;
            if (popupCallback != null) {
                popupCallback.window = null;
                window.dismissCallback = null;
            }
            CategoryAdapter categoryAdapter = window.categoryAdapter;
            if (categoryAdapter != null) {
                List<?> titles = categoryAdapter.datas;
                if (titles != null) {
                    categoryAdapter.datas = null;
                }
                categoryAdapter.listener = null;
                ArrayList<?> categoryItems = categoryAdapter.items;
                if (categoryItems != null) {
                    categoryItems.clear();
                    categoryAdapter.items = null;
                }
                window.categoryAdapter = null;
            }
            EpisodeAdapter episodeAdapter = window.episodeAdapter;
            if (episodeAdapter != null) {
                episodeAdapter.listener = null;
                ArrayList<?> episodeItems = episodeAdapter.items;
                if (episodeItems != null) {
                    episodeItems.clear();
                    episodeAdapter.items = null;
                }
                window.episodeAdapter = null;
            }
            JuJiWindow.UpListener categoryItemListener = window.upListener;
            if (categoryItemListener != null) {
                categoryItemListener.window = null;
                window.upListener = null;
            }
            JuJiWindow.DownListener episodeItemListener = window.downListener;
            if (episodeItemListener != null) {
                episodeItemListener.window = null;
                window.downListener = null;
            }
            window.popupWindow = null;
            window.detailPage = null;
            window.handler = null;
            window.contentView = null;
            window.downList = null;
            window.upList = null;
            window.movie = null;
            window.vodDetail = null;
            episodeWindow = null;
        }
        // Detaching the adapter and layout manager releases the RecyclerView's hold on the
        // adapter, which this fragment keeps.
        if (contentList != null) {
            contentList.setAdapter(null);
            contentList.setLayoutManager(null);
            contentList = null;
        }
        // The adapter is kept for the next view, so only its links to this view's list and focus
        // border are dropped here.
        if (movieAdapter != null) {
            movieAdapter.recyclerView = null;
            movieAdapter.focusBorder = null;
            movieAdapter.delVodKindListener(adapterListener);
        }
        // The player is released with its view. The settings' context is cleared so the settings
        // object no longer refers to it.
        if (videoView != null) {
            videoView.release(true);
            IjkVideoView view = videoView;
            PlayerSettings settings = view.settings;
            if (settings != null) {
                settings.context = null;
                view.settings = null;
            }
            videoView = null;
        }
        // A focusRunnable posted by toggleFullscreen could still be queued on this view; it is
        // removed before the reference goes.
        if (videoParent != null) {
            videoParent.removeCallbacks(focusRunnable);
        }

        favButton = null;
        episodeSelectButton = null;
        playlistButton = null;
        playTipsText = null;
        loadSpeedText = null;
        timeText = null;
        ctrlTitleText = null;
        introText = null;
        actorText = null;
        directorText = null;
        scoreText = null;
        areaText = null;
        yearText = null;
        titleText = null;
        ctrlTitleRoot = null;
        ctrlRoot = null;
        videoParent = null;
        loadRoot = null;
        contentRoot = null;
        detailsRoot = null;
        // Reset so a rebuilt view starts windowed, matching the isFullscreen = false at the top of
        // onCreateView.
        isFullscreen = false;
        rootView = null;
        autoButton = null;
        fullButton = null;
        aspect169Button = null;
        aspect43Button = null;
        playButton = null;
        ctrlOpImage = null;
        loadImage = null;
        loadAnimation = null;
        seekBar = null;
        super.onDestroyView();
        MLog.d(TAG, "onDestroyView");
    }

    /**
     * The adapter's list is emptied and its links cleared before release. Each listener object
     * gets a null owner, so a runnable or player callback that is still queued finds no page and
     * returns early.
     */
    @Override
    public final void onDestroy() {
        MLog.d("execExDestroy ", "execExDestroy");
        MovieListAdapter adapter = movieAdapter;
        if ( adapter != null ) {
            List<GoVODMovie> movies = adapter.movies;
            if ( movies != null ) {
                movies.clear();
                adapter.movies = null;
            }
            adapter.recyclerView = null;
            adapter.focusBorder = null;
            adapter.context = null;
            adapter.itemListener = null;
            adapter.release();
            movieAdapter = null;
        }
        if ( focusRunnable != null ) {
            focusRunnable.owner = null;
            focusRunnable = null;
        }
        if ( keyListener != null ) {
            keyListener.owner = null;
            keyListener = null;
        }
        if ( focusListener != null ) {
            focusListener.owner = null;
            focusListener = null;
        }
        if ( clickListener != null ) {
            clickListener.owner = null;
            clickListener = null;
        }
        if ( preparedListener != null ) {
            preparedListener.owner = null;
            preparedListener = null;
        }
        if ( null != infoListener ) {
            infoListener.owner = null;
            infoListener = null;
        }
        if ( null != completionListener ) {
            completionListener.owner = null;
            completionListener = null;
        }
        if ( null != errorListener ) {
            errorListener.owner = null;
            errorListener = null;
        }
        if ( null != tokenListener) {
            tokenListener.owner = null;
            tokenListener = null;
        }

        super.onDestroy();
    }

    /**
     * Needs the view fields, since focusBorder, videoView and the buttons are used without null
     * checks. Playback is paused and fullscreen left before the position is saved; then every
     * queued handler message is dropped and the loader's speed, detail and URL tasks are
     * cancelled.
     */
    @Override
    public final void onPause() {
        focusBorder.setVisible(true);
        // The pause indicator is shown because SEND_SEEK_POS and FocusRunnable read its visibility
        // as the paused state.
        if ( videoView.isPlaying() ) {
            videoView.pause();
            setPlayIcon(false);
            ctrlOpImage.setVisibility(View.VISIBLE);
        }
        // toggleFullscreen works out the new mode from the current layout width, so while
        // fullscreen this call returns the container to its windowed size.
        if ( isFullscreen ) toggleFullscreen();
        super.onPause();
        toString();
        // Runs after the pause and before the handler is cleared. saveProgress stores a position
        // only while isPrepared is still true.
        saveProgress();
        StreamLoader.getInstance().delActListener(tokenListener);
        if ( dataManager != null ) {
            dataManager.cancelSpeed();
            dataManager.cancelMovieDetails();
            dataManager.cancelMovieUrl();
        }
        // With null as the token, every message and runnable on the handler is removed, including
        // the 30-second save chain and the seek-bar sync. They start again only when a later event
        // sends them.
        if ( handler != null ) {
            handler.removeCallbacksAndMessages(null);
        }
        // The favourite change is sent to the loader only when the edited flag differs from the
        // movie's stored flag.
        if ( movie != null ) {
            if ( isFavorite != movie.favorite ) {
                VodLoader.getInstance().updateFavorite(getContext(), null, movie, isFavorite, true, null);
            }
        }
        IjkMediaPlayer.native_profileEnd();
    }

    /**
     * true shows the pause drawable (the movie is playing), false the play drawable.
     */
    public final void setPlayIcon( boolean isPlaying ) {
        playButton.setBackgroundResource(isPlaying ? R.drawable.details_pause_bg : R.drawable.details_play_bg);
    }

    public AdapterListener adapterListener;
    public ClickListener clickListener;
    public FocusListener focusListener;
    public KeyListener keyListener;
    public PreparedListener preparedListener;
    public InfoListener infoListener;
    public CompletionListener completionListener;
    /**
     * Set by CompletionListener to whether the finished item was the last episode. When
     * UPDATE_MOVIE_URL finds it true, it clears it and starts the new URL at its stored duration;
     * SEND_SEEK_POS also clears it after starting playback.
     */
    public AtomicBoolean autoPlayNext;
    public TouchListener touchListener;

    /**
     * Every touch on the video container goes to GestureHelper, which is built in onCreate with
     * the hosting activity and a GestureListener for this page.
     */
    public static final class TouchListener implements View.OnTouchListener {
        public GestureHelper gestureDetector;
        public TouchListener(MovieDetailPage movieDetailPage) {
            gestureDetector = new GestureHelper(movieDetailPage.getActivity(), new GestureListener(movieDetailPage));
        }

        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            gestureDetector.onEvent(event);
            return true;
        }
    }

    /**
     * Turns touch gestures on the video container into seeking, play and pause, or entering
     * fullscreen. It acts only while the player is prepared.
     */
    public static final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Progress computed by the latest scroll event; it is relative to the progress recorded at
         * onDown.
         */
        public int seekProgress;
        public MovieDetailPage owner;
        public GestureListener(MovieDetailPage page) {
            owner = page;
        }

        /**
         * Removes any pending seek-bar sync so the timer does not overwrite the bar while the
         * finger drags it, and records the progress the drag starts from.
         */
        @Override
        public final boolean onDown(MotionEvent e) {
            if ( owner != null && owner.isPrepared ) {
                Utils.removeMsg(owner.handler, PageHandler.UPDATE_SEEKBAR);
                owner.seekStartProgress = owner.seekBar.getProgress();
            }
            return false;
        }

        @Override
        public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if ( owner != null && owner.isPrepared ) {
                // Example: screenWidth 1920, a 960-pixel drag to the right and start progress 40
                // give 960 / 1920 * 100 + 40 = 90. With max 540 and duration 5,400,000 ms, seekPos
                // is 5,400,000 * 90 / 540 = 900,000 ms.
                seekProgress = (int) ((e2.getX() - e1.getX()) / owner.screenWidth * 100.0F + owner.seekStartProgress);
                long seekPos = owner.duration * seekProgress / owner.seekBar.getMax();
                owner.seekBar.getMax();

                owner.seekBar.setProgress(seekProgress);
                // Shows the target time at once and sends SEND_SEEK_POS with seekPos after 1000
                // ms, which performs the seek and restarts the sync and the saves.
                owner.seekListener.showSeekTime((int) seekPos);

                boolean isPlaying = owner.videoView.isPlaying();
                // Controls stay up without an auto-hide while paused (isKeep is !isPlaying).
                // updateSeek is false, so the bar sync does not restart in the middle of the drag.
                owner.showOrHideCtrl(true, false, !isPlaying, isPlaying, false);
            }
            return true;
        }

        /**
         * Matches a click on the video container: in fullscreen a tap toggles play and pause,
         * otherwise it hides the border and enters fullscreen. Both do nothing until the player is
         * prepared.
         */
        @Override
        public final boolean onSingleTapUp(MotionEvent e) {
            if ( owner == null ) return true;
            if ( owner.isPrepared ) {
                if ( owner.isFullscreen ) {
                    playOrPause(owner);
                } else {
                    owner.focusBorder.setVisible(false);
                    owner.toggleFullscreen();
                }
            }
            return true;
        }
        @Override
        public final void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }
    }

    /**
     * One listener for every clickable view, chosen by id. delayHideCtrl runs first, so any click
     * while controls are up restarts their 5-second hide.
     */
    public static final class ClickListener implements View.OnClickListener {
        public MovieDetailPage owner;
        public ClickListener(MovieDetailPage page) { owner = page; }

        @Override
        public final void onClick(View v) {
            MLog.d("onClick ", v.toString());
            if ( owner == null ) return;
            delayHideCtrl(owner);
            switch ( v.getId() ) {
                // The ratio values written here are the ones IjkVideoView's render view receives:
                // 0 auto, 3 full, 4 for 16:9 and 5 for the 4:3 button.
                case R.id.movie_details_auto_v:
                    setAspectRatio(owner, 0);
                    break;
                case R.id.movie_details_full_v:
                    setAspectRatio(owner, 3);
                    break;
                case R.id.movie_details_169_v: // 16 : 9
                    setAspectRatio(owner, 4);
                    break;
                case R.id.movie_details_43_v:
                    setAspectRatio(owner, 5);
                    break;
                case R.id.movie_details_play_v:
                case R.id.movie_details_ctrl_op_v:
                    playOrPause(owner);
                    break;
                case R.id.movie_details_fav_v:
                    // Only the local flag and the label change here; the stored favourite is
                    // updated in onPause or when another list item is opened.
                    owner.isFavorite = !owner.isFavorite;
                    refreshFavText(owner);
                    break;
                case R.id.movie_details_video_parent_V:
                    if ( owner.isFullscreen ) {
                        playOrPause(owner);
                    } else {
                        owner.focusBorder.setVisible(false);
                        owner.toggleFullscreen();
                    }
                    break;
                case R.id.movie_details_qp_v:
                    owner.focusBorder.setVisible(false);
                    owner.toggleFullscreen();
                    break;
                case R.id.movie_details_prev_j_v:
                    switchNeighbor(owner, true, false);
                    break;
                case R.id.movie_details_next_j_v:
                    switchNeighbor(owner,false, false);
                    break;
                case R.id.movie_details_js_v: // 选集
                    // The window exists only after the first UPDATE_MOVIE_INFO with a detail row,
                    // so earlier clicks do nothing.
                    if ( owner.episodeWindow != null ) {
                        owner.episodeWindow.show(owner.rootView);
                    }
                    break;
                case R.id.movie_details_jj_v:
                    owner.focusBorder.setVisible(false);
                    // The border is hidden and detached before the popup opens, so it is not drawn
                    // over the intro.
                    owner.focusBorder.focusOn(null, null);
                    // Before the details arrive the popup shows no text.
                    IntroPopup popup = new IntroPopup(owner.getContext(), owner.playlistButton,
                            owner.movieDetail == null ? null : owner.movieDetail.intro);
                    ViewGroup anchor = owner.rootView;
                    PopupWindow introWindow = popup.popup;
                    if ( introWindow != null ) {
                        introWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
                    }
                    break;
                // Switching decoders needs a new player, so the page asks for the URL again;
                // LOAD_MOVIE_PLAY saves the current position first.
                case R.id.movie_details_hdec_v:
                    owner.videoView.setHardwareDecode(true);
                    Utils.sendMsg(owner.handler, PageHandler.LOAD_MOVIE_PLAY);
                    break;
                case R.id.movie_details_sdec_v:
                    owner.videoView.setHardwareDecode(false);
                    Utils.sendMsg(owner.handler, PageHandler.LOAD_MOVIE_PLAY);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * The hardware and software decoder buttons are restyled on every focus change, fullscreen or
     * not. In the windowed layout the border follows the video container at normal scale and the
     * intro text scaled by 3%. Other views get no border handling here.
     */
    public static final class FocusListener implements View.OnFocusChangeListener {
        public MovieDetailPage owner;
        public FocusListener(MovieDetailPage page) {
            owner = page;
        }

        @Override
        public final void onFocusChange( View v, boolean hasFocus) {
            if ( owner == null ) return;
            MLog.d("onFocusChange ", "onFocusChange " + v + " " + hasFocus);
            int id = v.getId();
            if ( id == R.id.movie_details_hdec_v || id == R.id.movie_details_sdec_v ) {
                v.setBackgroundResource(hasFocus ? R.drawable.movie_details_full_v_bg_f : R.drawable.movie_details_full_v_bg_nof);
                ((TextView) v).setTextColor(hasFocus ? v.getResources().getColor(R.color.movie_details_full_v_bg_color) : Color.WHITE);
            }
            // In fullscreen the details area is not usable, so no border is drawn for it.
            if ( owner.isFullscreen ) return;
            AbsFocusBorder border = owner.focusBorder;
            switch (id) {
                case R.id.movie_details_video_parent_V:
                    if ( hasFocus ) {
                        FocusScale.scale(1.0f, 1.0f);
                        border.focusOn(v, AbsFocusBorder.Options.Holder.DEFAULT);
                    }
                    break;
                case R.id.movie_details_jj_v:
                    if ( hasFocus ) {
                        FocusScale.scale(1.03f, 1.03f);
                        border.focusOn(v, AbsFocusBorder.Options.Holder.DEFAULT);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reacts to every action except key-up, so a held key repeats its effect. Each such event
     * first restarts the 5-second control hide.
     */
    public static final class KeyListener implements View.OnKeyListener {
        public MovieDetailPage owner;
        public KeyListener(MovieDetailPage page) { owner = page; }

        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            if ( owner != null && event.getAction() != KeyEvent.ACTION_UP ) {
                delayHideCtrl(owner);
                switch (keyCode) {
                    // Centre and Enter toggle play only on the video views and the seek bar; on
                    // the buttons, their click listener handles the press.
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        switch (v.getId()) {
                            case R.id.movie_details_video_parent_V:
                            case R.id.movie_details_video_v:
                            case R.id.movie_details_seek_v:
                                playOrPause(owner);
                                break;
                            default:
                                break;
                        }
                        break;
                    // In fullscreen, switchNeighbor gets up = false here, so D-pad up moves to
                    // index + 1 and D-pad down (up = true) to index - 1. Both wrap around.
                    case KeyEvent.KEYCODE_DPAD_UP:
                        switch ( v.getId() ) {
                            case R.id.movie_details_video_v:
                            case R.id.movie_details_video_parent_V:
                                if ( owner.isFullscreen ) {
                                    switchNeighbor(owner, false, false);
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        switch ( v.getId() ) {
                            case R.id.movie_details_video_parent_V:
                            case R.id.movie_details_video_v:
                                if ( owner.isFullscreen ) {
                                    switchNeighbor(owner, true, false);
                                } else {
                                    // Windowed: focus passes from the video to the related-titles
                                    // list. The FocusUpdateTask is posted so it runs after the
                                    // focusability changes take effect.
                                    ViewUtils.setViewFocusable(v, false, false);
                                    ViewUtils.setViewFocusable(owner.contentRoot, true, false);
                                    owner.contentRoot.post(new FocusUpdateTask(KeyListener.this, 0));
                                }
                                break;
                            case R.id.movie_details_jj_v:
                                owner.focusBorder.setVisible(false);
                                owner.focusBorder.focusOn(null, null);
                                break;
                            case R.id.movie_details_js_v:
                            case R.id.movie_details_fav_v:
                            case R.id.movie_details_qp_v:
                                // From the details buttons, down blocks the details area's
                                // children and makes the list the focusable region before the
                                // posted FocusUpdateTask runs.
                                owner.detailsRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                                ViewUtils.setViewFocusable(owner.detailsRoot, false, false);
                                ViewUtils.setViewFocusable(owner.contentRoot, true, false);
                                owner.contentRoot.post(new FocusUpdateTask(KeyListener.this, 1));
                                break;
                            default:
                                break;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        switch ( v.getId() ) {
                            case R.id.movie_details_video_v:
                            case R.id.movie_details_video_parent_V:
                                // In fullscreen the details lie behind the video, so left shows
                                // the controls as right does.
                                if ( owner.isFullscreen ) {
                                    // Shows the controls with an auto-hide and restarts the bar
                                    // sync, as the fullscreen branch of D-pad right does below.
                                    owner.showOrHideCtrl(true, true, false, owner.videoView.isPlaying(), true);
                                    break;
                                }
                                owner.focusBorder.setVisible(false);
                                // Windowed: focus moves from the video container to the details
                                // column through a posted FocusUpdateTask.
                                ViewUtils.setViewFocusable(owner.videoParent, false, false);
                                ViewUtils.setViewFocusable(owner.detailsRoot, true, false);
                                owner.detailsRoot.post(new FocusUpdateTask(KeyListener.this, 2));
                                break;
                            case R.id.movie_details_seek_v:
                                MLog.d("movie_details_seek_v", "seek left");
                                break;
                            default:
                                break;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        switch ( v.getId() ) {
                            case R.id.movie_details_video_parent_V:
                            case R.id.movie_details_video_v:
                                // Right on the video views does nothing until the player is
                                // prepared; the event still goes on to normal handling.
                                if ( !owner.isPrepared ) return false;
                                if ( owner.isFullscreen ) {
                                    boolean isPlaying = owner.videoView.isPlaying();
                                    owner.showOrHideCtrl(true, true, false, isPlaying, true);
                                } else {
                                    owner.focusBorder.setVisible(false);
                                    ViewUtils.setViewFocusable(owner.videoParent, false, false);
                                    ViewUtils.setViewFocusable(owner.detailsRoot, true, false);
                                    owner.detailsRoot.post(new FocusTask(owner,3));
                                }
                                break;
                            case R.id.movie_details_fav_v:
                                // Right from the favourite button makes the details area
                                // unfocusable and gives the video container focus.
                                owner.detailsRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                                ViewUtils.setViewFocusable(owner.detailsRoot, false, false);
                                ViewUtils.setViewFocusable(owner.videoParent, true, true);
                                break;
                            case R.id.movie_details_jj_v:
                                owner.focusBorder.setVisible(false);
                                owner.focusBorder.focusOn(null, null);
                                owner.detailsRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                                ViewUtils.setViewFocusable(owner.detailsRoot, false, false);
                                ViewUtils.setViewFocusable(owner.videoParent, true, true);
                                break;
                            case R.id.movie_details_seek_v:
                                MLog.d("movie_details_seek_v ", "seek right");
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }
            return false;
        }
    }

    /**
     * Cancels the LOAD_MOVIE_PLAY retry that a buffering start or error may have queued, then
     * derives the seek-bar scale from the real duration. Example: a duration of 7,200,000 ms and a
     * getSecondSeekEach of 10,000 give max 720, so each step is 10 seconds.
     */
    public static final class PreparedListener implements IMediaPlayer.OnPreparedListener {
        public MovieDetailPage owner;
        public PreparedListener(MovieDetailPage page) { owner = page; }

        @Override
        public final void onPrepared(IMediaPlayer iMediaPlayer) {
            if ( owner == null ) return;
            Utils.removeMsg(owner.handler, PageHandler.LOAD_MOVIE_PLAY);
            owner.isPrepared = true;
            owner.showLoading(false);
            owner.duration = owner.videoView.getDuration();
            double multiple = (double) owner.duration / owner.seekBar.getSecondSeekEach();
            MLog.d("initCtrl", "initCtrl multiple=" + multiple);
            owner.seekBar.setMax((int) Math.round(multiple));
            MSeekBar bar = owner.seekBar;
            IjkVideoView player = owner.videoView;
            if ( player != null ) {
                // The bar gets the live player and its duration, and its tracking fields go back
                // to the start values that UPDATE_MOVIE_URL and buffering end also use.
                bar.videoView = player;
                bar.duration = player.getDuration();
                bar.currentPos = -1;
                bar.baseProgress = bar.initialProgress;
            }
            // Formatted from whole seconds: 7,200,000 ms becomes 7200 before formatTime.
            owner.durationText = ViewUtils.formatTime((int) (owner.duration / 1000L));
            // Requires movieDetail to be set. A series title shows the episode as index + 1, so
            // index 0 appears as 1.
            if ( owner.movieDetail.episodeCount > 1 ) {
                GoVODMovie current = owner.movie;
                owner.ctrlTitleText.setText(owner.getString(R.string.details_ctrl_dsj_title_fmt, current.name, current.index + 1));
            } else {
                owner.ctrlTitleText.setText(owner.getString(R.string.details_ctrl_title_fmt, owner.movie.name));
            }
            // Stored so a save made before the next saveProgress call still carries the real
            // length.
            owner.currentUrl.duration = (int) owner.duration;
            // Refreshes the controls, and restarts the bar sync, only when they are already
            // visible.
            if ( owner.playButton.isShown() ) {
                owner.showOrHideCtrl(true, false, false, true, true);
            }
            // Starts the save chain; the first save runs immediately and then re-arms every 30
            // seconds.
            Utils.sendMsg(owner.handler, PageHandler.UPDATE_PLAY_PROGRESS);
        }
    }

    /**
     * Posted to the video container after it grows to fullscreen. It makes the container and its
     * children focusable and shows the controls, keeping them up when the pause indicator is
     * visible. toggleFullscreen and onDestroyView remove it when it is still pending.
     */
    public static final class FocusRunnable implements Runnable {
        public MovieDetailPage owner;
        public FocusRunnable(MovieDetailPage page) {
            owner = page;
        }

        @Override
        public final void run() {
            if ( owner != null && owner.videoParent != null ) {
                owner.videoParent.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                ViewUtils.setViewFocusable(owner.videoParent, true, true);
                owner.showOrHideCtrl(true, false, owner.ctrlOpImage.isShown(), owner.videoView.isPlaying(), true);
            }
        }
    }

    /**
     * All UI work from loader replies and timers goes through here on the main thread. A message
     * is dropped, not deferred, when the owner is null or the page's hidden flag is set.
     */
    public static final class PageHandler extends Handler {
        // get MovieIndex finished
        static final int UPDATE_MOVIE_INDEX = 3;
        // get MovieDetail finished
        static final int UPDATE_MOVIE_INFO = 7;
        // get MovieUrl finished, start playback
        static final int UPDATE_MOVIE_URL = 8;
        // UI speed
        static final int UPDATE_SPEED = 10;
        // load the url of the current episode
        private static final int LOAD_MOVIE_PLAY = 24;
        // Save the playback record every 30 seconds
        private static final int UPDATE_PLAY_PROGRESS = 56;
        // Hide the playback controls
        private static final int VIEW_WHAT_HIDECTRL = 57;
        // Sync seek bar
        private static final int UPDATE_SEEKBAR = 58;
        // Send in seek and update time locations
        private static final int SEND_SEEK_POS = 59;
        // run the url task on the UI thread
        private static final int POST_URL_TASK = 68;

        public MovieDetailPage owner;
        public PageHandler(MovieDetailPage page) {
            owner = page;
        }

        @Override
        public final void handleMessage( Message msg ) {
            if ( owner == null || owner.hidden ) return;
            switch ( msg.what ) {
                case UPDATE_MOVIE_INDEX: {
                    // The title list arrives under the same load_datas key the page uses for its
                    // own arguments.
                    ArrayList<GoVODMovie> lData = msg.getData().getParcelableArrayList(owner.getString(R.string.load_datas));
                    owner.movieAdapter.setMovies(lData);
                    break;
                }
                case UPDATE_SPEED: {
                    owner.loadSpeedText.setText(msg.obj.toString());
                    break;
                }
                case LOAD_MOVIE_PLAY: {
                    // The position is saved before each URL request, so reloads after an error, a
                    // decoder switch or an episode change keep the latest position.
                    owner.saveProgress();
                    owner.dataManager.loadMovieUrl(owner.getActivity(), owner.movie, owner.movieDetail, this);
                    break;
                }
                case UPDATE_MOVIE_URL: {
                    setPlayTipsVisible(owner, false);
                    // Headers are refreshed before a URL starts so the next player opens with the
                    // current token.
                    owner.refreshHeaders();

                    owner.seekBar.setProgress(0);
                    owner.seekBar.setSecondaryProgress(0);
                    // Placeholder time label shown until the first bar sync or seek writes a real
                    // one.
                    owner.timeText.setText("__:__:__/__:__:__");
                    owner.ctrlTitleText.setText("");
                    owner.seekListener.isDragging = false;
                    owner.seekBar.dragging = false;
                    owner.seekBar.baseProgress = owner.seekBar.initialProgress;

                    // Hides the controls at once instead of after the usual 5 seconds.
                    Utils.sendMsg(this, VIEW_WHAT_HIDECTRL);
                    owner.ctrlOpImage.setVisibility(View.GONE);

                    // The old player goes before the new URL is used. This also clears isPrepared,
                    // so saves and gestures stop until the next onPrepared.
                    owner.releasePlayer();
                    owner.showLoading(true);

                    Bundle data = msg.getData();
                    owner.currentUrl = data.getParcelable(owner.getString(R.string.load_datas));
                    // While the token is expired no playback starts. refreshHeaders later sees
                    // tokenExpired, clears it and sends LOAD_MOVIE_PLAY once headers come back.
                    owner.tokenExpired = UsrInfo.Ins().tokenExpired();
                    if (owner.currentUrl!=null) {

                        if (!owner.tokenExpired) {
                            // After the last episode finished, the new URL is given its stored
                            // duration as the start position.
                            if (owner.autoPlayNext.get()) {
                                owner.autoPlayNext.set(false);
                                owner.currentUrl.position = owner.currentUrl.duration;
                            }
                            // releasePlayer set the render mode to 0; it goes back to 1 before the
                            // new playback starts.
                            owner.videoView.setRender(1);
                            // Stage 0 of the URL task builds the URL on a worker thread and hands it
                            // to UrlResultTask on the UI thread, which starts playback.
                            new Thread(new VodUrlTask(this, 0)).start();
                        }
                    }
                    break;
                }
                case POST_URL_TASK: {
                    // Posting through a view puts stage 1 of VodUrlTask on the main thread.
                    owner.playlistButton.post(new VodUrlTask(this, 1));
                    break;
                }
                case UPDATE_PLAY_PROGRESS:
                    // No save happens while the user drags, since the player position is about to
                    // change.
                    if (!owner.seekListener.isDragging) {
                        if (owner.isPrepared && owner.videoView.isPlaying()) {
                            owner.saveProgress();
                            // The 30-second save re-arms itself only while prepared, playing and
                            // not dragging. After a pause the chain stops, which is why
                            // playOrPause, onPrepared, a sent seek and the buffering-end handler
                            // send this message again.
                            Utils.sendMsg(this, UPDATE_PLAY_PROGRESS, 30000);
                        }
                    }
                    break;
                case SEND_SEEK_POS: {
                    int trackingProgress = msg.arg1;
                    MLog.d("SEND_SEEK_POS", String.format("onProgressChanged SEND_SEEK_POS seekPos-%d", trackingProgress));
                    // The drag ends with the seek. A seek into buffered data brings no buffering
                    // end, so the bar sync and the progress saves restart here as well.
                    owner.seekListener.isDragging = false;
                    Utils.sendMsg(this, UPDATE_SEEKBAR, 2000);
                    Utils.sendMsg(this, UPDATE_PLAY_PROGRESS);
                    owner.videoView.seekTo(trackingProgress);
                    // A seek while paused (pause indicator shown) or with auto-play pending also
                    // starts playback and hides the indicator.
                    if ( owner.ctrlOpImage.isShown() || owner.autoPlayNext.get() ) {
                        owner.ctrlOpImage.setVisibility(View.GONE);
                        owner.videoView.start();
                    }
                    // Auto-play is a one-time flag, cleared after the first seek that uses it.
                    if ( owner.autoPlayNext.get() ) owner.autoPlayNext.set(false);
                    owner.setPlayIcon(true);
                    break;
                }
                case VIEW_WHAT_HIDECTRL:
                    owner.showOrHideCtrl(false, false, false, false, true);
                    break;
                case UPDATE_SEEKBAR:
                    // Both drag flags must be clear: the listener's flag for bar and gesture
                    // seeking, and MSeekBar's own for drags it tracks.
                    if ( !owner.seekListener.isDragging && !owner.seekBar.dragging ) {
                        if ( owner.isPrepared ) {
                            float position = owner.videoView.getCurrentPosition();
                            MLog.d("initCtrl", "updateSeekBar " + position);
                            if (owner.duration > 0) {
                                // Example: max 720, duration 7,200,000 ms and a position of
                                // 3,600,000 ms give progress 720 * 3,600,000 / 7,200,000 = 360,
                                // and the label shows 3600 seconds against the total.
                                int progress = (int)(owner.seekBar.getMax() * position / owner.duration) ;
                                owner.seekBar.setProgress(progress);
                                owner.seekBar.setSecondaryProgress(progress);
                                owner.seekBar.currentPos = (int) position;
                                int  timeSec = (int) (position / 1000);
                                owner.timeText.setText(owner.getString(R.string.details_ctrl_time_fmt, ViewUtils.formatTime(timeSec), owner.durationText));
                            }
                            // The sync re-arms itself every 1000 ms only while prepared and not
                            // dragging. Once a drag or an unprepared state breaks the chain, it
                            // restarts only through showOrHideCtrl(updateSeek),
                            // MEDIA_INFO_BUFFERING_END or a sent seek (SEND_SEEK_POS).
                            sendEmptyMessageDelayed(UPDATE_SEEKBAR, 1000);
                        }
                    }
                    break;
                case UPDATE_MOVIE_INFO: {
                    // Requires movie to be set. The edited favourite flag is reset to the movie's
                    // stored value each time details arrive.
                    GoVODMovie favMovie = owner.movie;
                    owner.isFavorite = favMovie.favorite;
                    favMovie.toString();
                    refreshFavText(owner);
                    // Takes the first row the detail table returns. With no rows nothing else
                    // happens, so no playback request is made.
                    List<MovieDetail> list = MovieRepository.getInstance().goDataDb.session.getGoVODMovieDetailDao().queryBuilder().list();
                    MovieDetail md = (list != null && list.size() > 0) ? list.get(0) : null;
                    if ( md != null ) {
                        owner.titleText.setText(owner.getString(R.string.details_title_fmt, md.title, md.year));
                        owner.yearText.setText(owner.getString(R.string.details_lang_fmt, md.language));
                        owner.areaText.setText(owner.getString(R.string.details_area_fmt, md.area));
                        owner.scoreText.setText(md.score);
                        owner.directorText.setText(owner.getString(R.string.details_dy_fmt, md.director));
                        owner.actorText.setText(owner.getString(R.string.details_zy_fmt, md.actor));
                        owner.introText.setText(owner.getString(R.string.details_intro_fmt, md.intro));
                        owner.movieDetail = md;
                        // The episode button and picker appear only for more than one episode.
                        owner.episodeSelectButton.setVisibility(md.episodeCount > 1 ? View.VISIBLE:View.GONE);
                        owner.refreshHeaders();

                        // Details are in place, so the URL for the current index can be requested.
                        Utils.sendMsg(this, LOAD_MOVIE_PLAY);
                        // The window is created once and re-pointed at the current movie and
                        // detail on each later UPDATE_MOVIE_INFO.
                        if ( owner.episodeWindow == null ) {
                            owner.episodeWindow = new JuJiWindow(owner, owner.handler);
                        }
                        JuJiWindow window = owner.episodeWindow;
                        window.movie = owner.movie;
                        window.vodDetail = owner.movieDetail;

                        // A series opens the episode picker at once and focuses its button; a
                        // single title focuses the button that enters fullscreen.
                        if ( owner.episodeSelectButton.getVisibility() == View.VISIBLE ) {
                            ViewUtils.setViewFocusable(owner.episodeSelectButton, true, true);
                            if ( owner.episodeWindow != null ) {
                                owner.episodeWindow.show(owner.rootView);
                            }
                        } else {
                            ViewUtils.setViewFocusable(owner.playlistButton, true, true);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Without a detail, this only requests one. With a detail, and after onCreate has created
     * autoPlayNext, it fetches headers from StreamLoader; a null result ends the call. Otherwise
     * the headers go to the live player, or are kept on the view for the next one. A pending
     * refresh or an expired token is then cleared and the URL reloaded once.
     */
    public final void refreshHeaders() {
        Objects.toString(movieDetail);
        Objects.toString(autoPlayNext);
        if ( movieDetail == null ) {
            dataManager.loadMovieDetails(getContext(), movie, handler);
        } else if (autoPlayNext != null) {
            Map<String, String> headers = StreamLoader.getInstance().getHeaders(getContext(), false);
            MLog.d("GoDetailsPage", "skygo refreshToken " + headers);
            if ( headers == null ) {
                return;
            }
            if (videoView != null) {
                // The headers stay on the view only when no player exists yet; once the live
                // player has taken them they are cleared there.
                videoView.headers = headers;
                IMediaPlayer player = videoView.mediaPlayer;
                if (player != null) {
                    player.updateHeader(headers);
                    videoView.headers = null;
                }
            }
            // Both flags are cleared before the reload, so one token refresh causes at most one
            // LOAD_MOVIE_PLAY.
            if (pendingTokenRefresh || tokenExpired) {
                pendingTokenRefresh = false;
                tokenExpired = false;
                Utils.sendMsg(handler, PageHandler.LOAD_MOVIE_PLAY);
            }
        }
    }

    /**
     * Added to StreamLoader's listeners in onResume and removed in onPause.
     */
    public TokenListener tokenListener;
    /**
     * tokenExpired is read from UsrInfo when a URL arrives; pendingTokenRefresh records that
     * onResume ran while the page was hidden.
     */
    public boolean tokenExpired, pendingTokenRefresh;

    /**
     * StreamLoader notifies this listener of a new token, and the page's request headers are then
     * rebuilt from it.
     */
    public static final class TokenListener extends OnSimpleActListener {
        public MovieDetailPage owner;
        public TokenListener(MovieDetailPage page) { owner = page; }
        @Override
        public final void onToken(){
            MLog.d("GoDetailsPage", "Details MActListener onToken ");
            if ( owner == null ) return;
            owner.refreshHeaders();
        }
    }

    @Override
    public final void onResume() {
        // Set before super.onResume. If the page is hidden, the reload waits for the next token
        // notification, which then finds the flag set.
        pendingTokenRefresh = hidden;
        super.onResume();

        // A fresh listener replaces the one made in onCreate whenever a movie is set.
        if (movie!=null)
            tokenListener = new TokenListener(this);

        StreamLoader.getInstance().addActListener(tokenListener);
        // When visible, headers are refreshed immediately instead of waiting for StreamLoader.
        if (!pendingTokenRefresh) tokenListener.onToken();
    }

    /**
     * Buffering start stops the bar sync, shows the loading view and arms a URL reload in 20
     * seconds. Buffering end cancels that reload, resets both drag flags, hides the loading view
     * and restarts the bar sync (after 2 s), the control hide and the save chain.
     */
    public static final class InfoListener implements IMediaPlayer.OnInfoListener {
        public MovieDetailPage owner;
        public InfoListener(MovieDetailPage page) {
            owner = page;
        }

        @Override
        public final boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
            if ( owner == null ) return false;
            switch( what ) {
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    Utils.removeMsg(owner.handler, PageHandler.UPDATE_SEEKBAR);
                    // Buffering that lasts 20 seconds causes the URL to be requested again;
                    // onPrepared and buffering end remove this message.
                    Utils.sendMsg(owner.handler, PageHandler.LOAD_MOVIE_PLAY, 20000);
                    owner.showLoading(true);
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    Utils.removeMsg(owner.handler, PageHandler.LOAD_MOVIE_PLAY);
                    setPlayTipsVisible(owner, false);
                    owner.seekListener.isDragging = false;
                    owner.seekBar.dragging  =false;
                    owner.seekBar.baseProgress = owner.seekBar.initialProgress;
                    owner.showLoading(false);
                    Utils.sendMsg(owner.handler, PageHandler.UPDATE_SEEKBAR, 2000);
                    delayHideCtrl(owner);
                    Utils.sendMsg(owner.handler, PageHandler.UPDATE_PLAY_PROGRESS);
                    break;
                default:
                    break;
            }
            return false;
        }
    }

    /**
     * Checks the view for null, so it can run after onDestroyView has cleared the field.
     */
    public static void setPlayTipsVisible(MovieDetailPage owner, boolean isVisible) {
        if ( owner.playTipsText != null ) owner.playTipsText.setVisibility(isVisible ? View.VISIBLE:View.GONE);
    }

    /**
     * The position is saved first. isLastEpisode holds when episodeCount equals index + 1, for
     * example 10 episodes and index 9. With that flag set, switchNeighbor returns at once, so the
     * last episode shows the tips text instead of wrapping to the first. Otherwise the next
     * episode loads. A position equal to the duration is saved as 0.
     */
    public static final class CompletionListener implements IMediaPlayer.OnCompletionListener {
        public MovieDetailPage owner;
        public CompletionListener(MovieDetailPage page) { owner = page; }
        @Override
        public final void onCompletion(IMediaPlayer iMediaPlayer) {
            if ( owner == null ) return;
            owner.saveProgress();
            if ( owner.autoPlayNext != null ) {
                boolean isLastEpisode = owner.movieDetail != null && owner.movie != null && owner.movieDetail.episodeCount == owner.movie.index + 1;
                if ( isLastEpisode ) setPlayTipsVisible(owner, true);
                switchNeighbor(owner, false, isLastEpisode);
                owner.autoPlayNext.set(isLastEpisode);
            }
        }
    }

    /**
     * Marks the player unprepared so saves and gestures stop, then requests the URL again right
     * away. Each error sends another reload request.
     */
    public static final class ErrorListener implements IMediaPlayer.OnErrorListener {
        public MovieDetailPage owner;
        public ErrorListener(MovieDetailPage page) { owner = page; }
        @Override
        public final boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
            if ( owner == null ) return false;
            owner.isPrepared = false;
            Utils.sendMsg(owner.handler, PageHandler.LOAD_MOVIE_PLAY);
            return false;
        }
    }

    public static final class SeekListener implements SeekBarListener {

        /**
         * Set by user changes to the seek bar. It blocks the save chain and the bar sync, and is
         * cleared by SEND_SEEK_POS, buffering end and UPDATE_MOVIE_URL.
         */
        public boolean isDragging;
        public MovieDetailPage owner;

        public SeekListener(MovieDetailPage page) { owner = page; }

        /**
         * Cancels the pending control hide so the controls stay up while seeking, shows the target
         * time, and sends the seek itself 1000 ms later as SEND_SEEK_POS with the position in
         * arg1.
         */
        public final void showSeekTime(int seekPos) {
            Utils.removeMsg(owner.handler, PageHandler.VIEW_WHAT_HIDECTRL);
            MovieDetailPage page = owner;
            page.timeText.setText(page.getString(R.string.details_ctrl_time_fmt, ViewUtils.formatTime(seekPos / 1000), owner.durationText));
            Utils.sendMsgArg1(owner.handler, seekPos, PageHandler.SEND_SEEK_POS, 1000);
        }

        @Override
        public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user-made changes on a prepared player lead to a seek; the bar sync's own
            // setProgress calls have fromUser false.
            if ( owner == null || !fromUser ) return;
            if ( !owner.isPrepared ) return;

            isDragging = fromUser;
            // Computed in long because duration is long. Example: duration 7,200,000 ms, max 720
            // and progress 100 give 7,200,000 * 100 / 720 = 1,000,000 ms.
            long seekPos = owner.duration * progress / seekBar.getMax();
            MLog.d("onProgressChanged", String.format(
                    "onProgressChanged progress=%d seekPos=%d duration=%d " +
                            "increment=%d max=%d",
                    progress,
                    seekPos,
                    owner.duration,
                            seekBar.getKeyProgressIncrement(),
                            seekBar.getMax()));
            showSeekTime((int) seekPos);
        }

        @Override
        public final void onStartTrackingTouch(SeekBar seekBar){
            if ( owner == null ) return;
            MLog.d("onStartTrackingTouch", "onStartTrackingTouch");
        }
        @Override public final void onStopTrackingTouch(SeekBar seekBar){
            if ( owner == null ) return;
            MLog.d("onStopTrackingTouch", "onStopTrackingTouch");
        }
    }

    public static final class AdapterListener implements OnAdapterItemListener {
        public MovieDetailPage owner;
        public AdapterListener(MovieDetailPage page) { owner = page; }

        @Override
        public final void onItemSelected(View view, int position) {
            MLog.d("onItemSelected ", "" + position);
            if ( owner == null ) return;
            // Only the highlighted position is recorded; opening a title happens in onItemClick.
            owner.movieAdapter.selectedPosition = position;
        }

        /**
         * Opens another title in this page. A pending favourite change for the old title is sent
         * first. The position is saved before releasePlayer because saveProgress needs isPrepared.
         * Then all playback and text state is reset, focus goes to the details column, and details
         * for the new movie are requested.
         */
        @Override
        public final void onItemClick( View view, int position ) {
            if ( owner == null ) return;
            if ( owner.isFavorite != owner.movie.favorite ) {
                VodLoader.getInstance().updateFavorite(owner.getContext(), null, owner.movie,
                        owner.isFavorite, true, null);
            }
            MovieListAdapter adapter = owner.movieAdapter;
            GoVODMovie selected;
            // An index outside 0 until count gives a null movie, and that null is passed on to
            // loadMovieDetails.
            if ( position >= 0 && position < adapter.count ) {
                adapter.selectedPosition = position;
                selected = adapter.movies.get(position);
            } else {
                selected = null;
            }
            owner.movie = selected;
            // The list is emptied here; an UPDATE_MOVIE_INDEX message fills it again.
            owner.movieAdapter.setMovies(null);
            owner.movieAdapter.setLoading(false);
            owner.videoView.setRender(1);
            owner.saveProgress();
            owner.releasePlayer();
            owner.showLoading(false);
            owner.showOrHideCtrl(false, false, false, false, true);
            owner.isFullscreen = false;
            owner.isPrepared = false;
            owner.pendingTokenRefresh = false;
            owner.isFavorite = false;
            owner.titleText.setText("");
            owner.yearText.setText("");
            owner.areaText.setText("");
            owner.scoreText.setText("");
            owner.directorText.setText("");
            owner.actorText.setText("");
            owner.introText.setText("");
            owner.ctrlTitleText.setText("");
            owner.timeText.setText("");
            owner.loadSpeedText.setText("");
            owner.duration = 0;
            owner.durationText = "";
            owner.movieDetail = null;
            owner.currentUrl = null;
            owner.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            ViewUtils.setViewFocusable(owner.contentRoot, false, false);
            owner.detailsRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            ViewUtils.setViewFocusable(owner.detailsRoot, true, false);
            // Posted so the focus move runs after the focusability changes above take effect.
            owner.detailsRoot.post(new FocusTask(owner, 2));
            owner.favButton.setText(owner.getString(R.string.vod_fav));
            owner.episodeSelectButton.setVisibility(View.GONE);
            owner.dataManager.loadMovieDetails(view.getContext(), owner.movie, owner.handler);
        }

        @Override
        public final void onItemLongClick( View view, int position ) {
        }

        @Override
        public final void onItemKeyCode(View view, int keyCode, KeyEvent event, int position) {
            if ( owner == null ) return;
            // Up from a list item hands focus back to the details column through a posted
            // DispatchRunnable.
            if ( keyCode == KeyEvent.KEYCODE_DPAD_UP ) {
                owner.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                ViewUtils.setViewFocusable(owner.contentRoot, false, false);
                ViewUtils.setViewFocusable(owner.detailsRoot, true, false);
                owner.detailsRoot.post(new DispatchRunnable(this, 7));
            }
        }
    }

    /**
     * Uses vod_unfav while isFavorite is true and vod_fav otherwise.
     */
    public static void refreshFavText(MovieDetailPage owner) {
        owner.favButton.setText(owner.getString(owner.isFavorite ? R.string.vod_unfav : R.string.vod_fav));
    }

    /**
     * Moves the episode index by one and wraps at both ends. With 10 episodes, index 0 going up
     * becomes 9, and index 9 going down becomes 0. With a single episode the new index equals the
     * current one, so no toast appears and nothing reloads. A true autoNext returns before saving.
     */
    public static void switchNeighbor(MovieDetailPage owner, boolean up, boolean autoNext) {
        if ( owner.movie == null || owner.movieDetail == null ) return;
        if ( autoNext ) return;
        // Saved while currentUrl still belongs to the episode being left.
        owner.saveProgress();
        int curPlayPos = owner.movie.index;
        int nextPlayPos = (up ? -1 : 1) + curPlayPos;
        int count = owner.movieDetail.episodeCount;
        if ( nextPlayPos < 0 ) {
            nextPlayPos = count - 1;
        } else if ( nextPlayPos >= count ) {
            nextPlayPos = 0;
        }
        MLog.d("this", String.format("nextPlayPos=%d curPlayPos=%d", nextPlayPos, curPlayPos));
        if ( nextPlayPos != curPlayPos ) {
            Resources resources = owner.getResources();
            String tipsText = owner.getString(up ? R.string.prev_channel : R.string.next_channel);
            Context context = owner.getContext();
            int txtSize = (int) resources.getDimension(R.dimen.main_movie_page_tips_textsize);
            int tipsWidth = (int) resources.getDimension(R.dimen.next_channel_w);

            // A custom toast view shows the previous or next label; duration 0 is
            // Toast.LENGTH_SHORT.
            View tipView = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
            TextView infoTv = tipView.findViewById(R.id.toast_text);
            infoTv.setTextSize(txtSize);
            infoTv.setText(tipsText);
            infoTv.getLayoutParams().width = tipsWidth;
            infoTv.invalidate();
            Toast toast = new Toast(context);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(0);
            toast.setView(tipView);
            toast.show();
            // The index changes before LOAD_MOVIE_PLAY, so the URL request is for the new episode.
            owner.movie.index = nextPlayPos;
            Utils.sendMsg(owner.handler, PageHandler.LOAD_MOVIE_PLAY);
        }
    }

    /**
     * Stores the ratio on the video view and passes it to the render view only when it differs
     * from the current value. Without a video view or render view nothing is passed on.
     */
    public static void setAspectRatio(MovieDetailPage owner, int aspectRatio) {
        IjkVideoView videoView = owner.videoView;
        if ( videoView != null && videoView.currentAspectRatio != aspectRatio ) {
            videoView.currentAspectRatio = aspectRatio;
            AspectRatioView renderView = videoView.renderView;
            if ( renderView != null ) {
                renderView.setAspectRatio(aspectRatio);
            }
        }
    }

    /**
     * Schedules the hide only while the controls are visible and the pause indicator is not, so
     * paused controls stay until hidden another way.
     */
    public static void delayHideCtrl(MovieDetailPage owner) {
        MLog.d("checkCtrlSeek", "checkCtrlSeek");
        if ( owner.ctrlRoot != null && owner.ctrlRoot.isShown() ) {
            if ( !owner.ctrlOpImage.isShown() ) {
                Utils.sendMsg(owner.handler, PageHandler.VIEW_WHAT_HIDECTRL, 5000);
            }
        }
    }

    /**
     * Flips play and pause on a prepared player. isKeep gets the old playing state, so pausing
     * keeps the controls and resuming lets them hide after 5 seconds. The save chain, which stops
     * on pause, is restarted.
     */
    public static void playOrPause(MovieDetailPage owner) {
        MLog.d("playOrPause", "playOrPause");
        if ( owner.isPrepared ) {
            boolean isPlaying = owner.videoView.isPlaying();
            if ( isPlaying ) {
                owner.videoView.pause();
                owner.ctrlOpImage.setVisibility(View.VISIBLE);
            } else {
                owner.videoView.start();
                owner.ctrlOpImage.setVisibility(View.GONE);
            }
            owner.showOrHideCtrl(true, false, isPlaying, !isPlaying, true);
            Utils.sendMsg(owner.handler, PageHandler.UPDATE_PLAY_PROGRESS);
        }
    }

    /**
     * Returns at once until the player is prepared. The new mode comes from the container's width:
     * any width other than MATCH_PARENT means entering fullscreen. The first call keeps the
     * windowed layout params so leaving fullscreen can restore them.
     */
    public final void toggleFullscreen() {
        if ( !isPrepared ) return;
        if ( originalLayoutParams == null ) {
            originalLayoutParams = (FrameLayout.LayoutParams) videoParent.getLayoutParams();
        }
        // A pending focusRunnable from an earlier switch is removed, so a quick switch back does
        // not run it in the windowed layout.
        videoParent.removeCallbacks(focusRunnable);
        isFullscreen = videoParent.getLayoutParams().width != FrameLayout.LayoutParams.MATCH_PARENT;
        if ( isFullscreen ) {
            detailsRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            ViewUtils.setViewFocusable(detailsRoot, false, false);
            videoParent.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            videoParent.invalidate();
            videoParent.post(focusRunnable);
        } else {
            // Leaving fullscreen hides the controls at once, blocks focus in the video container
            // and posts a FocusTask to return focus to the details after the relayout.
            Utils.sendMsg(handler, PageHandler.VIEW_WHAT_HIDECTRL);
            videoParent.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            ViewUtils.setViewFocusable(videoParent, false, false);
            videoParent.setLayoutParams(originalLayoutParams);
            videoParent.invalidate();
            ViewUtils.setViewFocusable(detailsRoot, true, false);
            videoParent.post(new FocusTask(this, 1));
        }
    }

    /**
     * Saves only with a URL record and a prepared player. A position outside 0 until duration is
     * stored as 0. For example, with duration 7,200,000, a position of 7,200,000 or of -1 is saved
     * as 0, and 3,000,000 is kept.
     */
    public final void saveProgress() {
        if ( currentUrl == null || !isPrepared ) return;
        int position = videoView.getCurrentPosition();
        position = (position >= 0 && position < duration) ? position : 0;
        MLog.d("saveVodMoviePlayProgress", "saveVodMoviePlayProgress " + position + " " + duration);
        currentUrl.position = position;
        currentUrl.duration = (int) duration;
        MovieRepository.getInstance().saveMovieUrl(currentUrl);
    }

    // true:显示 false: 隐藏
    public final void showOrHideCtrl(boolean isShow, boolean isLR, boolean isKeep, boolean isPlaying, boolean updateSeek) {
        // isShow chooses show or hide, isKeep skips the 5-second auto-hide, isPlaying picks the
        // play icon and updateSeek restarts the bar sync.
        MLog.d("showOrHideCtrl", String.format("showOrHideCtrl isShow=%b keyLR=%b isKeep=%b isPlaying=%b", isShow, isLR, isKeep, isPlaying));
        // Pending hide and sync messages are removed first, so each call starts both timers again
        // and an earlier hide cannot fire after a new show.
        Utils.removeMsg(handler, PageHandler.VIEW_WHAT_HIDECTRL);
        Utils.removeMsg(handler, PageHandler.UPDATE_SEEKBAR);
        if ( isShow ) {
            boolean isHardDec = false;
            // The decoder button highlight follows the media-codec preference, which defaults to
            // true (hardware) when unset.
            PlayerSettings playerSettings = videoView.settings;
            if ( playerSettings != null ) {
                Context context = playerSettings.context;
                String playDec = context.getString(R.string.pref_key_using_media_codec);
                SharedPreferences preferences = playerSettings.preferences;
                isHardDec = preferences.getBoolean(playDec, true);
            }
            if ( isHardDec ) {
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

            setPlayIcon(isPlaying);
            // Visibility and seek-bar focus are set only when the controls were hidden, not on
            // each refresh.
            if ( !ctrlRoot.isShown() ) {
                ctrlTitleRoot.setVisibility(View.VISIBLE);
                ctrlRoot.setVisibility(View.VISIBLE);
                if ( isLR ) {
                    ViewUtils.setViewFocusable(seekBar, true, true);
                } else {
                    ViewUtils.setViewFocusable(seekBar, true, true);
                }
            }
            if ( updateSeek ) {
                Utils.sendMsg(handler, PageHandler.UPDATE_SEEKBAR);
            }
            if ( !isKeep ) {
                Utils.sendMsg(handler, PageHandler.VIEW_WHAT_HIDECTRL, 5000);
            }
        } else {
            ctrlTitleRoot.setVisibility(View.GONE);
            ctrlRoot.setVisibility(View.GONE);
            MLog.d("videoRootVFullScreen ", "" + isFullscreen);
            // When hidden in fullscreen, a posted FocusTask returns focus on the video view.
            if ( isFullscreen ) {
                videoView.post(new FocusTask(this, 0));
            }
        }
    }

    /**
     * Each show cancels the previous speed task and starts a new one bound to the page handler;
     * its UPDATE_SPEED messages put text into loadSpeedText. Hiding cancels the task and stops the
     * animation.
     */
    public final void showLoading(boolean isVisible) {
        if ( isVisible ) {
            dataManager.cancelSpeed();
            dataManager.speedTask = new VodLoader.SpeedTask(handler);
            dataManager.speedFuture = dataManager.submitSpeed(dataManager.speedTask);
            loadRoot.setVisibility(View.VISIBLE);
            if ( !loadAnimation.isRunning() ) {
                loadAnimation.start();
            }
        } else  {
            dataManager.cancelSpeed();
            if ( loadAnimation.isRunning() ) {
                loadAnimation.stop();
            }
            loadRoot.setVisibility(View.GONE);
        }
    }

    /**
     * Clears isPrepared even without a video view. Stops and releases the view's player, resets
     * its states to 0, gives up audio focus, and releases the static MediaPlayerService player as
     * well. The render mode drops to 0, and callers set it back to 1 before the next playback.
     */
    public final void releasePlayer() {
        isPrepared = false;
        if ( videoView != null ) {
            IMediaPlayer player = videoView.mediaPlayer;
            if ( player != null ) {
                player.stop();
                player.release();
                videoView.mediaPlayer = null;
                videoView.currentState = 0;
                videoView.targetState = 0;
                AudioManager am = (AudioManager) videoView.appContext.getSystemService(Context.AUDIO_SERVICE);
                am.abandonAudioFocus(null);
            }
            IMediaPlayer globalPlayer = MediaPlayerService.mediaPlayer;
            if ( globalPlayer != null ) {
                if ( globalPlayer.isPlaying() ) {
                    MediaPlayerService.mediaPlayer.stop();
                }
                MediaPlayerService.mediaPlayer.release();
                MediaPlayerService.mediaPlayer = null;
            }
            MediaPlayerService.mediaPlayer = null;
            videoView.setRender(0);
        }
    }

    /**
     * The windowed layout params, taken on the first toggleFullscreen and restored each time
     * fullscreen ends.
     */
    public FrameLayout.LayoutParams originalLayoutParams;
}
