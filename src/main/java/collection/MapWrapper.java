package collection;

/** The translation result map under the name the kind cache and the VOD parser create. */
public class MapWrapper<K, V> extends TranslationMap<K, V> {
}
