/*
 * Loading runs from setVideoPath to openVideo, which builds a fresh IjkMediaPlayer with the stored
 * decoder choice and headers, wires the internal listeners and starts an asynchronous prepare.
 * Those internal listeners update currentState first and then forward to the listeners a caller
 * registered. The render child reports its surface through surfaceHolder, and the surface reaches
 * the player whether it appears before or after the player is opened. release, stopPlayback and
 * reset tear the player down and give up audio focus; of these, only release can keep a requested
 * target state.
 */
package com.models.vod.views.medias;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

import helpers.PlayerSettings;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The detail page's video view: a FrameLayout that owns one IjkMediaPlayer and a SurfaceView to
 * render on. It follows the ijkplayer state machine (idle, preparing, prepared, playing, paused,
 * completed, error): calls made before the player is prepared are remembered in targetState and
 * seekWhenPrepared and applied once it is. The request headers are kept for every new player and
 * also handed to a running one.
 */
public class IjkVideoView extends FrameLayout {
    /**
     * Values for currentState and targetState; only ERROR, IDLE and PREPARING count as outside
     * playback in isInPlaybackState.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    public static final int RENDER_NONE = 0;
    public static final int RENDER_SURFACE_VIEW = 1;

    /**
     * Modes read by RenderView.onMeasure. AR_ASPECT_WRAP_CONTENT falls through to the default case
     * there and fits by the video's own ratio.
     */
    public static final int AR_ASPECT_FIT_PARENT = 0;
    public static final int AR_ASPECT_FILL_PARENT = 1;
    public static final int AR_ASPECT_WRAP_CONTENT = 2;
    public static final int AR_MATCH_PARENT = 3;
    public static final int AR_16_9_FIT_PARENT = 4;
    public static final int AR_4_3_FIT_PARENT = 5;

    public Context appContext;
    public PlayerSettings settings;
    public IMediaPlayer mediaPlayer;
    /**
     * A private copy of the last headers given to setHeaders; openVideo passes it to every new
     * player's data source.
     */
    public Map<String, String> headers;
    public Uri uri;
    public int currentState = STATE_IDLE;
    public int targetState = STATE_IDLE;
    /**
     * Milliseconds to seek to once the player is prepared. A value of 0 means no pending seek.
     */
    public int seekWhenPrepared;
    public int currentAspectRatio = AR_ASPECT_FIT_PARENT;
    public RenderView renderView;
    /**
     * Set and cleared by RenderView's surface callbacks. It is null while no surface exists.
     */
    public SurfaceHolder surfaceHolder;
    public int videoWidth, videoHeight;

    public IMediaPlayer.OnPreparedListener onPreparedListener;
    public IMediaPlayer.OnInfoListener onInfoListener;
    public IMediaPlayer.OnCompletionListener onCompletionListener;
    public IMediaPlayer.OnErrorListener onErrorListener;

