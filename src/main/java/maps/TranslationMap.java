package maps;

/** The translation result map under the name the dalsalix parsers use. */
public class TranslationMap<K, V> extends collection.TranslationMap<K, V> {
}
