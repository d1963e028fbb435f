/*
 * Turns a movie-detail JSON response into a VODMovieDetail plus one VODMovieUrl per play link, and
 * inserts both through the VodCache DAO session. Each text field is first looked up in the local
 * translation table for the target language. Misses for title, area, language, director and actor
 * are joined into one newline-separated batch, while the synopsis is kept apart. When translation
 * is enabled, both are sent to TranslationService and any non-empty results overwrite the fields
 * already set on the detail. The play links are also grouped into pages of 40, and the page range
 * labels are saved with the detail.
 */
package dalsalix;

import android.content.Context;
import android.text.TextUtils;

import com.android.skytv.mobile.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.googletranslationer.db.datas.TranslationEntry;
import com.rendara.utils.JsonHelper;
import com.rendara.utils.MLog;
import com.models.vod.datas.VODMovie;
import com.models.vod.datas.VODMovieDetail;
import com.models.vod.datas.VODMovieUrl;
import com.utils.AppMain;

import java.util.ArrayList;
import java.util.Map;

import dbquery.TranslationQuery;
import app.dns.LanguageChecker;
import langutil.ContextHelper;
import androidx.collection.SimpleArrayMap;
import database.DatabaseHolder;
import translate.TranslationService;
import app.vod.VodCache;

/**
 * VOD详情解析
 */
public final class VodDetailParser
{
    /**
     * Reused across calls; saveDetail only reads from it and keeps all per-call data in locals.
     */
    public JsonParser jsonParser = new JsonParser();

