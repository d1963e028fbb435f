/*
 * Builds the VOD category list from the "category" array of a JSON response and stores it through
 * the VODKind DAO. A synthetic "all" entry always comes first, and names containing the xj string
 * are skipped. Each remaining name is either split on "/" to pick a regional segment or looked up
 * in the translation table. Table misses are batched into a Chinese request and an English
 * request, and the merged results rename the entries before the whole list is inserted.
 */
package brilelio;

import android.content.Context;
import android.text.TextUtils;

import com.android.skytv.mobile.R;
import com.bumptech.glide.g_2;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.googletranslationer.db.datas.TranslationEntry;
import com.rendara.utils.MLog;
import com.models.vod.datas.VODKind;

import java.util.ArrayList;
import java.util.Map;

import app.vod.cache.VodDataManager;
import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;
import database.DatabaseHolder;
import dbquery.TranslationQuery;
import helper.ContextHelper;
import app.dns.LanguageChecker;
import region.RegionChecker;
import translate.TranslationService;

public final class VodKindParser {
    public JsonParser jp = new JsonParser();

    /**
     * An empty string returns at once; a missing "data" or "category" still stores the "all" entry
     * on its own.
     */
    public final void parseKinds(Context c, String kinds) {
        if (TextUtils.isEmpty(kinds) == true) {
            return;
        }

        JsonElement je = jp.parse(kinds);
        JsonObject root = je.getAsJsonObject();
        if (root == null) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();

        c.getResources().getString(R.string.kind_hot);
        String _other = c.getResources().getString(R.string.xj);
        TranslationQuery query = DatabaseHolder.getInstance().getTranslationQuery();
        String def_google_dst_lang = ContextHelper.getDstLanguage(c);

        MLog.d("b", "dstLang="+def_google_dst_lang);

        // isSysLang is true only when the destination language equals the default
        // destination-language resource; any other language sends every name down the table-lookup
        // path.
        boolean isSysLang = true;

        if (def_google_dst_lang.equals(c.getString(R.string.google_translation_def_dst_lang)) == false) {
            isSysLang = false;
        }

        JsonObject data = g_2.q(root, "data");
        JsonArray jarr = (data == null ? null : g_2.m(data, "category"));
        boolean isCN = RegionChecker.isCN(c);
        MLog.d("b", String.format("VODKindParser isCN=%b", isCN));

        ArrayList<VODKind> kinds_mined = new ArrayList<>();
        // The "all" entry uses pid 0 and kid -5, with the same page fields that each parsed kind
        // gets: page indexes -1 and counts 0.
        VODKind all = new VODKind();
        all.setPid(0);
        all.setKid(-5);
        all.setName(c.getString(R.string.all));
        all.setUiPageIndex(-1);
        all.setCachePageMod(0);
        all.setCachePageIndex(-1);
        all.setCachePageTotalNum(0);
        all.setUiPageTotalNum(0);
        all.setTotalMovieNum(0);
        kinds_mined.add(all);

        int len = jarr == null ? 0 : jarr.size();
        for (int i = 0; i < len; i++) {
            String name;

            // The try covers a single array entry, so an exception drops that kind and the loop
            // moves on to the next one.
            try {
                JsonObject obj = (JsonObject) jarr.get(i);
                VODKind k = new VODKind();
                name = g_2.s(obj, "name");

                if (name.contains(_other) == true) {
                    continue;
                }

                String[] arr = name.split("/");
                int total_parts = arr.length;

                k.setPid(g_2.o(obj, "pid", -5));
                k.setKid(g_2.o(obj, "id", 0));
                k.setUiPageIndex(-1);
                k.setCachePageMod(0);
                k.setCachePageIndex(-1);
                k.setCachePageTotalNum(0);
                k.setUiPageTotalNum(0);
                k.setTotalMovieNum(0);

                // The first segment is looked up in the table. A miss is queued in sb if
                // LanguageChecker finds Chinese or in sb2 if it finds English; otherwise the name
                // stays unchanged.
                if (total_parts == 1 || isSysLang == false) { // 不需要分割字符串，需要翻译
                    name = arr[0];

                    TranslationEntry te;

                    // query name.
                    query.setParameter(0, name);
                    query.setParameter(1, def_google_dst_lang);
                    te = (TranslationEntry) query.unique();
                    if (te == null) {
                        boolean isZh = LanguageChecker.isChinese(name);
                        if (isZh == true) {
                            sb.append(name).append("\n");
                        } else {
                            boolean isEn = LanguageChecker.isEnglish(name);
                            if (isEn == true) {
                                sb2.append(name).append("\n");
                            }
                        }
                    } else {
                        name = te.translatedText;
                    }
                } else {
                    // With the default language, the region picks the segment: "A/B" becomes "A"
                    // when RegionChecker reports CN and "B" otherwise.
                    if (total_parts > 1) {
                        name = arr[isCN ? 0 : 1];
                    }else {
                        name = arr[0];
                    }
                }

                k.setName(name);
                kinds_mined.add(k);

                MLog.d("b", k.toString());
            } catch (Exception e) {}
        }

        int kind_total = kinds_mined.size();
        if (kind_total > 0) {
            int s = sb.length();
            int s2 = sb2.length();
            String def_google_src_lang = c.getString(R.string.google_translation_def_src_lang);
            SimpleArrayMap tm = new ArrayMap<>();

            TranslationService ts = TranslationService.getInstance();
            if (s > 0) {
                String parts = sb.toString();
                // Chinese misses use the default source-language resource, while English misses
                // pass an empty source language; both results merge into tm, with later keys
                // overwriting earlier ones.
                Map<String, String> tmp = ts.translate(parts, def_google_src_lang, def_google_dst_lang, "\n");
                if (tmp != null) {
                    tm.putAll((SimpleArrayMap) tmp);
                }
            }

            if (s2 > 0) {
                String parts = sb2.toString();
                Map<String, String> tmp = ts.translate(parts, "", def_google_dst_lang, "\n");
                if (tmp != null) {
                    tm.putAll((SimpleArrayMap) tmp);
                }
            }

            // Every entry, "all" included, is renamed when tm holds a non-empty value for its
            // current name.
            if (tm.isEmpty() == false) { // 翻译结果不为空，则重新翻译记录。
                for (int i = 0; i < kind_total; i++) {
                    VODKind k = kinds_mined.get(i);
                    String clue = k.getName();
                    String _clue;

                    _clue = (String) tm.getOrDefault(clue, null);
                    if (TextUtils.isEmpty(_clue) == false) {
                        k.setName(_clue);
                    }
                }
            }

            VodDataManager m = VodDataManager.getInstance();

            // All kinds are inserted in one transaction before detachKinds runs on the manager.
            m.dataDb.daoSession.getVODKindDao().insertInTx(kinds_mined);
            m.detachKinds();
        }
    }
}
