package collection;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

/**
 * A translation result: source line -> translated line. The parsers cast the map the translation
 * service returns to this name or to maps.TranslationMap, so the service returns a
 * maps.TranslationMapImpl, which is both.
 */
public class TranslationMap<K, V> extends ArrayMap<K, V> {
    /** Merges another result (without this overload putAll of a result is ambiguous). */
    public void putAll(TranslationMap<? extends K, ? extends V> map) {
        super.putAll((SimpleArrayMap<? extends K, ? extends V>) map);
    }
}
