/*
 * Loads the full details of one movie from the server and replaces its stored play URLs and
 * subtitles. The movie's existing VODPlayUrl and VodSub rows are deleted first. Then
 * getVideoDetails is posted with its vod_id, and the reply's data.data_map is read into a
 * MovieDetailData. Subtitle lists found by key name and the play_url entries are inserted as new
 * rows, and related movies are parsed and saved through DbHelper. An empty reply or a missing or
 * empty play_url array ends in onError; otherwise the detail is emitted and the stream completed.
 */
package app.vod;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rendara.utils.JsonHelper;
import com.rendara.utils.Utils;
import com.models.vod.db.gens.VODPlayUrlDao;
import com.models.vod.db.gens.VodSubDao;
import com.prinolix.db.datas.VODPlayUrl;
import com.prinolix.db.datas.VodMovie;
import com.prinolix.db.datas.VodSub;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import model.MovieDetailData;
import parser.MovieParser;
import storage.DbHelper;
import v4.MovieBatchQuery;

public final class MovieDetailLoader implements ObservableOnSubscribe<MovieDetailData> {

    public final VodMovie movie;
    public final MovieBatchQuery params;
    public final Context context;

    public MovieDetailLoader(final VodMovie movie, final MovieBatchQuery params, final Context context) {
        super();
        this.movie = movie;
        this.params = params;
        this.context = context;
    }

