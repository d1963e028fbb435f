package translator;

import java.util.Map;

/** translate.TranslationService under the name the dalsalix parsers use. */
public interface TranslationService {
    static TranslationService getInstance() {
        return translate.TranslationService.getInstance();
    }

    Map<String, String> translate(String srcText, String srcLang, String dstLang, String tag);
}
