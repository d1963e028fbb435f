/*
 * Turns a JSON payload's data.category array into VODKind rows and inserts them into the VODKind
 * table. The list always starts with a synthetic "all" kind. Each category name is either checked
 * against the translation store for the current UI language or, for "A/B" names in the default
 * language, split and picked by region. Names with no stored translation are gathered into one
 * Chinese and one English newline-joined batch, and each batch is sent once to the translation
 * client. The results replace matching names, the whole list is written in one transaction, and
 * the database holder is refreshed.
 */
package app.vod.parser;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import app.database.DatabaseHolder;
import app.language.TextLanguageDetector;
import app.region.RegionChecker;
import app.translation.TranslationStore;
import app.translator.TranslationClient;
import app.util.ViewUtils;
import b8.g_2;

import com.android.skytv.mobile.R;
import com.bumptech.glide.e_2;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.googletranslationer.db.datas.TranslationEntry;
import com.rendara.utils.MLog;
import com.models.vod.datas.VODKind;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 分类: 解析 data 中的 category 列表, 翻译后存为 VODKind
 */
public final class VodCategoryParser {
    /**
     * Every call to parseCategories on this instance uses this same parser.
     */
    public JsonParser jsonParser = new JsonParser();

    /**
     * 分类名可能是 "中文名/英文名" 的形式
     */
    public final void parseCategories(final Context context, final String payload) {
        // An empty or null payload writes nothing, not even the "all" kind.
        if (TextUtils.isEmpty(payload)) {
            return;
        }

        final JsonObject root = jsonParser.parse(payload).getAsJsonObject();
        if (null == root) {
            return;
        }


        StringBuilder translateChineseBuilder = new StringBuilder();
        StringBuilder translateEnglishBuilder = new StringBuilder();
        final Resources resources = context.getResources();
        resources.getString(R.string.kind_hot);

        final TranslationStore translationStore = TranslationStore.getInstance();
        final g_2 translationQuery = translationStore.queryEntries();

        // The target language is used both for the store lookups and as the destination of the
        // batch requests below.
        final String curDstLanguage = ViewUtils.getCurrentLanguage(context);
        MLog.d("c", "dstLang=" + curDstLanguage);
        // 目标语言不是默认语言时, 名称需要翻译
        final boolean needSort = !curDstLanguage.equals(context.getString(R.string.google_translation_def_dst_lang));

        // Region decides which half of a two-part name is shown when no lookup is done. For
        // example, "电影/Movie" becomes "电影" in CN and "Movie" elsewhere.
        final boolean isCN = RegionChecker.isCn(context);
        MLog.d("c", String.format("VODKindParser isCN=%b", isCN));

        // 数据实体
        final JsonObject dataObject = e_2.q(root, "data");
        final JsonArray categories = null == dataObject ? null : e_2.o(dataObject, "category");

        final List<VODKind> kinds = new java.util.ArrayList<>();
        // This is the synthetic first entry, with pid 0, kid -5 and the localized "all" label. Its
        // paging counters start at -1 or 0, like every parsed kind. Because it is always present,
        // the list is never empty and the translation-and-insert block below always runs.
        VODKind vodKind = new VODKind();
        vodKind.setPid(0);
        vodKind.setKid(-5);
        vodKind.setName(context.getString(R.string.all));
        vodKind.setUiPageIndex(-1);
        vodKind.setCachePageMod(0);
        vodKind.setCachePageIndex(-1);
        vodKind.setCachePageTotalNum(0);
        vodKind.setUiPageTotalNum(0);
        vodKind.setTotalMovieNum(0);
        kinds.add(vodKind);
        // A missing data object or category array gives zero iterations, so only the "all" kind is
        // stored.
        final int arrSize = null == categories ? 0 : categories.size();
        String originName;
        JsonObject singleCategoryObject;
        String[] nameArr;
        int nameTypeSize;

        String translatedName;
        String translatedMessage;
        TranslationEntry entry;// 数据库术语翻译实体
        // Categories whose raw name contains this localized string are dropped entirely.
        final String xjName = resources.getString(R.string.xj);

        for (int index = 0; index < arrSize; index++) {
            // Any failure while reading one category, such as a wrong element type, a missing name
            // or no name parts, is swallowed. That category is skipped and the rest still parse.
            try {
                singleCategoryObject = (JsonObject) categories.get(index);
                vodKind = new VODKind();
                originName = e_2.r(singleCategoryObject, "name");
                if (originName.contains(xjName)) {
                    continue;
                }

                // Splitting on "/" turns "电影/Movie" into two parts and leaves "电影" as one.
                nameArr = originName.split("/");
                nameTypeSize = nameArr.length;

                // pid falls back to -5 and id to 0 when the field is absent.
                vodKind.setPid(e_2.p(singleCategoryObject, "pid", -5));
                vodKind.setKid(e_2.p(singleCategoryObject, "id", 0));
                vodKind.setUiPageIndex(-1);
                vodKind.setCachePageMod(0);
                vodKind.setCachePageIndex(-1);
                vodKind.setCachePageTotalNum(0);
                vodKind.setUiPageTotalNum(0);
                vodKind.setTotalMovieNum(0);

                // The store lookup is used for single-part names, and for every name when the UI
                // language differs from the default destination language. Only the first part is
                // ever looked up.
                if (nameTypeSize == 1 || needSort) {
                    translatedName = nameArr[0];
                    translationQuery.e(0, translatedName);
                    translationQuery.e(1, curDstLanguage);
                    entry = (TranslationEntry) translationQuery.f();

                    // With no entry, the first part stays as the name and is queued by script, so
                    // the batch result can replace it later. A name detected as neither Chinese
                    // nor English keeps its raw text.
                    if (null == entry) {
                        if (TextLanguageDetector.isChinese(translatedName)) {
                            translateChineseBuilder.append(translatedName).append("\n");
                        } else if (TextLanguageDetector.isEnglish(translatedName)) {
                            translateEnglishBuilder.append(translatedName).append("\n");
                        }
                    } else {
                        translatedName = entry.dstText;
                    }
                } else if (nameTypeSize > 1) {
                    translatedName = isCN ? nameArr[0] : nameArr[1];
                } else {
                    translatedName = nameArr[0];
                }
                vodKind.setName(translatedName);
                kinds.add(vodKind);
                MLog.d("c", vodKind.toString());
            } catch (Exception ignored) {
            }
        }


        final int kindNum = kinds.size();
        if (kindNum > 0) {
            // 批量翻译
            Map<String, String> translation;
            final String googleTranslationDefSrcLanguage = context.getString(R.string.google_translation_def_src_lang);
            final j.g_2 translations = new j.a_2<>();
            final TranslationClient translationClient = TranslationClient.getInstance();
            // Each non-empty batch is sent once with "\n" as the line separator. The Chinese batch
            // names the default source language, while the English batch passes an empty source
            // code. A null result is ignored.
            if (!TextUtils.isEmpty(translateChineseBuilder.toString())) {
                translation = translationClient.translateToMap(translateChineseBuilder.toString(), googleTranslationDefSrcLanguage, curDstLanguage, "\n");
                if (null != translation) {
                    translations.j((j.g_2) translation);
                }
            }
            if (!TextUtils.isEmpty(translateEnglishBuilder.toString())) {
                translation = translationClient.translateToMap(translateEnglishBuilder.toString(), "", curDstLanguage, "\n");
                if (null != translation) {
                    translations.j((j.g_2) translation);
                }
            }

            if (!translations.isEmpty()) {
                // 数据实体填充
                VODKind vodKind1;
                // Names are matched by exact text against the translation results. A kind renamed
                // from the store, or the "all" label, changes only if its current name happens to
                // be a key.
                for (int index = 0; index < kindNum; index++) {
                    vodKind1 = kinds.get(index);
                    translatedMessage = (String) translations.getOrDefault(vodKind1.getName(), null);
                    if (!TextUtils.isEmpty(translatedMessage)) {
                        vodKind1.setName(translatedMessage);
                    }
                }
            }

            // 保存数据到数据库
            final DatabaseHolder databaseHolder = DatabaseHolder.getInstance();
            // All kinds, including the "all" entry, go in through one insertInTx call, and refresh
            // is called only after that insert.
            databaseHolder.database.daoSession.getVODKindDao().insertInTx(kinds);
            databaseHolder.refresh();
        }
    }
}
