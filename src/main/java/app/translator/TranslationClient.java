package app.translator;

import java.util.Map;

/** translate.TranslationService under the name the VOD category, filter and detail parsers use. */
public interface TranslationClient {
    static TranslationClient getInstance() {
        return translate.TranslationService.getInstance();
    }

    Map<String, String> translate(String srcText, String srcLang, String dstLang, String tag);

    default Map<String, String> translateToMap(String srcText, String srcLang, String dstLang, String tag) {
        return translate(srcText, srcLang, dstLang, tag);
    }
}
