/*
 * Parses one movie's detail payload into a VODMovieDetail plus a list of VODMovieUrl rows, and
 * stores both. Title, area, language, director, actor and content are each checked against the
 * translation store for the current language: a hit replaces the field, a miss is collected.
 * Missed short fields go out as one newline-joined request whose results overwrite matching
 * fields, while a missed synopsis is sent on its own. Play URLs come from a single "url" field or
 * the "vurl" array and are grouped into page titles of up to 40 entries. The detail row is
 * inserted before the URL rows.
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
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.googletranslationer.db.datas.TranslationEntry;
import com.rendara.utils.MLog;
import com.models.vod.datas.VODMovie;
import com.models.vod.datas.VODMovieDetail;
import com.models.vod.datas.VODMovieUrl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class VodDetailParser {
    // 每页显示的播放地址数
    private static final int MAX_URL_NUM_PER_PAGE = 40;

    /**
     * Every call to parseMovieDetail on this instance uses this same parser.
     */
    public JsonParser jsonParser = new JsonParser();

    /**
     * 基本信息和URL信息分开存储
     */
    public final void parseMovieDetail(final Context context,
                                       final VODMovie vodMovie,
                                       final String payload) {
        // A missing payload, data object or detail object ends the call before anything is
        // written.
        if (TextUtils.isEmpty(payload)) {
            return;
        }

        final JsonObject root = jsonParser.parse(payload).getAsJsonObject();
        if (null == root) {
            return;
        }


        VODMovieDetail vodMovieDetail = new VODMovieDetail();
        // 数据实体
        final JsonObject dataObject = e_2.q(root, "data");
        if (null == dataObject) {
            return;
        }

        final JsonObject detailObject = e_2.q(dataObject, "detail");
        if (null == detailObject) {
            return;
        }

        final DatabaseHolder databaseHolder = DatabaseHolder.getInstance();

        final TranslationStore translationStore = TranslationStore.getInstance();
        final g_2 translationQuery = translationStore.queryEntries();

        final String curDstLanguage = ViewUtils.getCurrentLanguage(context);

        // Holds each short field that had no stored translation, one per line, for a single batch
        // request.
        StringBuilder translateSingleLineBuilder = new StringBuilder();

        String title = e_2.r(detailObject, "title");
        String language = e_2.r(detailObject, "language");
        String area = e_2.r(detailObject, "area");
        String director = e_2.r(detailObject, "director");
        String content = e_2.r(detailObject, "content");
        String actor = e_2.r(detailObject, "actor");

        // title
        translationQuery.e(0, title);
        translationQuery.e(1, curDstLanguage);
        TranslationEntry entry = (TranslationEntry) translationQuery.f();
        if (null == entry) {
            translateSingleLineBuilder.append(title).append("\n");
        } else {
            title = entry.dstText;
        }

        // region
        translationQuery.e(0, area);
        translationQuery.e(1, curDstLanguage);
        entry = (TranslationEntry) translationQuery.f();
        if (null == entry) {
            translateSingleLineBuilder.append(area).append("\n");
        } else {
            area = entry.dstText;
        }


        // Language
        translationQuery.e(0, language);
        translationQuery.e(1, curDstLanguage);
        entry = (TranslationEntry) translationQuery.f();
        if (null == entry) {
            translateSingleLineBuilder.append(language).append("\n");
        } else {
            language = entry.dstText;
        }


        // director
        translationQuery.e(0, director);
        translationQuery.e(1, curDstLanguage);
        entry = (TranslationEntry) translationQuery.f();
        if (null == entry) {
            translateSingleLineBuilder.append(director).append("\n");
        } else {
            director = entry.dstText;
        }


        // actor
        translationQuery.e(0, actor);
        translationQuery.e(1, curDstLanguage);
        entry = (TranslationEntry) translationQuery.f();
        if (null == entry) {
            translateSingleLineBuilder.append(actor).append("\n");
        } else {
            actor = entry.dstText;
        }

        // content
        String untranslatedContent;
        translationQuery.e(0, content);
        translationQuery.e(1, curDstLanguage);
        entry = (TranslationEntry) translationQuery.f();
        if (null == entry) {
            untranslatedContent = content;
        } else {
            content = entry.dstText;
            untranslatedContent = null;
        }


        // Fields are set with store results first, and batch results below may overwrite them.
        vodMovieDetail.setTitle(title);
        vodMovieDetail.setArea(area);
        vodMovieDetail.setLanguage(language);
        vodMovieDetail.setYear(e_2.r(detailObject, "year"));
        vodMovieDetail.setDirector(director);
        vodMovieDetail.setActor(actor);
        vodMovieDetail.setContent(content);
        vodMovieDetail.setImgUrl(e_2.r(detailObject, "img"));

        // The "long" value, 0 when absent, is formatted through a string resource.
        int duration = e_2.p(detailObject, "long", 0);
        vodMovieDetail.setDuration(context.getString(R.string.detail_duration_fmt, duration));


        // 解析播放地址
        final List<VODMovieUrl> vodMovieUrls = new ArrayList<>();
        // A non-empty "url" field means a single play URL, and the "vurl" array is then ignored.
        // Otherwise each vurl element becomes one URL row.
        String url = e_2.r(detailObject, "url");
        if (TextUtils.isEmpty(url)) {
            final JsonArray urlJsonArray = e_2.o(detailObject, "vurl");
            final int arrSize = null == urlJsonArray ? 0 : urlJsonArray.size();
            // The play count is the array length, 0 when vurl is missing, and the paging below
            // depends on it.
            vodMovieDetail.setPlayUrlNum(arrSize);

            JsonObject secondUrlObject;
            VODMovieUrl movieUrl;
            for (int index = 0; index < arrSize; index++) {
                // Each element must be a JSON object. urlIndex keeps the array position, and mid
                // ties the row to the movie passed in.
                secondUrlObject = urlJsonArray.get(index).getAsJsonObject();
                movieUrl = new VODMovieUrl();
                movieUrl.setUrl(e_2.r(secondUrlObject, "url"));
                movieUrl.setUrlIndex(index);
                movieUrl.setMid(vodMovie.getMid());
                vodMovieUrls.add(movieUrl);
                MLog.d("b", movieUrl.toString());
            }

        } else {
            vodMovieDetail.setPlayUrlNum(1);
            VODMovieUrl movieUrl = new VODMovieUrl();
            movieUrl.setUrl(url);
            movieUrl.setUrlIndex(0);
            movieUrl.setMid(vodMovie.getMid());
            vodMovieUrls.add(movieUrl);
            MLog.d("b", movieUrl.toString());
        }


        // 分页： 每页最多40个播放地址
        final List<String> pageTitles = new ArrayList<>();
        // pageNum counts full pages, and totalPageNum adds one more when there is a remainder.
        // With 85 URLs, pageNum is 2 and totalPageNum is 3, giving "1-40", "41-80" and "81-85".
        // With 80 URLs the titles are "1-40" and "41-80". With 0 URLs there are no titles.
        final int pageNum = vodMovieDetail.getPlayUrlNum() / MAX_URL_NUM_PER_PAGE;
        final int totalPageNum = vodMovieDetail.getPlayUrlNum() % MAX_URL_NUM_PER_PAGE == 0 ? pageNum : (pageNum + 1);
        int start, end;
        for (int index = 0; index < pageNum; index++) {
            start = index * MAX_URL_NUM_PER_PAGE + 1;
            // For full pages the end never exceeds the play count, so this clamp leaves end at
            // start plus 39.
            end = (start + MAX_URL_NUM_PER_PAGE - 1) <= vodMovieDetail.getPlayUrlNum() ? (start + MAX_URL_NUM_PER_PAGE - 1) : vodMovieDetail.getPlayUrlNum();
            pageTitles.add(String.format("%d-%d", start, end));
        }
        // This loop runs at most once and produces the title for the partial last page, where end
        // is clamped to the play count.
        for (int index = 0; index < totalPageNum - pageNum; index++) {
            start = pageNum * MAX_URL_NUM_PER_PAGE + 1;
            end = (start + MAX_URL_NUM_PER_PAGE - 1) <= vodMovieDetail.getPlayUrlNum() ? (start + MAX_URL_NUM_PER_PAGE - 1) : vodMovieDetail.getPlayUrlNum();
            pageTitles.add(String.format("%d-%d", start, end));
        }


        final String googleTranslationDefSrcLanguage = context.getString(R.string.google_translation_def_src_lang);
        final String googleTranslationDefDstLanguage = context.getString(R.string.google_translation_def_dst_lang);
        final TranslationClient translationClient = TranslationClient.getInstance();
        Map<String, String> translations;

        // 需要全部翻译
        if (!TextUtils.isEmpty(translateSingleLineBuilder.toString())) {
            final String translateSrcText = translateSingleLineBuilder.toString();
            String originTranslateLangCode;

            // One source language is chosen for the whole batch. If the joined text is detected as
            // Chinese, the default source code is used; otherwise the default destination code is
            // used.
            if (TextLanguageDetector.isChinese(translateSrcText)) {
                originTranslateLangCode = googleTranslationDefSrcLanguage;
            } else {
                originTranslateLangCode = googleTranslationDefDstLanguage;
            }
            translations = translationClient.translateToMap(translateSrcText, originTranslateLangCode, curDstLanguage, "\n");
            String translatedTitle, translatedActor, translatedLanguage, translatedArea, translatedDirector;
            if (null != translations) {
                final j.g_2 translationMap = (j.g_2) translations;
                // Results are keyed by the text that was sent. A field already replaced from the
                // store misses here and keeps its stored value.
                translatedTitle = (String) translationMap.getOrDefault(title, null);
                translatedActor = (String) translationMap.getOrDefault(actor, null);
                translatedLanguage = (String) translationMap.getOrDefault(language, null);
                translatedArea = (String) translationMap.getOrDefault(area, null);
                translatedDirector = (String) translationMap.getOrDefault(director, null);

                // An empty or missing result leaves the value set earlier in place.
                if (!TextUtils.isEmpty(translatedTitle)) {
                    vodMovieDetail.setTitle(translatedTitle);
                }
                if (!TextUtils.isEmpty(translatedActor)) {
                    vodMovieDetail.setActor(translatedActor);
                }
                if (!TextUtils.isEmpty(translatedLanguage)) {
                    vodMovieDetail.setLanguage(translatedLanguage);
                }
                if (!TextUtils.isEmpty(translatedArea)) {
                    vodMovieDetail.setArea(translatedArea);
                }
                if (!TextUtils.isEmpty(translatedDirector)) {
                    vodMovieDetail.setDirector(translatedDirector);
                }
            }
        }


        // 简介单独翻译
        if (!TextUtils.isEmpty(untranslatedContent)) {
            String originTranslateLangCode;
            if (TextLanguageDetector.isChinese(untranslatedContent)) {
                originTranslateLangCode = googleTranslationDefSrcLanguage;
            } else {
                originTranslateLangCode = googleTranslationDefDstLanguage;
            }
            translations = translationClient.translateToMap(untranslatedContent, originTranslateLangCode, curDstLanguage, "");
            if (null != translations) {
                final j.g_2 translationMap = (j.g_2) translations;
                if (!translationMap.isEmpty()) {
                    String translatedText = (String) translationMap.getOrDefault(context.getString(R.string.google_translation_single_line_key), null);

                    if (!TextUtils.isEmpty(translatedText)) {
                        vodMovieDetail.setContent(translatedText);
                    }
                }
            }
        }


        // Page titles are attached last. The detail row is inserted first, then all URL rows
        // together through insertInTx.
        vodMovieDetail.setPageTitles(pageTitles);
        databaseHolder.database.daoSession.getVODMovieDetailDao().insert(vodMovieDetail);
        databaseHolder.database.daoSession.getVODMovieUrlDao().insertInTx(vodMovieUrls);
    }
}
