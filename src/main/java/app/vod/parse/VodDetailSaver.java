/*
 * Turns one movie-detail JSON response into a stored detail record plus its episode URL rows.
 * saveMovieDetail reads the videos array and looks up a stored translation in the target language
 * for each text field. It fills the remaining fields from the cached movie with the same uuid, or
 * from the movie passed in, then sends whatever is still untranslated to TranslationService. It
 * builds episode rows and tab titles of 40 episodes each from the collected URLs, and inserts the
 * detail and the episodes through the MovieRepository session. findTranslation is the single
 * stored-translation lookup used for every field.
 */
package app.vod.parse;

import android.content.Context;
import android.text.TextUtils;

import com.android.skytv.mobile.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.googletranslationer.db.datas.TranslationEntry;
import com.h3vod.data.db.GoSearchMovieDao;
import com.h3vod.data.db.GoVODMovieDao;
import com.rendara.utils.JsonHelper;
import com.rendara.utils.MLog;
import com.models.skygo.datas.GoSearchMovie;
import com.models.skygo.datas.GoVODMovie;
import com.models.skygo.datas.GoVODMovieUrl;

import app.db.MovieRepository;
import app.dns.LanguageChecker;
import entities.MovieDetail;
import app.translation.TranslationStore;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import translate.TranslationService;
import langutil.ContextHelper;

import java.util.ArrayList;
import java.util.Map;

public final class VodDetailSaver
{
    /**
     * One Gson parser is held per saver and reused on every call.
     */
    public JsonParser jsonParser = new JsonParser();

