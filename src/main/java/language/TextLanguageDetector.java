package language;

import app.dns.LanguageChecker;

/** LanguageChecker under the names the VOD movie parser uses. */
public class TextLanguageDetector extends LanguageChecker {
    public static boolean isDefaultSourceText(String text) {
        return isChinese(text);
    }

    public static boolean needsAutoDetect(String text) {
        return isEnglish(text);
    }
}
