/*
 * Parses one page of a category's movie list into VODMovie rows, updates the category's paging
 * counters when the reported total changes, translates titles in batches, and inserts the rows
 * through VodCache. Results are left in the movies field and the pageChanged flag, which
 * parseMovies resets on entry, so callers read them after each call. Untranslated titles are
 * queued into chunks of about 1500 characters for each batch kind. A SparseIntArray maps each
 * queued title back to its position in movies, so translations can be applied after all chunks
 * return. release drops the parser and the list.
 */
package dalsalix;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.android.skytv.mobile.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.googletranslationer.db.datas.TranslationEntry;
import com.rendara.utils.HostUtil;
import com.rendara.utils.JsonHelper;
import com.rendara.utils.MLog;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.utils.AppMain;

import java.util.ArrayList;
import java.util.Map;

import dbquery.TranslationQuery;
import app.dns.LanguageChecker;
import langutil.ContextHelper;
import androidx.collection.SimpleArrayMap;
import androidx.collection.ArrayMap;
import database.DatabaseHolder;
import translate.TranslationService;
import app.vod.VodCache;

/**
 *条目解析
 */
public final class VodMovieParser
{
    public JsonParser jsonParser = new JsonParser();
    /**
     * Movies from the last parseMovies call, in response order; null when the response was empty.
     */
    public ArrayList<VODMovie> movies;
    /**
     * Set only when a shrinking total leaves the kind's saved cache page at or past the new end,
     * so the page indices are moved back.
     */
    public boolean pageChanged;

