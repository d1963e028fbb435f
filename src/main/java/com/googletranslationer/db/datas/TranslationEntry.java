package com.googletranslationer.db.datas;

/**
 * One stored translation: a source line and its translation into dstLang. The translation is
 * kept under both names the parsers read it by (dstText and translatedText); they always hold the
 * same value.
 */
public class TranslationEntry {
    public Long id;
    public String srcText;
    public String dstText;
    public String translatedText;
    public String dstLang;

    public TranslationEntry() {
    }

    public TranslationEntry(Long id, String srcText, String dstText, String dstLang) {
        this.id = id;
        this.srcText = srcText;
        this.dstText = dstText;
        this.translatedText = dstText;
        this.dstLang = dstLang;
    }
}
