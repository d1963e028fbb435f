package app.dns;

/**
 * Sorts text for translation: Chinese text (the default source language) is translated from it,
 * English text with the source detected, anything else stays as it is.
 */
public class LanguageChecker {

    /** True when the text holds a Han character. */
    public static boolean isChinese(String text) {
        return text != null && text.codePoints().anyMatch(c -> Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN);
    }

    /** True when the text holds a Latin letter. */
    public static boolean isEnglish(String text) {
        return text != null && text.chars().anyMatch(c -> (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'));
    }

    public static boolean isDefSrcLang(String text) {
        return isChinese(text);
    }

    public static boolean isSourceLanguage(String text) {
        return isChinese(text);
    }

    public static boolean isTranslatable(String text) {
        return isEnglish(text);
    }
}
