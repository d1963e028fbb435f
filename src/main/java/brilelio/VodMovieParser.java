/*
 * Parses one page of a category's movie list and stores the movies through the VODMovie DAO. When
 * the server's totalCount differs from the stored count, it first recomputes the category's paging
 * fields and writes the kind back. Titles that miss the translation table are split by
 * LanguageChecker into Chinese and English batches of about 1500 characters each. needTranslates
 * remembers which movie each miss belongs to, so the merged translations can be written back to
 * the right titles. Callers read the movies and pageChanged fields after parseMovies returns, and
 * parseTotalCount reads only the count from a similar response.
 */
package brilelio;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.android.skytv.mobile.R;
import com.bumptech.glide.g_2;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.googletranslationer.db.datas.TranslationEntry;
import com.rendara.utils.MLog;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;

import java.util.ArrayList;
import java.util.Map;

import app.vod.cache.VodDataManager;
import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;
import database.DatabaseHolder;
import dbquery.TranslationQuery;
import helper.ContextHelper;
import app.dns.LanguageChecker;
import translate.TranslationService;

public final class VodMovieParser {
    public JsonParser jp = new JsonParser();
    /**
     * Reset to null at the start of each parseMovies call and left null on its early returns;
     * otherwise it holds the parsed movies in list order with translated titles applied.
     */
    public ArrayList<VODMovie> movies;
    /**
     * Set to true only when a shrinking totalCount moved the category's cache page index back to
     * its new last page during this call.
     */
    public boolean pageChanged;