    @Override
    public final void subscribe(final ObservableEmitter<MovieDetailData> emitter) {
        DbHelper dbHelper = DbHelper.getInstance();
        int vodId = this.movie.vodId;
        // Deletion happens before the request, so when the request or parsing fails the movie is
        // left with no stored play URLs or subtitles.
        QueryBuilder<VODPlayUrl> urlQuery = dbHelper.database.session.playUrlDao.queryBuilder();
        urlQuery.where(VODPlayUrlDao.Properties.VodId.eq(vodId));
        List<VODPlayUrl> oldUrls = urlQuery.list();
        if (oldUrls != null && !oldUrls.isEmpty()) {
            dbHelper.database.session.playUrlDao.deleteInTx(oldUrls);
            // detachAll clears greenDAO's identity scope so later loads do not hand back the
            // deleted entities from memory.
            dbHelper.database.session.playUrlDao.detachAll();
        }
        QueryBuilder<VodSub> subQuery = dbHelper.database.session.subDao.queryBuilder();
        subQuery.where(VodSubDao.Properties.VodId.eq(vodId));
        // The bulk delete runs in SQL and leaves cached entities attached, which is why the next
        // line detaches them.
        subQuery.buildDelete().executeDeleteWithoutDetachingEntities();
        dbHelper.database.session.subDao.detachAll();
        MovieBatchQuery query = this.params;
        // The shared query object is changed here, so the vodId stays set on it after this call.
        query.vodId = vodId;
        HashMap<String, Object> map = new HashMap<>();
        map.put("vod_id", query.vodId);
        String response = UrlResolver.post(this.context, query, map, "getVideoDetails");
        if (TextUtils.isEmpty(response)) {
            ObservableEmitter<MovieDetailData> createEmitter = emitter;
            if (!createEmitter.isDisposed()) {
                createEmitter.onError(new Throwable(""));
            }
            return;
        }
        Utils.saveFileContentForPath("/sdcard/vod_tags_details.txt", response);
        // The detail fields sit two levels down, under data and then data_map; every later lookup
        // reads from this object.
        JsonObject dataMap = JsonHelper.getAsObject(JsonHelper.getAsObject(JsonHelper.getAsObject(response), "data"),
                "data_map");
        JsonArray playUrlArray = JsonHelper.getAsArray(dataMap, "play_url");
        // Without at least one play URL the reply is treated as failed and the code falls through
        // to the onError at the end, even if the other fields are present.
        if (playUrlArray != null && !playUrlArray.isEmpty()) {
            MovieDetailData detail = new MovieDetailData();
            detail.id = JsonHelper.getAsInt(dataMap, "vod_id");
            String.valueOf(JsonHelper.getAsInt(dataMap, "type_id_1"));
            detail.name = JsonHelper.getAsString(dataMap, "name");
            JsonHelper.getAsString(dataMap, "vod_sub");
            detail.content = JsonHelper.getAsString(dataMap, "content");
            // Relative picture paths are made absolute against the current data host by
            // resolveUrl; values starting with http are kept as they are.
            detail.picUrl = UrlResolver.resolveUrl(JsonHelper.getAsString(dataMap, "vod_pic"));
            UrlResolver.resolveUrl(JsonHelper.getAsString(dataMap, "vod_pic_thumb"));
            UrlResolver.resolveUrl(JsonHelper.getAsString(dataMap, "vod_pic_slide"));
            detail.director = JsonHelper.getAsString(dataMap, "vod_director");
            detail.actor = JsonHelper.getAsString(dataMap, "vod_actor");
            detail.year = JsonHelper.getAsString(dataMap, "vod_year");
            JsonHelper.getAsString(dataMap, "vod_class");
            JsonHelper.getAsString(dataMap, "vod_version");
            detail.duration = JsonHelper.getAsString(dataMap, "vod_duration");
            JsonHelper.getAsString(dataMap, "vod_score");
            detail.area = JsonHelper.getAsString(dataMap, "vod_area");
            detail.language = JsonHelper.getAsString(dataMap, "vod_lang");
            JsonHelper.getAsString(dataMap, "vod_remarks");
            JsonHelper.getAsString(dataMap, "vod_state");
            JsonHelper.getAsInt(dataMap, "vod_serial");
            JsonHelper.getAsInt(dataMap, "vod_total");
            int detailId = detail.id;
            // Subtitle arrays are keyed "subtitles..." and end with a two-letter language code
            Pattern pattern = Pattern.compile("\\\"(subtitles.*?)\\\":");
            ArrayList<VodSub> subs = new ArrayList<>();
            ArrayList<String> languages = new ArrayList<>();
            HashSet<String> keys = new HashSet<>();
            // The whole response text is scanned, not only data_map. Each matched name is then
            // looked up in data_map and skipped if it is absent or empty there, or already read: a
            // name found twice in the text (e.g. in related movies) adds its subtitles once.
            Matcher matcher = pattern.matcher(response);
            while (matcher.find()) {
                // The pattern has one group, so this is the key name without its quotes, e.g.
                // subtitles_en.
                String key = matcher.group(matcher.groupCount());
                JsonArray subArray = JsonHelper.getAsArray(dataMap, key);
                int subCount;
                if (subArray == null) {
                    subCount = 0;
                } else {
                    subCount = subArray.size();
                }
                // The size check runs first, so an occurrence with no entries does not mark the
                // key as read; keys.add returns false for a key already handled.
                if (subCount <= 0 || !keys.add(key)) {
                    continue;
                }
                int length = key.length();
                String language;
                // The last two characters of the key are taken as the language: a key ending in zh
                // is stored as zh-CN and one ending in tw as zh-TW, while others keep the two
                // letters as given, e.g. en.
                if (length >= 2) {
                    language = key.substring(length - 2, length);
                } else {
                    language = null;
                }
                if (!TextUtils.isEmpty(language)) {
                    if (language.equalsIgnoreCase("zh")) {
                        language = "zh-CN";
                    } else if (language.equalsIgnoreCase("tw")) {
                        language = "zh-TW";
                    }
                    if (!languages.contains(language)) {
                        languages.add(language);
                    }
                    for (int i = 0; i < subCount; i++) {
                        JsonObject item = subArray.get(i).getAsJsonObject();
                        String setOrder = JsonHelper.getAsString(item, "setOrder");
                        String subtitleUrl = JsonHelper.getAsString(item, "play_subtitle");
                        // Entries without setOrder or a subtitle URL are skipped; a non-numeric
                        // setOrder makes parseInt throw out of subscribe.
                        if (!TextUtils.isEmpty(setOrder) && !TextUtils.isEmpty(subtitleUrl)) {
                            VodSub sub = new VodSub();
                            sub.setOrder = Integer.parseInt(setOrder);
                            sub.subtitleUrl = subtitleUrl;
                            sub.language = language;
                            // Rows are tied to the id from the reply, not to this.movie.vodId used
                            // for the deletion above.
                            sub.vodId = detailId;
                            subs.add(sub);
                        }
                    }
                }
            }
            // A failed subtitle insert is caught here so that the play URLs are still stored and
            // the detail still emitted.
            try {
                dbHelper.database.session.subDao.insertInTx(subs);
                dbHelper.database.session.subDao.detachAll();
            } catch (Exception e) {
                e.getMessage();
            }
            int size = playUrlArray.size();
            ArrayList<VODPlayUrl> playUrls = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                JsonObject item = playUrlArray.get(i).getAsJsonObject();
                String setOrder = JsonHelper.getAsString(item, "setOrder");
                String title = JsonHelper.getAsString(item, "title");
                String playUrl = JsonHelper.getAsString(item, "play_url");
                if (!TextUtils.isEmpty(setOrder) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(playUrl)) {
                    VODPlayUrl url = new VODPlayUrl();
                    url.url = playUrl;
                    url.title = title;
                    // urlIndex is the position in the JSON array, counting skipped entries, so
                    // stored indices can have gaps: if entry 1 lacks a title, the rows get indices
                    // 0 and 2.
                    url.urlIndex = i;
                    // Progress starts at zero because every row is newly created after the old
                    // ones were deleted.
                    url.playProgress = 0;
                    url.playTotalProgress = 0;
                    url.vodId = detailId;
                    url.setOrder = Integer.parseInt(setOrder);
                    playUrls.add(url);
                }
            }
            // This insert is not guarded, so a failure here throws out of subscribe and no detail
            // is emitted.
            dbHelper.database.session.playUrlDao.insertInTx(playUrls);
            dbHelper.database.session.playUrlDao.detachAll();
            playUrls.toString();
            detail.playUrlCount = playUrls.size();
            detail.playUrls = playUrls;
            JsonArray relatedArray = JsonHelper.getAsArray(dataMap, "vod_rel_vod");
            int relatedCount;
            if (relatedArray == null) {
                relatedCount = 0;
            } else {
                relatedCount = relatedArray.size();
            }
            ArrayList<VodMovie> related = new ArrayList<>(relatedCount);
            for (int i = 0; i < relatedCount; i++) {
                // Related movies are parsed with the lastJson of the shared query, the same value
                // MovieListLoader passes to the parser for its pages; entries the parser returns
                // as null are dropped.
                VodMovie relatedMovie = MovieParser.parse(relatedArray.get(i), this.params.lastJson);
                if (relatedMovie != null) {
                    related.add(relatedMovie);
                }
            }
            dbHelper.saveMovies(related);
            ObservableEmitter<MovieDetailData> createEmitter = emitter;
            if (!createEmitter.isDisposed()) {
                createEmitter.onNext(detail);
                createEmitter.onComplete();
            }
            return;
        }
        ObservableEmitter<MovieDetailData> createEmitter = emitter;
        if (!createEmitter.isDisposed()) {
            createEmitter.onError(new Throwable(""));
        }
    }
}
