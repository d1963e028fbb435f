/*
 * Chunk with start and end times and a chunk index, passing type 1 and both times to
 * LoadableChunk.
 */
package app.media2;

import com.google.android.exoplayer2.Format;

import java.util.Objects;

import app.upstream.DataSource;
import app.upstream.DataSpec;

public abstract class TimedChunk extends LoadableChunk {

    public final long chunkIndex;

    public TimedChunk(
            DataSource dataSource,
            DataSpec dataSpec,
            Format trackFormat,
            int trackSelectionReason,
            Object trackSelectionData,
            long startTimeUs,
            long endTimeUs,
            long chunkIndex) {
        super(dataSource, dataSpec, 1, trackFormat, trackSelectionReason, trackSelectionData,
                startTimeUs, endTimeUs);
        // A null trackFormat makes construction fail with NullPointerException.
        Objects.requireNonNull(trackFormat);
        // endTimeUs goes only to the superclass.
        this.chunkIndex = chunkIndex;
    }
}