    /**
     * When m is true, the paging fields of k are recomputed and reset to cache page 1 even if the
     * count is unchanged.
     */
    public final void parseMovies(Context c, String ms, VODKind k, boolean m) {
        movies = null;
        pageChanged = false;

        if (TextUtils.isEmpty(ms) == true) {
            return;
        }

        JsonElement je = jp.parse(ms);
        JsonObject root = je.getAsJsonObject();
        if (root == null) {
            return;
        }

        VodDataManager vm = VodDataManager.getInstance();
        JsonObject data = g_2.q(root, "data");
        JsonArray jarr = (data == null ? null : g_2.m(data, "list"));
        int total_num = jarr == null ? 0 : jarr.size();
        MLog.d("c", String.format("VODMovieParser parse %d movies", total_num));

        int total_movie_count = g_2.o(data, "totalCount", 0);
        int old_movie_count = k.getTotalMovieNum();
        final int comm_page_size = 144;
        final int special_page_size = 96;
        int page_size = comm_page_size;
        int uiPageSize = 12;

        // Kind -1 uses cache pages of 96 and UI pages of 8 instead of 144 and 12.
        if (k.getKid() == -1) {
            page_size = special_page_size;
            uiPageSize = 8;
        }

        if ((old_movie_count != total_movie_count) || m) { // 元数据发化了。
            // Both page counts round up. For example, 300 movies give 3 cache pages of 144 with
            // cachePageMod 12, and 25 UI pages of 12.
            int tatal_page = total_movie_count / page_size;
            tatal_page = (total_movie_count % page_size == 0 ? tatal_page : tatal_page + 1);
            int uiTatalPage = total_movie_count / uiPageSize;
            uiTatalPage = (total_movie_count % uiPageSize == 0 ? uiTatalPage : uiTatalPage + 1);

            if (total_movie_count == 0 || m) {
                k.setUiPageIndex(-1);
                k.setCachePageIndex(1);
            } else if (total_movie_count < old_movie_count ) {
                if (k.getCachePageIndex() >= tatal_page) {
                    int _tmp = uiTatalPage;
                    k.setUiPageIndex(_tmp > 1 ? (_tmp - 1) : -1);
                    k.setCachePageIndex(tatal_page);
                    pageChanged = true;
                }
            }

            k.setCachePageMod(total_movie_count % page_size);
            k.setCachePageTotalNum(tatal_page);
            k.setUiPageTotalNum(uiTatalPage);
            k.setTotalMovieNum(total_movie_count);
            vm.updateKind(k);
            vm.detachKinds();
        }

        int kid = k.getKid();
        int pid = k.getPid();
        ArrayList<StringBuilder> movie_titles = new ArrayList<>(0);
        StringBuilder sb = new StringBuilder();
        ArrayList<StringBuilder> movie_titles2 = new ArrayList<>(0);
        StringBuilder sb2 = new StringBuilder();
        TranslationQuery query = DatabaseHolder.getInstance().getTranslationQuery();
        String def_google_dst_lang = ContextHelper.getDstLanguage(c);

        movies = new ArrayList<>(total_num);
        SparseIntArray needTranslates = new SparseIntArray();
        int needTranIndex = 0;

        String _host = c.getString(R.string.cr_vod_host);
        for (int i = 0; i < total_num; i++) {
            try {
                // A batch is closed before the next title once it has reached 1500 characters, so
                // each batch ends with the title that crossed the limit.
                if (sb.length() >= 1500) {
                    movie_titles.add(sb);
                    sb = new StringBuilder();
                }
            } catch (Exception e) {
                continue;
            }

            try {
                if (sb2.length() >= 1500) {
                    movie_titles2.add(sb2);
                    sb2 = new StringBuilder();
                }
            } catch (Exception e) {
                continue;
            }

            // A failure while reading one entry skips that movie, and the loop continues with the
            // next one.
            try {
                JsonObject movie = (JsonObject) jarr.get(i);
                VODMovie m0 = new VODMovie();
                String title = g_2.s(movie, "title");

                m0.setTitle(title);
                m0.setMid(g_2.o(movie, "id", 0));
                String img = g_2.s(movie, "img");
                // Relative image paths get the cr_vod_host resource as a prefix; values already
                // starting with "http" are kept as they are.
                if (TextUtils.isEmpty(img) == false && img.startsWith("http") == false) {
                    img = String.format("%s%s", _host, img);
                }
                m0.setImg(img);
                m0.setKid(kid);
                m0.setPid(pid);
                m0.setPlayPos(-1);

                TranslationEntry te;

                // query title.
                query.setParameter(0, title);
                query.setParameter(1, def_google_dst_lang);
                te = (TranslationEntry) query.unique();
                // A missed title that LanguageChecker finds neither Chinese nor English is not
                // queued and keeps its source text.
                if (te == null) {
                    boolean isZh = LanguageChecker.isChinese(title);
                    if (isZh == true) {
                        sb.append(title).append("\n");
                        // needTranslates maps the running miss count to the movie's position in
                        // movies, so results can be written back after the batches return.
                        needTranslates.put(needTranIndex++, movies.size());
                    } else {
                        boolean isEn = LanguageChecker.isEnglish(title);
                        if (isEn == true) {
                            sb2.append(title).append("\n");
                            needTranslates.put(needTranIndex++, movies.size());
                        }
                    }
                } else {
                    title = te.translatedText;
                    m0.setTitle(title);
                }

                movies.add(m0);
                MLog.d("c", m0.toString());
            } catch (Exception e) {}
        }

        // Any builder still holding titles is flushed as the final batch of its language.
        if (total_num > 0) {
            if (sb.length() > 0) {
                movie_titles.add(sb);
            }

            if (sb2.length() > 0) {
                movie_titles2.add(sb2);
            }

            if (needTranIndex > 0) {
                String def_google_src_lang = c.getString(R.string.google_translation_def_src_lang);
                SimpleArrayMap tm = new ArrayMap<>();

                TranslationService ts = TranslationService.getInstance();
                int by_mt = movie_titles.size();
                for (int i = 0; i < by_mt; i++) {
                    String parts = movie_titles.get(i).toString();
                    // Each batch is a single request: Chinese batches use the default
                    // source-language resource and English batches an empty source language. All
                    // results merge into tm, keyed by original title.
                    Map<String, String> tmp = ts.translate(parts, def_google_src_lang, def_google_dst_lang, "\n");
                    if (tmp != null) {
                        tm.putAll((SimpleArrayMap) tmp);
                    }
                }

                int by_mt2 = movie_titles2.size();
                for (int i = 0; i < by_mt2; i++) {
                    String parts = movie_titles2.get(i).toString();
                    Map<String, String> tmp = ts.translate(parts, "", def_google_dst_lang, "\n");
                    if (tmp != null) {
                        tm.putAll((SimpleArrayMap) tmp);
                    }
                }

                String clue;

                // needTranslates.get(i) gives the index in movies recorded when the i-th miss was
                // queued; a title that is absent from tm or mapped to an empty value stays
                // untranslated.
                for (int i = 0; i < needTranIndex; i++) {
                    VODMovie movie = movies.get(needTranslates.get(i));
                    clue = movie.getTitle();
                    clue = (String) tm.getOrDefault(clue, null);
                    if (!TextUtils.isEmpty(clue)) {
                        movie.setTitle(clue);
                    }
                }
            }

            ArrayList<VODMovie> movies_mined = movies;
            try {
                // The transactional insert is tried first. If it throws, each movie is inserted on
                // its own and individual failures are ignored, so one bad row does not drop the
                // others.
                vm.dataDb.daoSession.getVODMovieDao().insertInTx(movies_mined);
            } catch (Exception e) {
                e.printStackTrace();
                // Batch insert failed, insert the movies one by one.
                int _size = movies_mined.size();
                for (int i = 0; i < _size; i++) {
                    VODMovie movie = movies_mined.get(i);
                    MLog.d("a", "insertVodMovies " + movie);
                    try {
                        vm.dataDb.daoSession.getVODMovieDao().insert(movie);
                    } catch (Exception e1) {}
                }
            }
            vm.detachDataMovies();
            vm.detachDataMovies();
        }
    }

    /**
     * Returns 0 for an empty string or a null root; otherwise it returns what g_2.o yields for
     * "totalCount" under "data", with 0 as its last argument.
     */
    public final int parseTotalCount(String count) {
        if (TextUtils.isEmpty(count) == true) {
            return 0;
        }

        JsonElement je = jp.parse(count);
        JsonObject root = je.getAsJsonObject();
        if (root == null) {
            return 0;
        }

        JsonObject data = g_2.q(root, "data");
        return g_2.o(data, "totalCount", 0);
    }
}
