/*
 * Transcoder entries grouped under string keys. The keys list fixes the order of the groups, and
 * the map holds each group's list. entriesFor registers a key and returns the stored list for
 * callers to add to. findTranscoders walks the groups in key order to collect output types. Both
 * methods lock the instance.
 */
package app.registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

public final class CodecRegistry {

    public final ArrayList keys = new ArrayList<>();

    public final HashMap entriesByKey = new HashMap<>();

    public final synchronized <T, R> List<Class<R>> findTranscoders(Class<T> dataClass, Class<R> transcodeClass) {
        ArrayList<Class<R>> result = new ArrayList<>();
        for (String key : (ArrayList<String>) keys) {
            List entries = (List) entriesByKey.get(key);
            if (entries == null) {
                continue;
            }
            for (TranscodeEntry entry : (List<TranscodeEntry>) entries) {
                // An entry matches when it accepts dataClass or a supertype and yields
                // transcodeClass or a subtype. For example, a Bitmap-to-BitmapDrawable entry
                // matches the query (Bitmap, Drawable). Each output type is kept once, at its
                // first match.
                if (entry.fromType.isAssignableFrom(dataClass)
                        && transcodeClass.isAssignableFrom(entry.toType)
                        && !result.contains(entry.toType)) {
                    result.add(entry.toType);
                }
            }
        }
        return result;
    }

    public final synchronized List<TranscodeEntry<?, ?>> entriesFor(String key) {
        // Keeps each key once, in the order it was first registered.
        if (!keys.contains(key)) {
            keys.add(key);
        }
        List<TranscodeEntry<?, ?>> entries = (List<TranscodeEntry<?, ?>>) entriesByKey.get(key);
        if (entries == null) {
            entries = new ArrayList<>();
            entriesByKey.put(key, entries);
        }
        return entries;
    }

    public static final class TranscodeEntry<T, R> {

        public final Class<T> fromType;
        public final Class<R> toType;
        public final ResourceTranscoder<T, R> transcoder;

        public TranscodeEntry(Class<T> fromType, Class<R> toType, ResourceTranscoder<T, R> transcoder) {
            this.fromType = fromType;
            this.toType = toType;
            this.transcoder = transcoder;
        }
    }
}
