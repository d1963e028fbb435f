/*
 * Parses the category list from a VOD response into VODKind rows, settles a display name for each,
 * and saves the rows through VodCache. A name may carry two language variants separated by "/".
 * With translation off, the default locale picks one variant. With translation on, names are
 * looked up in the local translation table, and misses are queued into two newline-separated
 * batches according to LanguageChecker's classification. After the loop the batches are
 * translated, the results rename matching kinds, and the list is saved and then detached from the
 * cache.
 */
package dalsalix;

import android.content.Context;
import android.text.TextUtils;

import com.android.skytv.mobile.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.googletranslationer.db.datas.TranslationEntry;
import com.rendara.utils.JsonHelper;
import com.rendara.utils.MLog;
import com.models.vod.datas.VODKind;
import com.utils.AppMain;

import java.util.ArrayList;
import java.util.Locale;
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
 * VOD 分类解析
 */
public final class VodKindParser
{
    /**
     * The parser created here is not kept; parseKinds uses the static JsonParser.parseString
     * instead.
     */
    public VodKindParser()
    {
        new JsonParser();
    }

    /**
     * Returns without saving when the response is empty or yields no kinds. A root that is not a
     * JSON object makes getAsJsonObject throw to the caller.
     */
    public final void parseKinds(Context context, String response)
    {
        if(TextUtils.isEmpty(response))
            return;
        
        JsonObject jObject = JsonParser.parseString(response).getAsJsonObject();
        if(jObject == null)
            return;

        int index;
        final JsonArray jArray;

        final StringBuilder untranslatedAsian = new StringBuilder();
        final StringBuilder untranslatedMain = new StringBuilder();
        String recommendString = context.getResources().getString(R.string.kind_hot);
        TranslationQuery translateQuery = DatabaseHolder.getInstance().getTranslationQuery();
        String dstLang = ContextHelper.getDstLang(context);
        // True when the target language differs from the default target language. In that case
        // two-part names also go through the translation lookup.
        boolean needTranslationRecommend = false;

        MLog.d("b", "dstLang="+dstLang);
        if(AppMain.getTranslateOpen())
        {
            // When the target is the default target language but neither Chinese variant, and the
            // table has no entry for the kind_hot string, the separate kind_hot_use_translation
            // string is queued into the main batch.
            needTranslationRecommend = !dstLang.equals(context.getString(R.string.google_translation_def_dst_lang));
            if (!needTranslationRecommend)
            {
                if(!dstLang.equals(context.getString(R.string.google_translation_def_simplified_chinese_lang))
                    &&
                    !dstLang.equals(context.getString(R.string.google_translation_def_traditional_chinese_lang)))
                {
                    if(null == translateQuery.setParameter(0, recommendString).setParameter(1, dstLang).unique())
                    {
                        untranslatedMain.append(context.getString(R.string.kind_hot_use_translation));
                        untranslatedMain.append('\n');
                    }
                }
            }
        }

        JsonObject data = JsonHelper.getAsObject(jObject, "data");
        if(null == data)
            jArray = null;
        else
            jArray = JsonHelper.getAsArray(data, "category");

        final ArrayList<VODKind> kindList = new ArrayList<VODKind>();
        // A missing data object or category array gives zero kinds, and then nothing is saved.
        int m_size = null == jArray ? 0 : jArray.size();

        JsonObject mjObject;
        VODKind mvodKind;
        String mKindName;
        int mHotNum;
        String[] nameSpitArray;

        JsonElement jElement;
        int array_length, secondLanIndex;

        Locale defaultLocale = ContextHelper.getDefaultLocale();
        MLog.d("isCN", defaultLocale.toString());
        // A Chinese default locale picks the first "/" variant of a two-part name; any other
        // locale picks the second.
        boolean isCN = defaultLocale.getLanguage().contains("zh");
        for(int i = 0; i<m_size; ++i)
        {
            try
            {
                // Entries that are not JSON objects fail the cast and are skipped.
                jElement = jArray.get(i);
                mjObject = (JsonObject)jElement;
                mvodKind = new VODKind();
            }catch (Exception e2)
            {
                continue;
            }

            // Any exception from here up to the add drops this kind silently, and the loop goes on
            // with the next entry.
            try
            {
                mKindName = JsonHelper.getAsString(mjObject, "name");
                // A name of the form "A/B" splits into {A, B} with length 2; a name without "/"
                // gives length 1.
                nameSpitArray = mKindName.split("/");
                array_length = nameSpitArray.length;
                mHotNum = JsonHelper.getAsInt(mjObject, "have_hot");
                mvodKind.setPid(JsonHelper.getAsInt(mjObject, "pid"));
                mvodKind.setKid(JsonHelper.getAsInt(mjObject, "id"));
                mvodKind.setSort(JsonHelper.getAsInt(mjObject, "sort"));

                // Paging state starts empty, with -1 indices and zero counts; VodMovieParser fills
                // it in when a movie list for the kind is parsed.
                mvodKind.setUiPageIndex(-1);
                mvodKind.setCachePageMod(0);
                mvodKind.setCachePageIndex(-1);
                mvodKind.setCachePageTotalNum(0);
                mvodKind.setUiPageTotalNum(0);
                mvodKind.setTotalMovieNum(0);
                mvodKind.setHotNum(mHotNum);

                if(AppMain.getTranslateOpen())
                {
                    // Single-part names are always looked up; two-part names only when the target
                    // is not the default target language. Either way, only the first variant is
                    // used as the lookup text.
                    boolean query = array_length == 1 ? true : needTranslationRecommend;
                    if(query)
                    {
                        mKindName = nameSpitArray[0];
                        translateQuery.setParameter(0, mKindName);
                        translateQuery.setParameter(1, dstLang);
                        TranslationEntry te = (TranslationEntry) translateQuery.unique();
                        if (null == te)
                        {
                            // A miss goes to the main batch when LanguageChecker detects the
                            // default source language, to the second batch when the text is
                            // otherwise translatable, and stays untranslated when neither check
                            // passes.
                            if(LanguageChecker.isDefSrcLang(mKindName))
                            {
                                untranslatedMain.append(mKindName);
                                untranslatedMain.append('\n');
                            }else if(LanguageChecker.isTranslatable(mKindName))
                            {
                                untranslatedAsian.append(mKindName);
                                untranslatedAsian.append('\n');
                            }
                        } else
                        {
                            mKindName = te.dstText;
                        }
                    }else{
                        // Without a lookup, the locale picks the variant, exactly as in the
                        // translation-off branch.
                        if(array_length > 1)
                        {
                            mKindName = nameSpitArray[(isCN) ? 0 : 1];
                        }else{
                            mKindName = nameSpitArray[0];
                        }
                    }
                } else
                {
                    if(array_length > 1)
                    {
                        secondLanIndex = isCN ? 0 : 1;
                        mKindName = nameSpitArray[secondLanIndex];
                    }else{
                        mKindName = nameSpitArray[0];
                    }
                }

                // 名称含英語或English的分类显示为Netflix
                mvodKind.setName(mKindName);
                // The check reads the raw split parts, not the resolved name, so the override also
                // replaces a cached translation.
                if(array_length > 1)
                {
                    if(nameSpitArray[0].contains("英語") || nameSpitArray[1].contains("English"))
                        mvodKind.setName("Netflix");
                }

                if(array_length == 1)
                {
                    if(nameSpitArray[0].contains("English"))
                        mvodKind.setName("Netflix");
                }
                kindList.add(mvodKind);

                if(mHotNum <= 0)
                    MLog.d("b", mvodKind.toString());
            } catch (Exception e)
            {

            }
        }

        int numOfKind = kindList.size();
        if(numOfKind > 0)
        {
            int untranslatedAsianNum = untranslatedAsian.length();
            int untranslatedMainNum = untranslatedMain.length();
            String defSrcLang = context.getString(R.string.google_translation_def_src_lang);
            // Both batch results are merged into one map keyed by source line; on a duplicate key,
            // the second batch's entry replaces the first.
            SimpleArrayMap translationMap = new ArrayMap<String, String>();
            TranslationService translationService = TranslationService.getInstance();

            if (untranslatedMainNum > 0)
            {
                Map<String, String> tempMap = translationService.translate(untranslatedMain.toString(), defSrcLang, dstLang, "\n");
                if(tempMap != null)
                    translationMap.putAll((SimpleArrayMap) tempMap);
            }
            if (untranslatedAsianNum > 0)
            {
                // The second batch is sent with an empty source language instead of the default
                // one.
                Map<String, String> tempMap = translationService.translate(untranslatedAsian.toString(), "", dstLang, "\n");
                if(tempMap != null)
                    translationMap.putAll((SimpleArrayMap) tempMap);
            }

            if(!translationMap.isEmpty())
            {
                String targetString;
                VODKind tKind;
                for(index = 0; index < numOfKind; ++index)
                {
                    tKind = kindList.get(index);
                    // A kind is renamed only when its current name, still the untranslated lookup
                    // text, is a key with a non-empty result.
                    if(!TextUtils.isEmpty(targetString = (String) translationMap.getOrDefault(tKind.getName(), null)))
                        tKind.setName(targetString);
                }
            }

            // 保存到数据库
            final VodCache vodcache = VodCache.getInstance();
            // Reached only when at least one kind was built; the rows are saved whether or not any
            // translation happened.
            vodcache.saveKinds(kindList);
            vodcache.detachKinds();
        }
    }
}
