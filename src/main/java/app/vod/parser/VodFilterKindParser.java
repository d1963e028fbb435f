/*
 * Reads the data.area and data.language string arrays from a payload and stores each value as a
 * custom VODKind with pid -4, kid -2 for regions and -3 for languages. Each value is first looked
 * up in the translation store for the current language. Misses are queued by script into
 * newline-joined chunks capped around 1500 characters. After both arrays are read, every chunk is
 * sent to the translation client, the results replace matching kind names, and all kinds are
 * inserted in one transaction.
 */
package app.vod.parser;

import android.content.Context;
import android.text.TextUtils;

import app.database.DatabaseHolder;
import app.language.TextLanguageDetector;
import app.translation.TranslationStore;
import app.translator.TranslationClient;
import app.util.ViewUtils;
import b8.g_2;

import com.android.skytv.mobile.R;
import com.bumptech.glide.e_2;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.googletranslationer.db.datas.TranslationEntry;
import com.rendara.utils.MLog;
import com.models.vod.datas.VODKind;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 过滤器: 解析 data 中的 area 和 language 列表, 翻译后存为 VODKind
 */
public final class VodFilterKindParser {
    // 每组待翻译文本的字符数上限
    private static final int CHARS_GROUP_NUM = 1500;

    /**
     * This method builds a fresh JsonParser on each call and returns quietly when the payload is
     * not a JSON object or has no data object.
     */
    public final void parseFilters(final Context context, final String payload) {
        if (TextUtils.isEmpty(payload)) {
            return;
        }

        final JsonParser jsonParser = new JsonParser();
        final JsonElement jsonTree = jsonParser.parse(payload);
        JsonObject root = null;
        if (jsonTree != null && jsonTree.isJsonObject()) {
            root = jsonTree.getAsJsonObject();
        }
        if (root == null) {
            return;
        }

        // 数据实体
        final JsonObject dataObject = e_2.q(root, "data");
        if (dataObject == null) {
            return;
        }
        final List<VODKind> kinds = new ArrayList<>();


        // 翻译
        final List<StringBuilder> translateChineseTexts = new ArrayList<>();
        final List<StringBuilder> translateEnglishTexts = new ArrayList<>();
        StringBuilder translateChineseBuilder = new StringBuilder();
        StringBuilder translateEnglishBuilder = new StringBuilder();


        final TranslationStore translationStore = TranslationStore.getInstance();
        final g_2 translationQuery = translationStore.queryEntries();

        final String curDstLanguage = ViewUtils.getCurrentLanguage(context);
        MLog.d("a", "dstLang=" + curDstLanguage);


        // region
        final JsonArray regionJsonArray = e_2.o(dataObject, "area");
        int regionSize = null == regionJsonArray ? 0 : regionJsonArray.size();
        String dbText;
        String text;
        TranslationEntry entry;


        DatabaseHolder databaseHolder = DatabaseHolder.getInstance();
        VODKind vodKind;
        for (int index = 0; index < regionSize; index++) {
            // dbText starts as the raw value and becomes the stored dstText on a hit, while text
            // keeps the raw value for detection and queuing. Empty strings are skipped and produce
            // no kind.
            dbText = text = regionJsonArray.get(index).getAsString();
            if (TextUtils.isEmpty(text)) {
                continue;
            }

            translationQuery.e(0, text);
            translationQuery.e(1, curDstLanguage);
            entry = (TranslationEntry) translationQuery.f();

            if (null == entry) {
                if (TextLanguageDetector.isChinese(text)) {
                    // The open chunk is closed only once it already exceeds 1500 characters, so a
                    // chunk can run past the limit by one value. For example, at 1498 characters a
                    // 10-character value is still appended, making 1509, and the next value starts
                    // a new chunk.
                    if (translateChineseBuilder.length() > CHARS_GROUP_NUM) {
                        translateChineseTexts.add(translateChineseBuilder);
                        translateChineseBuilder = new StringBuilder();
                    }
                    translateChineseBuilder.append(text).append("\n");
                } else if (TextLanguageDetector.isEnglish(text)) {
                    if (translateEnglishBuilder.length() > CHARS_GROUP_NUM) {
                        translateEnglishTexts.add(translateEnglishBuilder);
                        translateEnglishBuilder = new StringBuilder();
                    }
                    translateEnglishBuilder.append(text).append("\n");
                }
            } else {
                dbText = entry.dstText;
            }

            vodKind = new VODKind();
            vodKind.setPid(-4);// 自定义
            vodKind.setKid(-2);
            vodKind.setName(dbText);
            kinds.add(vodKind);
        }


        // Language
        final JsonArray languageJsonArray = e_2.o(dataObject, "language");
        int languageSize = null == languageJsonArray ? 0 : languageJsonArray.size();
        // Languages are handled the same way as regions but get kid -3. Both loops share the same
        // open chunks, so regions and languages can end up in one request.
        for (int index = 0; index < languageSize; index++) {
            dbText = text = languageJsonArray.get(index).getAsString();
            if (TextUtils.isEmpty(text)) {
                continue;
            }

            translationQuery.e(0, text);
            translationQuery.e(1, curDstLanguage);
            entry = (TranslationEntry) translationQuery.f();
            if (null == entry) {
                if (TextLanguageDetector.isChinese(text)) {
                    if (translateChineseBuilder.length() > CHARS_GROUP_NUM) {
                        translateChineseTexts.add(translateChineseBuilder);
                        translateChineseBuilder = new StringBuilder();
                    }
                    translateChineseBuilder.append(text).append("\n");
                } else if (TextLanguageDetector.isEnglish(text)) {
                    if (translateEnglishBuilder.length() > CHARS_GROUP_NUM) {
                        translateEnglishTexts.add(translateEnglishBuilder);
                        translateEnglishBuilder = new StringBuilder();
                    }
                    translateEnglishBuilder.append(text).append("\n");
                }
            } else {
                dbText = entry.dstText;
            }

            vodKind = new VODKind();
            vodKind.setPid(-4);// 自定义
            vodKind.setKid(-3);
            vodKind.setName(dbText);
            kinds.add(vodKind);
        }


        // The last open chunk of each script is kept only when it holds text.
        if (translateChineseBuilder.length() > 0) {
            translateChineseTexts.add(translateChineseBuilder);
        }
        if (translateEnglishBuilder.length() > 0) {
            translateEnglishTexts.add(translateEnglishBuilder);
        }
        int chineseCount = translateChineseTexts.size();
        int englishCount = translateEnglishTexts.size();


        final j.g_2 translations = new j.a_2<>();
        final TranslationClient translationClient = TranslationClient.getInstance();
        final String googleTranslationDefSrcLanguage = context.getString(R.string.google_translation_def_src_lang);
        Map<String, String> translation;
        // One request is made per chunk. Chinese chunks name the default source language, and
        // English chunks pass an empty source code. Null results are skipped.
        for (int index = 0; index < chineseCount; index++) {
            translation = translationClient.translateToMap(translateChineseTexts.get(index).toString(), googleTranslationDefSrcLanguage, curDstLanguage, "\n");
            if (null != translation) {
                translations.j((j.g_2) translation);
            }
        }
        for (int index = 0; index < englishCount; index++) {
            translation = translationClient.translateToMap(translateEnglishTexts.get(index).toString(), "", curDstLanguage, "\n");
            if (null != translation) {
                translations.j((j.g_2) translation);
            }
        }


        if (translations.f > 0) {
            int arrSize = kinds.size();
            VODKind vodKind1;
            String translatedText;
            // Names are matched exactly against the results, so only kinds still carrying a raw
            // queued value are renamed. A value that appears in several kinds is renamed in each
            // of them.
            for (int index = 0; index < arrSize; index++) {
                vodKind1 = kinds.get(index);
                translatedText = (String) translations.getOrDefault(vodKind1.getName(), null);
                if (!TextUtils.isEmpty(translatedText)) {
                    vodKind1.setName(translatedText);
                }
            }
        }

        // Kinds are written whether or not anything was translated, and an empty list still
        // reaches insertInTx.
        databaseHolder.database.daoSession.getVODKindDao().insertInTx(kinds);
    }
}
