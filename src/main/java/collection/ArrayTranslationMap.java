package collection;

/** The translation result map under the name the brilelio parsers create. */
public class ArrayTranslationMap<K, V> extends TranslationMap<K, V> {
}
