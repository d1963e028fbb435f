package app.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An LRU cache, based on <code>LinkedHashMap</code>.
 * 
 * <p>
 * Once it holds more than maxSize entries, the least recently accessed entry is removed.
 * </p>
 * 
 * <p>
 * Most methods are not thread-safe.
 * </p>
 */
public final class LruCache<K, V> extends LinkedHashMap<K, V>
{
    public int maxSize = 256;

    public LruCache()
    {
        // Passing true orders entries by access, so a get moves the entry to the end and eviction
        // drops the least recently used.
        super(256, 1.0f, true);
    }

    @Override
    public final boolean removeEldestEntry(Map.Entry<K, V> eldest)
    {
        // Runs after each insert; returning true removes the eldest entry, keeping size at
        // maxSize.
        return size() > maxSize;
    }
}
