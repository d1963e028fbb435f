/*
 * Turns one movie's detail JSON into a VODMovieDetail and a list of VODMovieUrl rows, then stores
 * both through the VodDataManager DAO session. Title, area, language, director, actor and content
 * are first looked up in the local translation table for the context's destination language. The
 * first five fields that miss go to TranslationService in one newline-joined request, and content
 * that misses goes in a request of its own. The play URLs come from the "url" value or, when it is
 * empty, from the "vurl" array, and are labelled in pages of 40.
 */
package brilelio;

import android.content.Context;
import android.text.TextUtils;

import androidx.activity.b_2;

import com.android.skytv.mobile.R;
import com.bumptech.glide.g_2;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.googletranslationer.db.datas.TranslationEntry;
import com.rendara.utils.MLog;
import com.models.vod.datas.VODMovie;
import com.models.vod.datas.VODMovieDetail;
import com.models.vod.datas.VODMovieUrl;

import java.util.ArrayList;
import java.util.Map;

import app.vod.cache.VodDataManager;
import androidx.collection.SimpleArrayMap;
import database.DatabaseHolder;
import dbquery.TranslationQuery;
import helper.ContextHelper;
import app.dns.LanguageChecker;
import translate.TranslationService;

/**
 * TVOD 점보구조 분석기.
 */
public final class VodDetailParser {
    public JsonParser jp = new JsonParser();