    /**
     * Expects a root object holding data.detail; if either level is missing, the method returns
     * without writing anything. From movie only the mid is used, to link every saved play URL back
     * to its movie.
     */
    public final void saveDetail(Context context, VODMovie movie, String response)
    {
        if(TextUtils.isEmpty(response))
            return;

        // A body whose root is not a JSON object makes getAsJsonObject throw, and the exception is
        // not caught here, so it reaches the caller.
        JsonObject jRoot = jsonParser.parse(response).getAsJsonObject();
        if(jRoot == null)
            return;

        VODMovieDetail detail = new VODMovieDetail();

        final JsonObject data = JsonHelper.getAsObject(jRoot, "data");
        if(data == null)
            return;

        final JsonObject detailJson = JsonHelper.getAsObject(data, "detail");
        if(detailJson == null)
            return;

        final VodCache vodcache = VodCache.getInstance();
        // One query object serves every lookup below: parameter 0 is the source text and parameter
        // 1 the target language, and both are set again before each unique() call.
        TranslationQuery query = DatabaseHolder.getInstance().getTranslationQuery();
        String dstLang = ContextHelper.getDstLang(context);
        // Collects the fields that have no cached translation, one per line, so that a single
        // request can translate them together and the reply can be matched back by source text.
        StringBuilder untranslatedString = new StringBuilder();

        String title = JsonHelper.getAsString(detailJson, "title");
        String language = JsonHelper.getAsString(detailJson, "language");
        String area = JsonHelper.getAsString(detailJson, "area");
        String director = JsonHelper.getAsString(detailJson, "director");
        String content = JsonHelper.getAsString(detailJson, "content");
        String actor = JsonHelper.getAsString(detailJson, "actor");
        TranslationEntry translationEntry;

        // A hit replaces the field with the cached dstText. A miss leaves the original text in the
        // field and queues it for the batch request.
        query.setParameter(0, title);
        query.setParameter(1, dstLang);
        translationEntry = (TranslationEntry) query.unique();
        if(null == translationEntry)
        {
            untranslatedString.append(title);
            untranslatedString.append('\n');
        }else{
            title = translationEntry.dstText;
        }

        // Same lookup as for the title, with the two parameters set by chaining setParameter's
        // return value.
        translationEntry = (TranslationEntry) query.setParameter(0, area).setParameter(1, dstLang).unique();
        if(null == translationEntry)
        {
            untranslatedString.append(area);
            untranslatedString.append('\n');
        }else{
            area = translationEntry.dstText;
        }

        translationEntry = (TranslationEntry) query.setParameter(0, language).setParameter(1, dstLang).unique();
        if(null == translationEntry)
        {
            untranslatedString.append(language);
            untranslatedString.append('\n');
        }else{
            language = translationEntry.dstText;
        }

        translationEntry = (TranslationEntry) query.setParameter(0, director).setParameter(1, dstLang).unique();
        if(null == translationEntry)
        {
            untranslatedString.append(director);
            untranslatedString.append('\n');
        }else{
            director = translationEntry.dstText;
        }

        translationEntry = (TranslationEntry) query.setParameter(0, actor).setParameter(1, dstLang).unique();
        if(null == translationEntry)
        {
            untranslatedString.append(actor);
            untranslatedString.append('\n');
        }else{
            actor = translationEntry.dstText;
        }

        // 简介单独翻译，不放入合并的待翻译文本
        translationEntry = (TranslationEntry) query.setParameter(0, content).setParameter(1, dstLang).unique();
        // Holds the synopsis only when it has no cached translation; null means there is nothing
        // left to translate for it.
        String untranslatedContent;
        if(null == translationEntry)
        {
            untranslatedContent = content;
        }else{
            content = translationEntry.dstText;
            untranslatedContent = null;
        }

        detail.setTitle(title);
        detail.setArea(area);
        detail.setLanguage(language);
        detail.setYear(JsonHelper.getAsString(detailJson, "year"));
        detail.setDirector(director);
        detail.setActor(actor);
        detail.setContent(content);
        detail.setImgUrl(JsonHelper.getAsString(detailJson, "img"));
        // The numeric "long" field is inserted into the localized duration format string from
        // resources.
        detail.setDuration(context.getString(R.string.detail_duration_fmt, JsonHelper.getAsInt(detailJson, "long")));

        ArrayList<VODMovieUrl> urlList = new ArrayList<VODMovieUrl>();
        // The url field may be a single string or an array; an empty string result sends the code
        // down the array path.
        String strUrl = JsonHelper.getAsString(detailJson, "url");
        if(TextUtils.isEmpty(strUrl))
        {
            JsonArray playList = JsonHelper.getAsArray(detailJson, "url");
            // A missing array counts as zero play URLs, so the detail is saved with a count of 0
            // and no URL rows are saved.
            int playNum = null == playList ? 0 : playList.size();
            detail.setPlayUrlNum(playNum);
            for(int i = 0; i < playNum; ++i)
            {
                strUrl = playList.get(i).getAsString();

                VODMovieUrl movieUrl = new VODMovieUrl();
                movieUrl.setUrl(strUrl);
                // Each URL's index is its position in the array, starting at 0.
                movieUrl.setUrlIndex(i);
                movieUrl.setMid(movie.getMid());

                urlList.add(movieUrl);
                MLog.d("a", movieUrl.toString());
            }
        }else{
            // The single-string form always counts as exactly one play URL, at index 0.
            detail.setPlayUrlNum(1);

            VODMovieUrl movieUrl = new VODMovieUrl();
            movieUrl.setUrl(strUrl);
            movieUrl.setUrlIndex(0);
            movieUrl.setMid(movie.getMid());
            urlList.add(movieUrl);
            MLog.d("a", movieUrl.toString());
        }

        ArrayList<String> pageTitleList = new ArrayList<String>();
        // Page labels split the play URLs into groups of 40: pageNum counts the full pages, and
        // totalPageNum adds one when there is a remainder. For 95 URLs, pageNum is 2 and
        // totalPageNum is 3, which gives the labels 1-40, 41-80 and 81-95.
        int pageNum = detail.getPlayUrlNum() / 40;
        int totalPageNum = (detail.getPlayUrlNum() % 40 != 0)? pageNum + 1 : pageNum;
        for(int i = 0; i < pageNum; ++i)
        {
            int pageOffset = 40*i;
            int start = pageOffset + 1;
            int end = pageOffset + 40;
            if(end > detail.getPlayUrlNum())
            {
                end = detail.getPlayUrlNum();
            }
            pageTitleList.add(String.format("%d-%d", start, end));
        }

        // Runs at most once and adds the partial last page, whose end is clamped to the URL count.
        // With 95 URLs, start is 81 and end is cut from 120 to 95.
        for(int i = 0; i < totalPageNum - pageNum; ++i)
        {
            int pageOffset = 40*pageNum;
            int start = pageOffset + 1;
            int end = pageOffset + 40;
            if(end > detail.getPlayUrlNum())
            {
                end = detail.getPlayUrlNum();
            }
            pageTitleList.add(String.format("%d-%d", start, end));
        }

        // The queued misses are sent out only when translation is enabled; otherwise the fields
        // keep their cached or original text.
        if(AppMain.getTranslateOpen())
        {
            String defSrcLang = context.getString(R.string.google_translation_def_src_lang);
            String defDstLang = context.getString(R.string.google_translation_def_dst_lang);
            TranslationService translationService = TranslationService.getInstance();

            if(untranslatedString.length() > 0)
            {
                String translatingText = untranslatedString.toString();
                // The source language is chosen for the whole batch at once: the default source
                // language if LanguageChecker accepts the text, otherwise the default target
                // language resource.
                String srcLang = LanguageChecker.isDefSrcLang(translatingText) ? defSrcLang : defDstLang;
                // Results are keyed by source line. A field that missed the cache still holds its
                // original text, so that text finds its result; an absent or empty result leaves
                // the value set earlier.
                Map<String, String> translationMap = translationService.translate(translatingText, srcLang, dstLang, "\n");
                if(translationMap != null)
                {
                    // The cast relies on TranslationService returning a map that is also a
                    // SimpleArrayMap.
                    SimpleArrayMap resultMap = (SimpleArrayMap) translationMap;
                    String targetString;
                    if(!TextUtils.isEmpty(targetString = (String) resultMap.getOrDefault(title, null)))
                        detail.setTitle(targetString);
                    if(!TextUtils.isEmpty(targetString = (String) resultMap.getOrDefault(actor, null)))
                        detail.setActor(targetString);
                    if(!TextUtils.isEmpty(targetString = (String) resultMap.getOrDefault(language, null)))
                        detail.setLanguage(targetString);
                    if(!TextUtils.isEmpty(targetString = (String) resultMap.getOrDefault(area, null)))
                        detail.setArea(targetString);
                    if(!TextUtils.isEmpty(targetString = (String) resultMap.getOrDefault(director, null)))
                        detail.setDirector(targetString);
                }
            }

            if(!TextUtils.isEmpty(untranslatedContent))
            {
                String srcLang = LanguageChecker.isDefSrcLang(untranslatedContent) ? defSrcLang : defDstLang;
                // The synopsis is sent alone with an empty separator. Its result is therefore read
                // from the entry stored under the single-line key resource, not looked up by
                // source text.
                Map<String, String> translationMap = translationService.translate(untranslatedContent, srcLang, dstLang, "");
                if(translationMap != null)
                {
                    SimpleArrayMap resultMap = (SimpleArrayMap) translationMap;
                    if(!resultMap.isEmpty())
                    {
                        String targetString;
                        if (!TextUtils.isEmpty(targetString = (String) resultMap.getOrDefault(context.getString(R.string.google_translation_single_line_key), null)))
                            detail.setContent(targetString);
                    }
                }
            }
        }

        // Page titles are attached just before the detail row is inserted; the URL rows then go in
        // together through insertInTx.
        detail.setPageTitles(pageTitleList);
        vodcache.dataDb.daoSession.getVODMovieDetailDao().insert(detail);
        vodcache.dataDb.daoSession.getVODMovieUrlDao().insertInTx(urlList);
    }
}