    /**
     * Writes nothing when data is empty or lacks a data object or a data.videos array. The movie
     * argument supplies pid, kid and mid for every episode, and it is the fallback source of
     * fields when no cached movie matches the uuid.
     */
    public final void saveMovieDetail(Context context, GoVODMovie movie, String data)
    {
        if (TextUtils.isEmpty(data))
        {
            return;
        }

        JsonObject rootObj;
        JsonArray videos;
        {
            JsonElement root = jsonParser.parse(data);
            rootObj = root.getAsJsonObject();
            if (rootObj == null)
            {
                return;
            }

            // get detail data obj
            JsonObject detailDataObj = JsonHelper.getAsObject(rootObj, "data");
            if (detailDataObj == null)
            {
                return;
            }

            videos = JsonHelper.getAsArray(detailDataObj, "videos");
            if (videos == null)
            {
                return;
            }
        }

        MovieDetail movieDetail = new MovieDetail();

        // parse json obj
        String director = "", content = "", area = "", lan = "", title = "";
        String actor = "", url = "", uuid = "";
        // Every video adds its url here, but the text fields are overwritten on each pass, so
        // title, area, language, director, content, actor and uuid end up holding the last video's
        // values.
        ArrayList<String> urls = new ArrayList<>();
        JsonObject video;
        for (int i = 0; i < videos.size(); i++)
        {
            video = videos.get(i).getAsJsonObject();
            title = JsonHelper.getAsString(video, "title");
            lan = JsonHelper.getAsString(video, "language");
            area = JsonHelper.getAsString(video, "area");
            director = JsonHelper.getAsString(video, "director");
            content = JsonHelper.getAsString(video, "content");
            actor = JsonHelper.getAsString(video, "actor");
            url = JsonHelper.getAsString(video, "url");
            uuid = JsonHelper.getAsString(video, "item_uuid");

            urls.add(url);
        }

        // The translation query and the target language are fetched once and reused for all six
        // field lookups below.
        TranslationStore translationStore = TranslationStore.getInstance();
        Query<TranslationEntry> translationQuery = translationStore.queryEntries();
        String translangCode = ContextHelper.getDstLang(context);
        MovieRepository movieRepository = MovieRepository.getInstance();

        TranslationEntry entry;
        // Each field with no stored translation is added here on its own line, so one batched
        // translate call can serve all of them; content is kept out of the batch and translated
        // alone.
        StringBuilder needTranslation = new StringBuilder();
        // A non-null entry puts its stored translated text in place: into the detail for the name,
        // director, actor and content, into the field itself for area and language.
        entry = findTranslation(translationQuery, title, translangCode);
        if (entry == null)
        {
            needTranslation.append(title).append("\n");
        }
        else
        {
            movieDetail.name = entry.translatedText;
        }

        entry = findTranslation(translationQuery, area, translangCode);
        if (entry == null)
        {
            needTranslation.append(area).append("\n");
        }
        else
        {
            area = entry.translatedText;
        }

        entry = findTranslation(translationQuery, lan, translangCode);
        if (entry == null)
        {
            needTranslation.append(lan).append("\n");
        }
        else
        {
            lan = entry.translatedText;
        }

        entry = findTranslation(translationQuery, director, translangCode);
        if (entry == null)
        {
            needTranslation.append(director).append("\n");
        }
        else
        {
            movieDetail.director = entry.translatedText;
        }

        entry = findTranslation(translationQuery, actor, translangCode);
        if (entry == null)
        {
            needTranslation.append(actor).append("\n");
        }
        else
        {
            movieDetail.actor = entry.translatedText;
        }

        // Content never joins the batch; setting it to null when a stored translation exists is
        // what skips the separate content translation further down.
        entry = findTranslation(translationQuery, content, translangCode);
        if (entry != null)
        {
            content = null;
            movieDetail.content = entry.translatedText;
        }

        GoVODMovie dataMovie = null;
        QueryBuilder<GoVODMovie> queryMovies =
                movieRepository.goDataDb.session.getGoVODMovieDao().queryBuilder();
        // Matches on the item_uuid of the last video, and the query still runs when that uuid is
        // empty.
        queryMovies.where(GoVODMovieDao.Properties.Uuid.eq(uuid));
        // a movie may be cached under several kinds
        queryMovies.limit(1);
        dataMovie = queryMovies.unique();
        if (dataMovie == null)
        {
            try
            {
                QueryBuilder<GoSearchMovie> querySearchMovies =
                        movieRepository.goDataDb.session.getGoSearchMovieDao().queryBuilder();
                querySearchMovies.where(GoSearchMovieDao.Properties.Uuid.eq(uuid));
                GoSearchMovie searchMovie = querySearchMovies.unique();
                searchMovie.toString();
                // the search movie is never used; this lookup always ends in the catch below
                throw new NullPointerException();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                dataMovie = null;
            }
        }

        // With no cached match, the movie passed in supplies the year, the image URL and every
        // field that has no stored translation.
        if (dataMovie == null)
        {
            dataMovie = movie;
        }

        // Area and language come from the lookups above; the other fields keep a stored
        // translation, else come from the stored movie and may be replaced by translations below.
        movieDetail.name = null != movieDetail.name ? movieDetail.name : dataMovie.name;
        movieDetail.area = area;
        movieDetail.language = lan;
        // Year and image URL are never translated and always come from dataMovie.
        movieDetail.year = dataMovie.year;
        movieDetail.director = null != movieDetail.director ? movieDetail.director : dataMovie.director;
        movieDetail.actor = null != movieDetail.actor ? movieDetail.actor : dataMovie.actor;
        movieDetail.content = null != movieDetail.content ? movieDetail.content : dataMovie.content;
        movieDetail.imageUrl = dataMovie.imageUrl;

        ArrayList<GoVODMovieUrl> episodes = new ArrayList<>();

        // Each URL becomes one episode whose urlIndex is its position in the videos array. The ids
        // come from the passed movie, not from dataMovie.
        int episodeNum = 0;
        // An empty videos array leaves url at its empty initial value, and a single episode with
        // that url and index 0 is still stored, so the count is 1.
        if (urls.isEmpty())
        {
            episodeNum = 1;
            GoVODMovieUrl episode = new GoVODMovieUrl();
            episode.url = url;
            episode.urlIndex = 0;
            episode.pid = movie.pid;
            episode.kid = movie.kid;
            episode.mid = movie.mid;
            episodes.add(episode);
            MLog.d("a", episode.toString());
        }
        else
        {
            episodeNum = urls.size();
            for (int i = 0; i < urls.size(); i++)
            {
                GoVODMovieUrl episode = new GoVODMovieUrl();
                episode.url = urls.get(i);
                episode.urlIndex = i;
                episode.pid = movie.pid;
                episode.kid = movie.kid;
                episode.mid = movie.mid;
                episodes.add(episode);

                MLog.d("a", episode.toString());
            }
        }

        movieDetail.episodeCount = episodeNum;

        // Episodes are grouped into tabs of 40, and vice is the tab count rounded up. For 95
        // episodes, 95 / 40 = 2 full tabs with 95 % 40 = 15 left over, so vice becomes 3.
        int NUM_PER_TAB = 40;
        int vice = episodeNum / NUM_PER_TAB; // 副本个数
        int mai = episodeNum % NUM_PER_TAB; // 最后一个本子的个数
        if (mai != 0)
        {
            vice++;
        }

        ArrayList<String> allTabTitles = new ArrayList<>();
        // Full tabs come first; for 95 episodes this adds 1-40 and 41-80, and for 80 episodes it
        // adds both tabs with nothing left over.
        for (int p = 0; p < episodeNum / NUM_PER_TAB; p++)
        {
            int s = p * NUM_PER_TAB + 1;
            int e = (p + 1) * NUM_PER_TAB;
            if (e > episodeNum)
            {
                e = episodeNum;
            }
            allTabTitles.add(String.format("%d-%d", s, e));
        }

        int offset = episodeNum / NUM_PER_TAB;
        // This loop runs once when there is a remainder and not at all otherwise. For 95 episodes
        // offset is 2, so s = 81 and e = 120 is clamped to 95, giving the tab 81-95.
        for (int p = 0; p < vice - episodeNum / NUM_PER_TAB; p++)
        {
            int s = offset * NUM_PER_TAB + 1;
            int e = (offset + 1) * NUM_PER_TAB;
            if (e > episodeNum)
            {
                e = episodeNum;
            }
            allTabTitles.add(String.format("%d-%d", s, e));
        }

        // These resource defaults are only the candidates for the source language of each
        // translate call; the target is always translangCode.
        String srcLang = context.getString(R.string.google_translation_def_src_lang);
        String dstLang = context.getString(R.string.google_translation_def_dst_lang);

        TranslationService ts = TranslationService.getInstance();
        Map<String, String> map;
        if (needTranslation.length() > 0)
        {
            String str = needTranslation.toString();
            // The whole batch is checked at once: if LanguageChecker takes it as the source
            // language, srcLang is sent, otherwise dstLang.
            String sl = LanguageChecker.isSourceLanguage(str) ? srcLang : dstLang;
            // The result map is read by each field value as it stands. An empty or absent value
            // leaves that detail field as it was set above.
            map = ts.translate(str, sl, translangCode, "\n");
            // The do-while (false) block only gives break a way to skip every lookup when
            // translate returns null.
            do
            {
                if (map == null)
                    break;
                String localizedName = map.getOrDefault(title, null);
                if (!TextUtils.isEmpty(localizedName))
                {
                    movieDetail.name = localizedName;
                }

                localizedName = map.getOrDefault(actor, null);
                if (!TextUtils.isEmpty(localizedName))
                {
                    movieDetail.actor = localizedName;
                }

                localizedName = map.getOrDefault(lan, null);
                if (!TextUtils.isEmpty(localizedName))
                {
                    movieDetail.language = localizedName;
                }

                localizedName = map.getOrDefault(area, null);
                if (!TextUtils.isEmpty(localizedName))
                {
                    movieDetail.area = localizedName;
                }

                localizedName = map.getOrDefault(director, null);
                if (!TextUtils.isEmpty(localizedName))
                {
                    movieDetail.director = localizedName;
                }
            }while (false);
        }

        if (!TextUtils.isEmpty(content))
        {
            String sl = LanguageChecker.isSourceLanguage(content) ? srcLang : dstLang;
            // Content is sent alone with an empty separator, and its result is read under the
            // single-line key from resources rather than under the content text.
            map = ts.translate(content, sl, translangCode, "");

            do
            {
                if (map == null)
                {
                    break;
                }
                else if (!map.isEmpty())
                {
                    String localizedName = map.getOrDefault(
                            context.getString(R.string.google_translation_single_line_key),
                            null);
                    if (!TextUtils.isEmpty(localizedName))
                    {
                        movieDetail.content = localizedName;
                    }
                }

            }while (false);
        }

        MLog.d("a", movieDetail.toString());
        movieDetail.tabTitles = allTabTitles; // 全集标题显示

        // The detail is inserted as a new row, and the episodes follow in their own transaction.
        movieRepository.goDataDb.session.getGoVODMovieDetailDao().insert(movieDetail);
        movieRepository.goDataDb.session.getGoVODMovieUrlDao().insertInTx(episodes);
    }

    /**
     * The stored translation of text into lang, or null when there is none (or no store).
     */
    private static TranslationEntry findTranslation(Query<TranslationEntry> query, String text, String lang)
    {
        // A null query makes every field count as untranslated.
        if (query == null)
        {
            return null;
        }
        // Parameter 0 is the text and parameter 1 the language; forCurrentThread hands this thread
        // its own query instance before the parameters are set. unique yields null when no row
        // matches.
        return query.forCurrentThread().setParameter(0, text).setParameter(1, lang).unique();
    }
}
