/*
 * Wraps an ijk media player in a FrameLayout that owns one AspectRatioView surface child, and
 * tracks two states: currentState for what the player is doing and targetState for what callers
 * last asked for. setVideoURI stores the uri and headers and calls openVideo, which builds a
 * player only once surfaceHolder is set. SurfaceCallback sets or clears that holder and opens a
 * waiting URL when the surface arrives. openVideo wires the player's events to update both states
 * and forward to the listeners given through the setters, then prepares asynchronously. start,
 * pause and seekTo drive the player only in a playback state; otherwise they record the request in
 * targetState or seekWhenPrepared, and onPrepared replays it.
 */
package com.models.skygo.views.medias;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import java.util.Map;

import app.util.PlayerSettings;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The go video view: an ijk player drawing into an AspectRatioView child. The player is made for
 * each URL and prepared once the surface exists; a seek or start asked for before it is prepared
 * is applied when it is.
 */
public class IjkVideoView extends FrameLayout {

    /**
     * isInPlaybackState treats ERROR, IDLE and PREPARING as states in which the player must not be
     * driven; the other four allow it.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    /**
     * Application context from the constructor, used for audio focus, the data source and
     * PlayerSettings.
     */
    public Context appContext;
    public PlayerSettings settings;
    /**
     * Null until openVideo builds a player, and null again after release; every call on it is
     * guarded by a null check or by isInPlaybackState.
     */
    public IMediaPlayer mediaPlayer;
    public AspectRatioView renderView;
    /**
     * Set by SurfaceCallback.surfaceCreated and cleared by surfaceDestroyed or setRender;
     * openVideo returns early while it is null.
     */
    public SurfaceHolder surfaceHolder;
    /**
     * Example: start() while preparing leaves currentState at PREPARING and targetState at PLAYING
     * until onPrepared starts playback.
     */
    public int currentState = STATE_IDLE;
    public int targetState = STATE_IDLE;
    /**
     * Copied into each new AspectRatioView by setRender; changing the field later does not reach a
     * view that already exists.
     */
    public int currentAspectRatio;
    public Uri uri;
    /**
     * Request headers for the next player made; the detail page also pushes new ones into a live
     * player.
     */
    public Map<String, String> headers;
    /**
     * Milliseconds stored by seekTo while the player is not yet playable; 0 means nothing is
     * pending, so seekTo(0) before preparing leaves nothing to replay.
     */
    public int seekWhenPrepared;

    /**
     * The player's callbacks read these fields when an event fires, not when the player is built,
     * so a listener set after openVideo still takes effect.
     */
    public IMediaPlayer.OnPreparedListener onPreparedListener;
    public IMediaPlayer.OnInfoListener onInfoListener;
    public IMediaPlayer.OnCompletionListener onCompletionListener;
    public IMediaPlayer.OnErrorListener onErrorListener;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Loads PlayerSettings from the application context and makes the view focusable, in touch
     * mode as well.
     */
    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        appContext = context.getApplicationContext();
        settings = new PlayerSettings(appContext);
        setFocusable(true);
        setFocusableInTouchMode(true);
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

    /**
     * Saves the decoder choice; it applies to the next player made.
     */
    public void setHardwareDecode(boolean hardware) {
        // openVideo reads the saved choice, so a player that already exists keeps its current
        // decoder.
        if (settings != null) {
            settings.setUsingMediaCodec(hardware);
        }
    }

