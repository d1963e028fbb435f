package app.registry;

import com.bumptech.glide.f_2;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.collection.KeyedMap;
import app.key.TypeKey;
import app.load.DecodeStep;
import app.load.ResourcePath;

public final class ComponentCache {

    /**
     * Maps a type key to its resource path; the type arguments are unchecked.
     */
    public final KeyedMap<TypeKey, ResourcePath<?, ?, ?>> entries = new KeyedMap();

    /**
     * One key slot that threads can read and replace atomically without locking.
     */
    public final AtomicReference<TypeKey> pending = new AtomicReference();

    // Placeholder path over Object types with a single step that has no entries.
    public static final ResourcePath<?, ?, ?> EMPTY_RESOURCE = new ResourcePath(
            Object.class,
            Object.class,
            Object.class,
            Collections.singletonList(
                    new DecodeStep(
                            Object.class,
                            Object.class,
                            Object.class,
                            Collections.emptyList(),
                            new f_2(),
                            null)),
            null);
}