    public IjkVideoView(Context context) {
        super(context);
        init(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The application context is used for audio focus and the data source, falling back to the
        // given context when there is none.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        settings = new PlayerSettings(context);
        setRender(RENDER_SURFACE_VIEW);
        // Focusable so the view can take D-pad focus.
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /** 0 removes the render view; any other value renders on a SurfaceView. */
    public void setRender(int render) {
        if (renderView != null) {
            // The player is detached from the old surface before its view is removed, so it never
            // renders to a destroyed surface.
            if (mediaPlayer != null) mediaPlayer.setDisplay(null);
            removeView(renderView);
            renderView = null;
            surfaceHolder = null;
        }
        // RENDER_NONE leaves the view without any surface. A player opened then has no display
        // until setRender is called again.
        if (render == RENDER_NONE) return;
        renderView = new RenderView(getContext(), this);
        renderView.getHolder().addCallback(renderView);
        // The surface is centred and sized by RenderView.onMeasure, which can letterbox it within
        // this frame.
        addView(renderView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setAspectRatio(int aspectRatio) {
        currentAspectRatio = aspectRatio;
        // The new mode takes effect at the next measure of the render view.
        if (renderView != null) renderView.requestLayout();
    }

    public void setHeaders(Map<String, String> headers) {
        // The stored copy protects against later changes to the caller's map. A running player
        // receives the headers right away, while null headers leave that player unchanged and only
        // clear them for the next open.
        this.headers = headers == null ? null : new HashMap<>(headers);
        if (mediaPlayer != null && headers != null) mediaPlayer.updateHeader(headers);
    }

    /** Stores the decoder choice; the next player that is opened uses it. */
    public void setHardwareDecode(boolean hardware) {
        if (settings != null) settings.setUsingMediaCodec(hardware);
    }

    public void setVideoPath(String path) {
        uri = Uri.parse(path);
        // A seek still pending for the previous address is dropped, so it is never applied to the
        // new video.
        seekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    public void openVideo() {
        if (uri == null) return;
        // The old player is dropped, but a start requested earlier stays in targetState.
        release(false);
        AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        // Audio focus is requested for music on every open and given back in abandonAudioFocus.
        if (am != null) am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        try {
            IjkMediaPlayer player = new IjkMediaPlayer();
            // Hardware decoding through MediaCodec is enabled only when the stored setting asks
            // for it; otherwise the player decodes in software.
            long mediaCodec = settings != null && settings.getUsingMediaCodec() ? 1 : 0;
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", mediaCodec);
            // Automatic start is disabled, so playback begins only when preparedListener sees
            // targetState set to PLAYING.
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
            mediaPlayer = player;
            // The old size is cleared, so until the new size arrives RenderView falls back to
            // 16:9.
            videoWidth = videoHeight = 0;
            player.setOnPreparedListener(preparedListener);
            player.setOnVideoSizeChangedListener(sizeChangedListener);
            player.setOnCompletionListener(completionListener);
            player.setOnErrorListener(errorListener);
            player.setOnInfoListener(infoListener);
            player.setDataSource(appContext, uri, headers);
            // If the surface already exists it is attached now; otherwise surfaceCreated attaches
            // it later.
            if (surfaceHolder != null) player.setDisplay(surfaceHolder);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setScreenOnWhilePlaying(true);
            player.prepareAsync();
            // Set after prepareAsync returns, which keeps start, pause and seekTo deferring until
            // onPrepared.
            currentState = STATE_PREPARING;
        } catch (Exception e) {
            // Any failure during setup marks both states as errors and reports through the same
            // path as a player error. mediaPlayer may still be null if the failure came before the
            // new player was stored.
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            errorListener.onError(mediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public boolean isInPlaybackState() {
        // True in PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED, as long as a player exists.
        return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    public void start() {
        // When called during PREPARING, only targetState changes, and onPrepared calls start again
        // once the player is ready.
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;
    }

    public void pause() {
        // Pausing a player that is not playing changes nothing, but targetState still becomes
        // PAUSED, so a prepare that finishes later will not start playback.
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    public void seekTo(int msec) {
        // Example: seekTo(30000) while preparing stores 30000, and onPrepared then seeks there. A
        // deferred seekTo(0) is not applied, because 0 means no pending seek.
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    public int getDuration() {
        // Returns -1 until the player is prepared. The long from the player is narrowed to int
        // milliseconds.
        return isInPlaybackState() ? (int) mediaPlayer.getDuration() : -1;
    }

    public int getCurrentPosition() {
        // Returns 0 outside a playback state rather than asking the player.
        return isInPlaybackState() ? (int) mediaPlayer.getCurrentPosition() : 0;
    }

    public void stopPlayback() {
        // Does nothing when no player exists. Unlike reset, it then leaves the states and the
        // pending seek untouched.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            targetState = STATE_IDLE;
            abandonAudioFocus();
        }
    }

    /** Stops and drops the player and returns both states to idle. */
    public void reset() {
        stopPlayback();
        currentState = STATE_IDLE;
        targetState = STATE_IDLE;
        seekWhenPrepared = 0;
    }

    public void release(boolean clearTargetState) {
        if (mediaPlayer != null) {
            // release(false) is what openVideo uses. It drops the player but keeps a requested
            // start or pause in targetState for the next prepare.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            if (clearTargetState) targetState = STATE_IDLE;
            abandonAudioFocus();
        }
    }

    private void abandonAudioFocus() {
        AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) am.abandonAudioFocus(null);
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        onInfoListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        onErrorListener = l;
    }

    final IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // The size is stored before the caller's listener runs, so the listener can already
            // read videoWidth and videoHeight.
            currentState = STATE_PREPARED;
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            if (onPreparedListener != null) onPreparedListener.onPrepared(mp);
            // A callback from a player that openVideo has since replaced still reaches the
            // caller's listener, but does not apply the pending seek or start to the current
            // player.
            if (mediaPlayer != mp) return;
            int seek = seekWhenPrepared;
            // The pending seek is applied before start, and since currentState is now PREPARED,
            // seekTo runs at once and clears seekWhenPrepared.
            if (seek != 0) seekTo(seek);
            if (targetState == STATE_PLAYING) start();
        }
    };

    final IMediaPlayer.OnVideoSizeChangedListener sizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            videoWidth = width;
            videoHeight = height;
            // The relayout lets RenderView fit the new video size.
            if (renderView != null) renderView.requestLayout();
        }
    };

    final IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            currentState = STATE_PLAYBACK_COMPLETED;
            // Both states become COMPLETED, so a later start resumes the completed player directly
            // instead of waiting for a prepare.
            targetState = STATE_PLAYBACK_COMPLETED;
            if (onCompletionListener != null) onCompletionListener.onCompletion(mp);
        }
    };

    final IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            if (onInfoListener != null) onInfoListener.onInfo(mp, what, extra);
            // Returning true reports every info event as handled, whether or not a listener is
            // set.
            return true;
        }
    };

    final IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            // Both states are set to ERROR before the caller is told, so isInPlaybackState is
            // already false inside its listener.
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            if (onErrorListener != null) onErrorListener.onError(mp, what, extra);
            return true;
        }
    };

    /**
     * SurfaceView that sizes itself to the video by the view's aspect ratio mode and hands its
     * surface to the player while it exists.
     */
    public static final class RenderView extends SurfaceView implements SurfaceHolder.Callback {
        public IjkVideoView owner;

        public RenderView(Context context, IjkVideoView owner) {
            super(context);
            this.owner = owner;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            int height = View.MeasureSpec.getSize(heightMeasureSpec);
            // Falls back to 16:9 until the video height is known.
            float videoRatio = owner.videoHeight > 0 ? (float) owner.videoWidth / owner.videoHeight : 16f / 9f;
            float ratio;
            switch (owner.currentAspectRatio) {
                case AR_MATCH_PARENT:
                case AR_ASPECT_FILL_PARENT:
                    // Both fill modes take the full space offered, which can stretch the picture.
                    setMeasuredDimension(width, height);
                    return;
                case AR_16_9_FIT_PARENT:
                    ratio = 16f / 9f;
                    break;
                case AR_4_3_FIT_PARENT:
                    ratio = 4f / 3f;
                    break;
                default:
                    ratio = videoRatio;
                    break;
            }
            // A zero size from the MeasureSpec is passed through unchanged, which avoids dividing
            // by it.
            if (width <= 0 || height <= 0) {
                setMeasuredDimension(width, height);
                return;
            }
            // Example: in a 1920x1080 space with AR_4_3_FIT_PARENT, 1.78 exceeds 1.33, so the
            // width becomes 1080 × 4/3 = 1440 and the result is 1440x1080. A 1280x720 video in the
            // same space keeps 1920x1080.
            if ((float) width / height > ratio) width = (int) (height * ratio);
            else height = (int) (width / ratio);
            setMeasuredDimension(width, height);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Attaches the surface to a player that was opened before the surface existed.
            owner.surfaceHolder = holder;
            if (owner.mediaPlayer != null) owner.mediaPlayer.setDisplay(holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Detaches the player so it does not keep drawing to a surface that is gone.
            owner.surfaceHolder = null;
            if (owner.mediaPlayer != null) owner.mediaPlayer.setDisplay(null);
        }
    }
}