    /**
     * Returns without storing anything when detail is empty or when the "data" or "detail" object
     * is missing; vodMovie only supplies the mid that ties each stored URL to its movie.
     */
    public final void parseDetail(Context c, VODMovie vodMovie, String detail) {
        if (TextUtils.isEmpty(detail) == true) {
            return;
        }

        JsonElement je = jp.parse(detail);
        JsonObject root = je.getAsJsonObject();
        if (root == null) {
            return;
        }

        VODMovieDetail d = new VODMovieDetail();

        JsonObject data = g_2.q(root, "data");
        if (data == null) {
            return;
        }

        JsonObject sub = g_2.q(data, "detail");
        if (sub == null) {
            return;
        }

        TranslationQuery query;
        VodDataManager dataManager = VodDataManager.getInstance();
        // One query object serves every lookup below, so both of its parameters are set again
        // before each lookup.
        query = DatabaseHolder.getInstance().getTranslationQuery();

        String def_google_dst_lang = ContextHelper.getDstLanguage(c);
        // sb collects each short field that missed the table, one per line, so that one request
        // can cover all of them; content is never added to it.
        StringBuilder sb = new StringBuilder();

        String title = g_2.s(sub, "title");
        String language = g_2.s(sub, "language");
        String area = g_2.s(sub, "area");
        String dir = g_2.s(sub, "director");
        String content = g_2.s(sub, "content");
        String actor = g_2.s(sub, "actor");

        // Area, language, director and actor all share isTranslaOthers, so a miss in any one of
        // them is enough to trigger the batch request.
        boolean isTranslaTitle = true;
        boolean isTranslaOthers = true;
        boolean isTranslaContent = true;

        // query title.
        query.setParameter(0, title);
        // Parameter 0 is the source text and parameter 1 the destination language; a null result
        // counts as a miss.
        query.setParameter(1, def_google_dst_lang);
        TranslationEntry te = (TranslationEntry) query.unique();
        if (te == null) {
            sb.append(title).append("\n");
            // On a miss the variable keeps the original text, which is the key it is read back
            // under from the translation map.
            isTranslaTitle = false;
        } else {
            title = te.translatedText;
        }

        // query area.
        te = (TranslationEntry) b_2.d(query, 0, area, 1, def_google_dst_lang);
        if (te == null) {
            sb.append(area).append("\n");
            isTranslaOthers = false;
        } else {
            area = te.translatedText;
        }

        // query language.
        te = (TranslationEntry) b_2.d(query, 0, language, 1, def_google_dst_lang);
        if (te == null) {
            sb.append(language).append("\n");
            isTranslaOthers = false;
        } else {
            language = te.translatedText;
        }

        // query director.
        te = (TranslationEntry) b_2.d(query, 0, dir, 1, def_google_dst_lang);
        if (te == null) {
            sb.append(dir).append("\n");
            isTranslaOthers = false;
        } else {
            dir = te.translatedText;
        }

        // query actor.
        te = (TranslationEntry) b_2.d(query, 0, actor, 1, def_google_dst_lang);
        if (te == null) {
            sb.append(actor).append("\n");
            isTranslaOthers = false;
        } else {
            actor = te.translatedText;
        }

        te = (TranslationEntry) b_2.d(query, 0, content, 1, def_google_dst_lang);
        if (te == null) {
            // A content miss only clears the flag; the text is translated later by its own request
            // with no separator.
            isTranslaContent = false;
        } else {
            content = te.translatedText;
        }

        d.setTitle(title);
        d.setArea(area);
        d.setLanguage(language);
        d.setYear(g_2.s(sub, "year"));
        d.setDirector(dir);
        d.setActor(actor);
        d.setContent(content);
        d.setImgUrl(g_2.s(sub, "img"));

        int duration = g_2.o(sub, "long", 0);
        // The integer stored under "long" is rendered through the detail_duration_fmt string
        // resource.
        d.setDuration(c.getString(R.string.detail_duration_fmt, duration));

        int total_movie_to_play = 0;
        ArrayList<VODMovieUrl> vurls = new ArrayList<>();
        String url = g_2.s(sub, "url");
        // With an empty "url", each "vurl" element becomes one URL whose index is its array
        // position; a missing array gives zero URLs.
        if (TextUtils.isEmpty(url) == true) {
            JsonArray jarr = g_2.m(sub, "vurl");
            total_movie_to_play = jarr == null ? 0 : jarr.size();
            d.setPlayUrlNum(total_movie_to_play);
            for (int i = 0; i < total_movie_to_play; i++) {
                JsonObject _tmp = jarr.get(i).getAsJsonObject();
                VODMovieUrl vu = new VODMovieUrl();
                vu.setUrl(g_2.s(_tmp, "url"));
                vu.setUrlIndex(i);
                vu.setMid(vodMovie.getMid());
                vurls.add(vu);

                MLog.d("a", vu.toString());
            }
        } else {
            total_movie_to_play = 1;
            d.setPlayUrlNum(total_movie_to_play);
            VODMovieUrl vu0 = new VODMovieUrl();
            vu0.setUrl(url);
            vu0.setUrlIndex(0);
            vu0.setMid(vodMovie.getMid());
            vurls.add(vu0);

            MLog.d("a", vu0.toString());
        }

        ArrayList<String> pageTitles = new ArrayList<>();
        int pageSize = 40;
        // fp counts full pages of 40 and tp adds one page for any remainder. For example, 95 URLs
        // give "1-40", "41-80" and "81-95", 80 URLs give only the first two labels, and zero URLs
        // give none.
        int fp = d.getPlayUrlNum() / pageSize;
        int tp = (d.getPlayUrlNum() % pageSize) == 0 ? fp : fp + 1;

        for (int i = 0; i < fp; i++) {
            int e = (i + 1) * pageSize;
            int s = i * pageSize + 1;
            if (e > d.getPlayUrlNum()) {
                e = d.getPlayUrlNum();
            }
            pageTitles.add(String.format("%d-%d", s, e));
        }

        // Runs at most once, adding the label for the trailing partial page with its end clamped
        // to the URL count.
        for (int i = 0; i < tp - fp; i++) {
            int e = (fp + 1) * pageSize;
            int s = fp * pageSize + 1;
            if (e > d.getPlayUrlNum()) {
                e = d.getPlayUrlNum();
            }
            pageTitles.add(String.format("%d-%d", s, e));
        }

        String def_google_src_lang = c.getString(R.string.google_translation_def_src_lang);
        String def_google_tgt_lang = c.getString(R.string.google_translation_def_dst_lang);

        TranslationService ts = TranslationService.getInstance();
        // The source language is the default source-language resource when LanguageChecker finds
        // Chinese, otherwise the default destination-language resource. Each field is read back by
        // its current value, which after a miss is still the original line, and empty results keep
        // what d already holds.
        if (isTranslaTitle == false || isTranslaOthers == false) {
            String parts = sb.toString();
            if (sb.length() > 0) {
                boolean isZh = LanguageChecker.isChinese(parts);
                String src_lang = (isZh == true ? def_google_src_lang : def_google_tgt_lang);
                Map<String, String> map = ts.translate(parts, src_lang, def_google_dst_lang, "\n");
                if (map != null) {
                    SimpleArrayMap tm = (SimpleArrayMap) map;
                    String _title, _actor, _lang, _area, _dir;

                    _title = (String) tm.getOrDefault(title, null);
                    if (TextUtils.isEmpty(_title) == false) {
                        d.setTitle(_title);
                    }
                    _actor = (String) tm.getOrDefault(actor, null);
                    if (TextUtils.isEmpty(_actor) == false) {
                        d.setActor(_actor);
                    }
                    _lang = (String) tm.getOrDefault(language, null);
                    if (TextUtils.isEmpty(_lang) == false) {
                        d.setLanguage(_lang);
                    }
                    _area = (String) tm.getOrDefault(area, null);
                    if (TextUtils.isEmpty(_area) == false) {
                        d.setArea(_area);
                    }
                    _dir = (String) tm.getOrDefault(dir, null);
                    if (TextUtils.isEmpty(_dir) == false) {
                        d.setDirector(_dir);
                    }
                }
            }
        }

        // Content goes out alone, and its translation is read back under the single-line key
        // string resource rather than under the original text.
        if (isTranslaContent == false) {
            if (TextUtils.isEmpty(content) == false) {
                String clue = content;
                boolean isZh = LanguageChecker.isChinese(clue);
                String src_lang = (isZh == false ? def_google_tgt_lang : def_google_src_lang);
                Map<String, String> map = ts.translate(content, src_lang, def_google_dst_lang, "");
                if (map != null) {
                    SimpleArrayMap tm = (SimpleArrayMap) map;
                    if (tm.isEmpty() == false) {
                        String _clue = c.getString(R.string.google_translation_single_line_key);
                        String _content = (String) tm.getOrDefault(_clue, null);
                        if (TextUtils.isEmpty(_content) == false) {
                            d.setContent(_content);
                        }
                    }
                }
            }
        }

        d.setPageTitles(pageTitles);

        // The detail row is inserted before its URLs; failures are not caught here and propagate
        // to the caller.
        dataManager.dataDb.daoSession.getVODMovieDetailDao().insert(d);
        dataManager.dataDb.daoSession.getVODMovieUrlDao().insertInTx(vurls);
    }
}
