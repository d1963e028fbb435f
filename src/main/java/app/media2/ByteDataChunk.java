/*
 * Chunk that reads a whole resource into a byte array, growing it in 16 KiB steps until the source
 * reports end of input or cancelLoad sets the volatile flag from another thread. An uncancelled
 * load stores a copy trimmed to the bytes read, and the source is closed in every case.
 */
package app.media2;

import com.google.android.exoplayer2.Format;

import java.io.IOException;
import java.util.Arrays;

import app.common.ArrayUtil;
import app.source.ChunkSource;
import app.upstream.DataSource;
import app.upstream.DataSpec;

public abstract class ByteDataChunk extends LoadableChunk
{
    public byte[] data;
    public volatile boolean cancelled;
    public int bytesRead;

    public ByteDataChunk(DataSource dataSource, DataSpec dataSpec, Format format,
                         int trackType, Object trackSelectionData, byte[] data)
    {
        super(dataSource, dataSpec, 3, format, trackType, trackSelectionData, -9223372036854775807L, -9223372036854775807L);
        this.data = data;
    }

    @Override
    public final void load() throws IOException {
        try {
            dataSource.open(dataSpec);
            bytesRead = 0;
            // The local holds the last read's return value, -1 at end of input, while the field
            // keeps the running total used as the write offset.
            int bytesRead = 0;
            while (bytesRead != -1 && !cancelled) {
                if (data == null) {
                    data = new byte[16 * 1024];
                } else if (data.length < this.bytesRead + 16 * 1024) {
                    data = Arrays.copyOf(data, data.length + 16 * 1024);
                }
                bytesRead = dataSource.read(data, this.bytesRead, 16 * 1024);
                if (bytesRead != -1) {
                    this.bytesRead += bytesRead;
                }
            }
            if (!cancelled) {
                ((ChunkSource.DataChunk) this).loadedData = Arrays.copyOf(data, this.bytesRead);
            }
        } finally {
            ArrayUtil.closeQuietly(dataSource);
        }
    }

    @Override
    public final boolean isLoadCanceled() {
        return cancelled;
    }

    @Override
    public final void cancelLoad() {
        cancelled = true;
    }

    @Override
    public final long bytesLoaded() {
        return bytesRead;
    }
}