    /**
     * addTotal forces the paging counters to be recomputed and reset to the first cache page, even
     * when the total is unchanged.
     */
    public final void parseMovies(Context context, String response, VODKind kind, boolean addTotal)
    {
        this.movies = null;
        this.pageChanged = false;

        if(TextUtils.isEmpty(response))
            return;

        JsonObject jRoot = jsonParser.parse(response).getAsJsonObject();
        if(jRoot == null)
            return;

        final VodCache vodcache = VodCache.getInstance();

        JsonObject mdata = JsonHelper.getAsObject(jRoot, "data");
        final JsonArray jArray = (null == mdata)? null : JsonHelper.getAsArray(mdata, "list");
        int m_size = null == jArray ? 0 : jArray.size();

        MLog.d("c", String.format("VODMovieParser parse %d movies", m_size));

        int totalCount = JsonHelper.getAsInt(mdata, "totalCount");
        int kindHot = kind.getHotNum();
        if(kindHot > 0)
        {
            // A kind with a hot count caps the total at that count and stores the capped value
            // back. With a hot count of 30 and a total of 200, totalCount becomes 30.
            totalCount = Math.min(kindHot, totalCount);
            kind.setHotNum(totalCount);
        }

        int old_totalCount = kind.getTotalMovieNum();
        int kid = kind.getKid();
        int pid = kind.getPid();

        final ArrayList<StringBuilder> chineseTitleStringBuffers = new ArrayList<StringBuilder>(0);
        StringBuilder chineseStringBuilder = new StringBuilder();
        final ArrayList<StringBuilder> asianTitleStringBuffers = new ArrayList<StringBuilder>(0);
        StringBuilder asianStringBuilder = new StringBuilder();
        int batchThreshold;
        int old_uiitems;

        SparseIntArray normalSrcListIndexs = new SparseIntArray();
        int normalListIndex = 0;
        TranslationQuery translateQuery = DatabaseHolder.getInstance().getTranslationQuery();

        // Page sizes depend on the kind. Kid -1 uses 8 items per UI page and 80 per cache batch.
        // Pid 2147483646 uses 14 per UI page. Every other kind uses 10 and 100.
        if(kid == -1)
        {
            old_uiitems = 8;
            batchThreshold = 80;
        }else if(pid == 2147483646)
        {
            old_uiitems = 14;
            // 以分类热门数作为缓存批量; without a hot count, the usual 100
            batchThreshold = kindHot > 0 ? kindHot : 100;
        }else{
            old_uiitems = 10;
            batchThreshold = 100;
        }

        // The counters are recomputed only when the total changed or addTotal is set.
        if(old_totalCount != totalCount || addTotal)
        {
            // Both page counts round up. A total of 250 with a batch of 100 gives 3 cache pages
            // with remainder 50; at 10 items per UI page it gives 25 UI pages.
            int total_cachePage = totalCount / batchThreshold;
            int rem_cachePage = totalCount % batchThreshold;
            total_cachePage = (rem_cachePage != 0) ? total_cachePage + 1 : total_cachePage;

            int total_uipage = totalCount / old_uiitems;
            int rem_uipage = totalCount % old_uiitems;
            total_uipage = (rem_uipage != 0) ? total_uipage + 1 : total_uipage;

            int index_cachePage;
            // A zero total or a forced reset puts the kind back at cache page 1 with no UI page
            // selected.
            if (totalCount == 0 || addTotal)
            {
                kind.setUiPageIndex(-1);
                kind.setCachePageIndex(1);
            }else if(totalCount < old_totalCount)
            {
                // When the total shrank and the saved cache page is at or past the new page count,
                // the kind moves to the last cache page and to UI index total_uipage - 1, or -1
                // when there is at most one UI page. For example, a total of 150 with batch 100
                // and 10 per page gives 2 cache pages and UI index 14.
                index_cachePage = kind.getCachePageIndex();
                if(index_cachePage >= total_cachePage)
                {
                    index_cachePage = (total_uipage > 1) ? total_uipage - 1 : -1;
                    kind.setUiPageIndex(index_cachePage);
                    kind.setCachePageIndex(total_cachePage);
                    pageChanged = true;
                }
            }

            // The remainder is stored as the cache page mod, for example 50 for 250 over 100. The
            // kind is then saved and detached.
            kind.setCachePageMod(rem_cachePage);
            kind.setCachePageTotalNum(total_cachePage);
            kind.setUiPageTotalNum(total_uipage);
            kind.setTotalMovieNum(totalCount);

            vodcache.updateKind(kind);
            vodcache.detachKinds();
        }

        final HostUtil hostUtil = HostUtil.Ins();
        movies = new ArrayList<VODMovie>(m_size);
        VODMovie mmovie;
        String dstLang = ContextHelper.getDstLang(context);
        MLog.d("c", "dstLang=" + dstLang);

        for(int i = 0; i<m_size; ++i)
        {
            try
            {
                final StringBuilder curChineseSb, curAsianSb;
                final int nex_idx;
                // A builder that has reached 1500 characters is closed and a new one is started,
                // so each translate request carries a bounded chunk. The check runs before the
                // next title is appended, so a chunk can pass 1500 by one title.
                if(chineseStringBuilder.length() >= 1500)
                {
                    chineseTitleStringBuffers.add(chineseStringBuilder);
                    chineseStringBuilder = new StringBuilder();
                }
                curChineseSb = chineseStringBuilder;

                if(asianStringBuilder.length() >= 1500)
                {
                    asianTitleStringBuffers.add(asianStringBuilder);
                    asianStringBuilder = new StringBuilder();
                }
                curAsianSb = asianStringBuilder;

                JsonElement jElement = jArray.get(i);
                JsonObject mjObject = (JsonObject) jElement;
                mmovie = new VODMovie();

                String curTitle = JsonHelper.getAsString(mjObject, "title");
                mmovie.setTitle(curTitle);

                mmovie.setMid(JsonHelper.getAsInt(mjObject, "id"));

                String imgUrl = JsonHelper.getAsString(mjObject, "img");
                // Relative image paths get the current data host as a prefix; empty values and
                // values already starting with "http" are kept as they are.
                if(!(TextUtils.isEmpty(imgUrl) || imgUrl.startsWith("http")))
                {
                    imgUrl = String.format("%s%s", hostUtil.getCurDataHost(), imgUrl);
                }
                mmovie.setImg(imgUrl);

                mmovie.setKid(kid);
                mmovie.setPid(pid);
                mmovie.setPlayPos(-1);

                if(AppMain.getTranslateOpen())
                {
                    TranslationEntry translationEntry;
                    translateQuery.setParameter(0, curTitle);
                    translateQuery.setParameter(1, dstLang);
                    translationEntry = (TranslationEntry) translateQuery.unique();
                    // A cached translation is applied at once, and the title is not queued.
                    if(translationEntry != null)
                    {
                        mmovie.setTitle(translationEntry.dstText);
                    }else {
                        boolean needTranslation = false;
                        if(LanguageChecker.isDefSrcLang(curTitle))
                        {
                            needTranslation = true;
                            curChineseSb.append(curTitle);
                            curChineseSb.append('\n');
                        }else if(LanguageChecker.isTranslatable(curTitle))
                        {
                            needTranslation = true;
                            curAsianSb.append(curTitle);
                            curAsianSb.append('\n');
                        }

                        // Titles that fail both LanguageChecker checks stay as they are and get no
                        // index entry.
                        if(needTranslation)
                        {
                            // Records, in queue order, the index this movie gets in movies for each
                            // title sent for translation. The results loop uses it to reach them.
                            nex_idx = normalListIndex + 1;
                            normalSrcListIndexs.put(normalListIndex, movies.size());
                            normalListIndex = nex_idx;
                        }
                    }
                }

                movies.add(mmovie);
                MLog.d("c", mmovie.toString());

            } catch(Exception e2)
            {
                continue;
            }
        }

        // Translation and saving run only when the response listed at least one entry.
        if((m_size > 0))
        {
            int index;
            if(AppMain.getTranslateOpen())
            {
                // The open builders are flushed here, because the loop moves a builder to its list
                // only when the next title finds it full.
                if(chineseStringBuilder.length() > 0)
                    chineseTitleStringBuffers.add(chineseStringBuilder);
                if(asianStringBuilder.length() > 0)
                    asianTitleStringBuffers.add(asianStringBuilder);
                // normalListIndex counts the queued titles, so zero means no request is made.
                if(normalListIndex > 0)
                {
                    String defSrcLang = context.getString(R.string.google_translation_def_src_lang);
                    SimpleArrayMap translationMap = new ArrayMap<String, String>();
                    TranslationService translationService = TranslationService.getInstance();
                    int listLength = chineseTitleStringBuffers.size();
                    for (index = 0; index < listLength; ++index)
                    {
                        Map<String, String> tempMap = translationService.translate(chineseTitleStringBuffers.get(index).toString(), defSrcLang, dstLang, "\n");
                        if(tempMap != null)
                            translationMap.putAll((SimpleArrayMap) tempMap);
                    }
                    listLength = asianTitleStringBuffers.size();
                    for (index = 0; index < listLength; ++index)
                    {
                        // The second group is sent with an empty source language; all results
                        // merge into one map keyed by source title.
                        Map<String, String> tempMap = translationService.translate(asianTitleStringBuffers.get(index).toString(), "", dstLang, "\n");
                        if(tempMap != null)
                            translationMap.putAll((SimpleArrayMap) tempMap);
                    }

                    final ArrayList<VODMovie> movies = this.movies;
                    VODMovie tmovie;
                    String targetString;
                    for (index = 0; index < normalListIndex; ++index)
                    {
                        // Queued movies still hold their original title, which is the key to their
                        // result; a missing or empty result leaves the title unchanged.
                        tmovie = movies.get(normalSrcListIndexs.get(index));
                        if (!TextUtils.isEmpty(targetString = (String) translationMap.getOrDefault(tmovie.getTitle(), null)))
                            tmovie.setTitle(targetString);
                    }
                }
            }

            // 保存到数据库
            final ArrayList<VODMovie> savedMovies = this.movies;
            try
            {
                // The whole list is inserted in one transaction first. If that throws, each movie
                // is inserted on its own and rows that fail again are skipped, so the rest can
                // still be stored.
                vodcache.dataDb.daoSession.getVODMovieDao().insertInTx(savedMovies);
            } catch (Exception e)
            {
                e.printStackTrace();
                // 批量插入失败时逐条插入
                int movieNum = savedMovies.size();
                VODMovie failedMovie;
                for (index = 0; index < movieNum; ++index)
                {
                    failedMovie = savedMovies.get(index);
                    MLog.d("a", "insertVodMovies " + failedMovie);
                    try
                    {
                        vodcache.dataDb.daoSession.getVODMovieDao().insert(failedMovie);
                    } catch (Exception e1)
                    {
                    }
                }
            }
            vodcache.detachDataMovies();
            vodcache.detachDataMovies();
        }
    }

    /**
     * Clears both fields; parseMovies uses jsonParser, so it must not be called after release.
     */
    public final void release()
    {
        jsonParser = null;
        movies = null;
    }
}
