/*
 * A raw list, without its own locking, and the TypedEntry type that pairs a data class with a
 * Glide Encoder for it.
 */
package app.registry;

import java.util.ArrayList;

import com.bumptech.glide.load.Encoder;

public final class TypedEntryList {

    public final ArrayList entries = new ArrayList<>();

    public static final class TypedEntry<T> {

        public final Class<T> type;
        public final Encoder<T> encoder;

        public TypedEntry(Class<T> type, Encoder<T> encoder) {
            this.type = type;
            this.encoder = encoder;
        }
    }
}
