package translate;

import java.util.Map;

/** TranslationService under the name the VOD movie parser uses. */
public interface TranslationClient {
    static TranslationClient getInstance() {
        return TranslationService.getInstance();
    }

    Map<String, String> translate(String srcText, String srcLang, String dstLang, String tag);
}
