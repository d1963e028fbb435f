/*
 * State for Glide load paths: a MultiClassKey-to-LoadPath map, an atomic slot for one key, and a
 * shared placeholder LoadPath. The class defines no methods, so callers handle all three.
 */
package app.registry;

import com.bumptech.glide.load.resource.transcode.UnitTranscoder;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import androidx.collection.ArrayMap;
import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;
import com.bumptech.glide.util.MultiClassKey;

public final class ComponentCache {

    /**
     * ArrayMap does no locking of its own, so concurrent use needs outside synchronization.
     */
    public final ArrayMap<MultiClassKey, LoadPath<?, ?, ?>> entries = new ArrayMap();

    /**
     * Separate from the map. Its reads and swaps are atomic without a lock.
     */
    public final AtomicReference<MultiClassKey> pending = new AtomicReference();

    // Placeholder path over Object types with a single step that has no entries.
    public static final LoadPath<?, ?, ?> EMPTY_RESOURCE = new LoadPath(
            Object.class,
            Object.class,
            Object.class,
            Collections.singletonList(
                    new DecodePath(
                            Object.class,
                            Object.class,
                            Object.class,
                            Collections.emptyList(),
                            new UnitTranscoder(),
                            null)),
            null);
}
