package com.models.skygo.views.medias;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Holds a player that outlives its video view. The go video view never hands its player over, so
 * this stays empty unless something else parks a player here; the detail page releases it.
 */
public final class MediaPlayerService {

    public static IMediaPlayer mediaPlayer;

    private MediaPlayerService() {
    }
}
