/*
 * Keeps ResourceEncoder entries in registration order and looks up one for a resource class.
 */
package app.registry;

import java.util.ArrayList;

import com.bumptech.glide.load.ResourceEncoder;

public final class EncoderRegistry {

    public final ArrayList entries = new ArrayList();

    public final synchronized <Z> ResourceEncoder<Z> getEncoder(Class<Z> clazz) {
        int count = entries.size();
        for (int i = 0; i < count; i++) {
            EncoderEntry entry = (EncoderEntry) entries.get(i);
            // The first match wins, and a supertype entry also matches subclasses. With an Object
            // entry ahead of a Bitmap entry, a Bitmap query gets the Object encoder. The method
            // returns null when nothing matches.
            if (entry.type.isAssignableFrom(clazz)) {
                return entry.encoder;
            }
        }
        return null;
    }

    public static final class EncoderEntry<T> {

        public final Class<T> type;
        public final ResourceEncoder<T> encoder;

        public EncoderEntry(Class<T> type, ResourceEncoder<T> encoder) {
            this.type = type;
            this.encoder = encoder;
        }
    }
}
