package maps;

/** The map the translation service returns; it carries every name the parsers cast to. */
public class TranslationMapImpl<K, V> extends TranslationMap<K, V> {
}