    /**
     * 0 removes the drawing surface, 1 puts a new one in place.
     */
    public void setRender(int render) {
        // The old surface is removed and the player is told to stop drawing into it before any new
        // view is added.
        if (renderView != null) {
            removeView(renderView);
            renderView = null;
            surfaceHolder = null;
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(null);
            }
        }
        // Any value other than 1 leaves no render view, so openVideo keeps returning early until a
        // later setRender(1) yields a surface.
        if (render == 1) {
            AspectRatioView view = new AspectRatioView(getContext());
            view.setAspectRatio(currentAspectRatio);
            // The callback feeds surfaceHolder; openVideo can build nothing until surfaceCreated
            // has run.
            view.getHolder().addCallback(new SurfaceCallback());
            renderView = view;
            // Centred with WRAP_CONTENT, which leaves the size to the render view itself.
            addView(view, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    /**
     * Reuses the headers the view already holds, possibly null, so headers set for an earlier URL
     * carry over.
     */
    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path), headers);
    }

    /**
     * Replaces uri and headers and clears any pending seek before opening. If the surface is not
     * ready yet, openVideo returns and surfaceCreated opens the URL later, but only when
     * targetState is PLAYING.
     */
    public void setVideoURI(Uri uri, Map<String, String> headers) {
        this.uri = uri;
        this.headers = headers;
        seekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    /**
     * Makes and prepares a player for uri once both the uri and the surface are there.
     */
    public void openVideo() {
        // Either one missing ends the call; setVideoURI calls again with a new uri, and
        // surfaceCreated calls again when targetState is PLAYING.
        if (uri == null || surfaceHolder == null) {
            return;
        }
        // An earlier player is reset and released first; targetState is kept, so a start asked for
        // earlier carries into the new player.
        release(false);
        AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        // Focus is requested on the music stream with no listener; release gives it up again.
        am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        try {
            IjkMediaPlayer player = new IjkMediaPlayer();
            // The mediacodec option is 1 for hardware decoding and 0 for software, taken from the
            // saved setting; null settings means software.
            if (settings != null && settings.getUsingMediaCodec()) {
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
            } else {
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0);
            }
            // Stored right after construction, so if a later step throws, the catch block hands
            // this player to onErrorListener.
            mediaPlayer = player;
            player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    // PREPARED is set first because seekTo and start below only reach the player
                    // in a playback state, and the seek runs before start so playback begins
                    // there. Example: seekTo(30000) and start() while PREPARING leave 30000
                    // pending and the target at PLAYING, so here the player seeks to 30 s and then
                    // plays.
                    currentState = STATE_PREPARED;
                    if (renderView != null) {
                        renderView.setVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
                    }
                    if (onPreparedListener != null) {
                        onPreparedListener.onPrepared(mp);
                    }
                    if (seekWhenPrepared != 0) {
                        seekTo(seekWhenPrepared);
                    }
                    if (targetState == STATE_PLAYING) {
                        start();
                    }
                }
            });
            player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                    // The event counts as handled only when a listener exists and returns true.
                    return onInfoListener != null && onInfoListener.onInfo(mp, what, extra);
                }
            });
            player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer mp) {
                    // targetState is set too, so an earlier PLAYING request no longer stands once
                    // the stream ends.
                    currentState = STATE_PLAYBACK_COMPLETED;
                    targetState = STATE_PLAYBACK_COMPLETED;
                    if (onCompletionListener != null) {
                        onCompletionListener.onCompletion(mp);
                    }
                }
            });
            player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer mp, int what, int extra) {
                    // ERROR makes isInPlaybackState false, so start, pause and seekTo stop driving
                    // this player; true is returned only if a listener handles the error.
                    currentState = STATE_ERROR;
                    targetState = STATE_ERROR;
                    return onErrorListener != null && onErrorListener.onError(mp, what, extra);
                }
            });
            // The headers go with the stream request; the field is passed on as it stands.
            player.setDataSource(appContext, uri, headers);
            player.setDisplay(surfaceHolder);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setScreenOnWhilePlaying(true);
            // currentState stays PREPARING until the onPrepared callback above runs.
            player.prepareAsync();
            currentState = STATE_PREPARING;
        } catch (Exception e) {
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            if (onErrorListener != null) {
                onErrorListener.onError(mediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    /**
     * Stops and drops the player; clearTargetState also forgets a pending start.
     */
    public void release(boolean clearTargetState) {
        // Does nothing when there is no player, so a second call has no effect; reset runs before
        // release.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            // With false, a target such as PLAYING survives, and the next onPrepared starts
            // playback.
            if (clearTargetState) {
                targetState = STATE_IDLE;
            }
            // Focus is given up only when a player existed, matching the request made in
            // openVideo.
            AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(null);
        }
    }

    public boolean isInPlaybackState() {
        // True from PREPARED on (PREPARED, PLAYING, PAUSED, PLAYBACK_COMPLETED), and only while a
        // player exists.
        return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE && currentState != STATE_PREPARING;
    }

    /**
     * Plays at once when prepared; otherwise only targetState changes, and onPrepared, or
     * surfaceCreated for a URL still waiting on its surface, acts on it later.
     */
    public void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;
    }

    public void pause() {
        // Only a player that is actually playing is paused, yet PAUSED is always recorded as the
        // target, so a pending start is cancelled.
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    public int getDuration() {
        // Before preparation this returns -1; otherwise the player's long is cast to int
        // milliseconds.
        return isInPlaybackState() ? (int) mediaPlayer.getDuration() : -1;
    }

    public int getCurrentPosition() {
        // 0 before preparation, after an error and after release.
        return isInPlaybackState() ? (int) mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * A seek while playable goes out at once and clears any pending one; otherwise the latest
     * request replaces the pending value. Example: seekTo(5000) then seekTo(8000) during PREPARING
     * leaves 8000.
     */
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    /**
     * Keeps surfaceHolder in step with the surface of the current render view.
     */
    final class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceHolder = holder;
            // A live player is just pointed at the new surface.
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(holder);
            } else if (targetState == STATE_PLAYING) {
                // A URL handed over before the surface existed opens now.
                openVideo();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The player is detached so it no longer draws into a surface that is gone.
            surfaceHolder = null;
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(null);
            }
        }
    }
}
