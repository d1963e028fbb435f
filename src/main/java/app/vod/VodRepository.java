/*
 * Serves movie kinds, lists and details from one shared instance. It fetches kinds through
 * KindRefresher, turns cached kinds into top-level and child VODKind entries, builds
 * MovieBatchQuery requests from them, blocks for movie lists and details, and stores page totals
 * through VodCache. loadTopKinds and getSubKinds fill kindsById and namesById with the ids they
 * hand out, and buildListParams and applyTypeFilters read those maps back, so kinds must be listed
 * before their requests are built. Built with the three-argument constructor, the same class acts
 * as a Glide transcoder for bitmap and gif drawables.
 */
package app.vod;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.h3vod.data.db.VODMovieDao;
import com.rendara.utils.MLog;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.models.vod.datas.VODMovieDetail;
import com.models.vod.datas.VODMovieUrl;
import com.prinolix.db.datas.VODPlayUrl;
import com.prinolix.db.datas.VodKind;
import com.prinolix.db.datas.VodMovie;

import app.update.StreamLoader;
import model.MovieDetailData;
import stream.StreamHandler;
import v4.MovieBatchQuery;
import vod.kind.VodKindCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public final class VodRepository implements ResourceTranscoder {
    /**
     * Set lazily by getInstance; instances made directly with either constructor are not stored
     * here.
     */
    public static VodRepository instance;

    // The class serves two roles: as repository these hold the api service and the kind maps,
    // as drawable transcoder the bitmap pool and the bitmap and gif transcoders.
    public final Object apiService;
    public final Object kindsById;
    public final Object namesById;

    /**
     * Transcoder form: the three fields hold the bitmap pool and the two transcoders, so
     * repository methods that cast them to UrlResolver or ConcurrentHashMap throw
     * ClassCastException on such an instance.
     */
    public VodRepository(BitmapPool bitmapPool, ResourceTranscoder bitmapTranscoder, ResourceTranscoder gifTranscoder) {
        this.apiService = bitmapPool;
        this.kindsById = bitmapTranscoder;
        this.namesById = gifTranscoder;
    }

    /**
     * Repository form used by getInstance: kindsById and namesById map the integer ids given out
     * by loadTopKinds and getSubKinds to their cached kind and to a kind name.
     */
    public VodRepository() {
        this.apiService = new UrlResolver();
        this.kindsById = new ConcurrentHashMap<Integer, VodKind>();
        this.namesById = new ConcurrentHashMap<Integer, String>();
    }

    /**
     * Double-checked locking, so concurrent first calls create a single repository.
     */
    public static VodRepository getInstance() {
        if (instance == null) {
            synchronized (VodRepository.class) {
                if (instance == null) {
                    instance = new VodRepository();
                }
            }
        }
        return instance;
    }

    /**
     * KindRefresher is subscribed without a scheduler, so the first attempt runs on the calling
     * thread, which blocks for the first value. If StreamLoader.getInstance() returns null, the
     * source completes empty, blockingFirst throws NoSuchElementException and the method returns
     * false; any other failure also gives false. Only a TRUE result reloads VodKindCache. Both
     * maps are cleared up front, so loadTopKinds must run again before ids can be resolved.
     */
    public final boolean refreshKinds(Context context, boolean forceRefresh) {
        try {
            ((ConcurrentHashMap) this.kindsById).clear();
            ((ConcurrentHashMap) this.namesById).clear();
            MovieBatchQuery movieBatchQuery = newRequestParams(context);
            UrlResolver apiService = (UrlResolver) this.apiService;
            StreamLoader streamLoader = StreamLoader.getInstance();
            Objects.requireNonNull(apiService);
            KindRefresher kindRefresher = new KindRefresher(apiService, streamLoader, forceRefresh, context, movieBatchQuery);
            Observable<Boolean> source = Observable.create(kindRefresher);
            StreamHandler handler = new StreamHandler();
            Observable<Boolean> observable = source.retryWhen(handler);
            if (!observable.blockingFirst()) {
                return false;
            }
            VodKindCache.getInstance().reload(context);
            return true;
        } catch (Throwable unused) {
            return false;
        }
    }

    /**
     * Base query for every request here. The language code is set only when a context is given;
     * buildListParams and loadMovieDetail pass null, so their queries carry none.
     */
    public final MovieBatchQuery newRequestParams(Context context) {
        MovieBatchQuery movieBatchQuery = new MovieBatchQuery();
        movieBatchQuery.version = "1-1-33";
        movieBatchQuery.tag = "TAG";
        movieBatchQuery.enabled = true;
        if (context != null) {
            movieBatchQuery.sysLanguage = LocaleHelper.getLanguageCode(context);
        }
        return movieBatchQuery;
    }

    /**
     * Linear scan of the cached kinds: the first whose name or displayName equals the argument
     * wins, and an empty name or no match gives null.
     */
    public final VodKind findKindByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        Iterator iterator = ((ArrayList<VodKind>) VodKindCache.getInstance().getAllKinds()).iterator();
        while (iterator.hasNext()) {
            VodKind vodKind = (VodKind) iterator.next();
            if (!name.equals(vodKind.name) && !name.equals(vodKind.displayName)) {
                continue;
            }
            return vodKind;
        }
        return null;
    }

    /**
     * The kind's parameters go in before the parent's, so a type_class added by kind.applyTo is
     * already present when the parent is checked. A parent with special set drops its own
     * key/value once type_class holds at least one value, but its applyTo still runs.
     */
    public final void addKindParams(MovieBatchQuery movieBatchQuery, VodKind kind, VodKind parentKind) {
        if (kind != null) {
            if (!TextUtils.isEmpty(kind.tagType) && !TextUtils.isEmpty(kind.tagName)) {
                movieBatchQuery.addParam(kind.tagType, kind.tagName);
            }
            kind.applyTo(movieBatchQuery);
        }
        if (parentKind != null) {
            if (!parentKind.special || movieBatchQuery.filters.getOrDefault("type_class", null) == null || movieBatchQuery.filters.getOrDefault("type_class", null).size() <= 0) {
                if (!TextUtils.isEmpty(parentKind.tagType) && !TextUtils.isEmpty(parentKind.tagName)) {
                    movieBatchQuery.addParam(parentKind.tagType, parentKind.tagName);
                }
            }
            parentKind.applyTo(movieBatchQuery);
        }
    }

    public final MovieBatchQuery buildListParams(VODKind kind, boolean refresh, int page, int pageSize) {
        VodKind parentKind = null;
        MovieBatchQuery newRequestParams = newRequestParams(null);
        newRequestParams.requestMode = 3;
        // Resolves the VODKind to cached VodKinds, its own by kid and its parent by pid. A pid of
        // 0 makes the kind its own parent, and a parent missing from the map falls back to the
        // kind's own entry only when kid equals pid.
        VodKind ownKind = kind == null ? null : (VodKind) ((ConcurrentHashMap) this.kindsById).get(kind.getKid());
        if (kind != null) {
            if (kind.getPid() != 0) {
                parentKind = (VodKind) ((ConcurrentHashMap) this.kindsById).get(kind.getPid());
                if (parentKind == null && kind.getKid() == kind.getPid()) {
                    parentKind = ownKind;
                }
            } else {
                parentKind = ownKind;
            }
        }
        // When neither is known, a positive kid is sent as a raw type_id unless pid is -4, whose
        // filters applyTypeFilters adds.
        if (ownKind == null && parentKind == null) {
            if (kind != null && kind.getKid() > 0 && kind.getKid() != -1 && kind.getPid() != -4) {
                newRequestParams.addParam("type_id", String.valueOf(kind.getKid()));
            }
        } else {
            addKindParams(newRequestParams, ownKind, parentKind);
        }
        // A pageSize of 0 or less becomes 100 and page is raised to at least 1, with startIndex as
        // the zero-based page: page 0 with pageSize 0 gives page 1, number and limit 100,
        // startIndex 0.
        if (pageSize <= 0) {
            pageSize = 100;
        }
        int max = Math.max(1, page);
        newRequestParams.refresh = refresh;
        newRequestParams.page = max;
        newRequestParams.number = pageSize;
        newRequestParams.limit = pageSize;
        newRequestParams.startIndex = max - 1;
        return newRequestParams;
    }

    /**
     * Builds a query and a VodMovie carrying only the id, runs MovieDetailLoader on the io
     * scheduler and blocks the caller until the first detail arrives. Any failure, including a
     * source that completes without a value, returns null.
     */
    public final MovieDetailData loadMovieDetail(Context context, int id) {
        try {
            MovieBatchQuery newRequestParams = newRequestParams(null);
            newRequestParams.vodId = id;
            VodMovie vodMovie = new VodMovie();
            vodMovie.vodId = id;
            UrlResolver apiService = (UrlResolver) this.apiService;
            StreamLoader.getInstance();
            Objects.requireNonNull(apiService);
            MovieDetailLoader detailSource = new MovieDetailLoader(vodMovie, newRequestParams, context);
            Observable<MovieDetailData> source = Observable.create(detailSource);
            StreamHandler handler = new StreamHandler();
            Observable<MovieDetailData> observable = source.retryWhen(handler).subscribeOn(Schedulers.io());
            return observable.blockingFirst();
        } catch (Throwable unused) {
            return null;
        }
    }

    /**
     * Blocks the caller on a chain where MovieCacheLoader's list goes through DetailRequestMapper,
     * which falls back to MovieListLoader when that list is empty. Failures give an empty list
     * rather than null.
     */
    public final List<VodMovie> loadMovieList(Context context, MovieBatchQuery movieBatchQuery) {
        try {
            UrlResolver apiService = (UrlResolver) this.apiService;
            StreamLoader streamLoader = StreamLoader.getInstance();
            Objects.requireNonNull(apiService);
            MovieCacheLoader listSource = new MovieCacheLoader(movieBatchQuery);
            Observable observable = Observable.create(listSource).flatMap(new DetailRequestMapper(apiService, streamLoader, context, movieBatchQuery)).subscribeOn(Schedulers.io());
            return (List) observable.blockingFirst();
        } catch (Throwable unused) {
            return new ArrayList();
        }
    }

    /**
     * Maps a shown value to a kind name by searching the area or language kinds under parentName
     * for a matching name or displayName; an empty or unmatched value comes back unchanged.
     */
    public final String resolveFilterValue(String parentName, String value, boolean area) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        Iterator iterator = (area ? VodKindCache.getInstance().getAreaKinds(parentName) : VodKindCache.getInstance().getLanguageKinds(parentName)).iterator();
        while (iterator.hasNext()) {
            VodKind vodKind = (VodKind) iterator.next();
            if (value.equals(vodKind.name) || value.equals(vodKind.displayName)) {
                return vodKind.name;
            }
        }
        return value;
    }

    public final void applyTypeFilters(MovieBatchQuery movieBatchQuery, VODKind kind, String typeIdText, Context context) {
        // Only kinds with pid -4 carry filters in their name; all others leave the query
        // untouched.
        if (kind == null || kind.getPid() != -4) {
            return;
        }
        int typeId;
        if (!TextUtils.isEmpty(typeIdText)) {
            // An unparsable or empty typeIdText counts as 0, which adds no type parameters and
            // leaves parentName null.
            try {
                typeId = Integer.parseInt(typeIdText.trim());
            } catch (Exception unused) {
                typeId = 0;
            }
        } else {
            typeId = 0;
        }
        String parentName = null;
        if (typeId != 0) {
            VodKind typeKind = (VodKind) ((ConcurrentHashMap) this.kindsById).get(Integer.valueOf(typeId));
            // For ids from getSubKinds, namesById holds the parent kind's name, so a child id
            // resolves to its own kind plus the parent found by that name; when no parent is
            // found, the type kind also stands in as its own parent.
            parentName = (String) ((ConcurrentHashMap) this.namesById).get(Integer.valueOf(typeId));
            if (typeKind != null) {
                VodKind parentKind = findKindByName(parentName);
                addKindParams(movieBatchQuery, typeKind, parentKind == null ? typeKind : parentKind);
            } else if (typeId > 0) {
                movieBatchQuery.addParam("type_id", String.valueOf(typeId));
            }
        }
        // The localized "all" text marks a filter that is not sent.
        String all = context.getString(com.android.skytv.mobile.R.string.all);
        // The kind name carries its filters after '|': area, language and year, or only a year.
        String[] split = kind.getName() != null ? kind.getName().split("\\|") : new String[0];
        String area;
        String language;
        String year;
        // With three parts the second is taken as the year: "X|A|B" gives year A and no area or
        // language filter.
        if (split.length >= 4) {
            area = split[1];
            language = split[2];
            year = split[3];
        } else {
            if (split.length >= 2) {
                year = split[1];
            } else {
                year = all;
            }
            area = all;
            language = area;
        }
        if (!TextUtils.isEmpty(area) && !area.equals(all)) {
            movieBatchQuery.addParam("area", resolveFilterValue(parentName, area, true));
        }
        if (!TextUtils.isEmpty(language) && !language.equals(all)) {
            movieBatchQuery.addParam("vod_language", resolveFilterValue(parentName, language, false));
        }
        if (!TextUtils.isEmpty(year) && !year.equals(all)) {
            // A year equal to the R.string.gz text is sent as earlier_year instead of year.
            if (year.equals(context.getString(com.android.skytv.mobile.R.string.gz))) {
                movieBatchQuery.addParam("earlier_year", year);
            } else {
                movieBatchQuery.addParam("year", year);
            }
        }
    }

    public final void savePageInfo(VODKind kind, List<VodMovie> movies, int totalNum, boolean reset) {
        if (kind == null) {
            return;
        }
        // The stored kind is found by pid and kid; a missing one is inserted, and the caller's
        // object then serves as the stored one. A reset first deletes every cached movie under
        // that pid and kid.
        VodCache database = VodCache.getInstance();
        int pid = kind.getPid();
        int kid = kind.getKid();
        VODKind storedKind = database.findKind(pid, kid);
        if (storedKind == null) {
            database.insertKind(kind);
            storedKind = kind;
        }
        if (reset) {
            QueryBuilder<VODMovie> queryBuilder = database.dataDb.daoSession.getVODMovieDao().queryBuilder();
            WhereCondition[] conditions = new WhereCondition[1];
            conditions[0] = VODMovieDao.Properties.Kid.eq(kid);
            queryBuilder.where(VODMovieDao.Properties.Pid.eq(pid), conditions);
            List<VODMovie> oldMovies = queryBuilder.list();
            if (oldMovies != null) {
                database.dataDb.daoSession.getVODMovieDao().deleteInTx(oldMovies);
                database.detachDataMovies();
            }
            database.detachDataMovies();
        }
        ArrayList<VODMovie> newMovies = new ArrayList<>();
        for (VodMovie vodMovie : movies) {
            // Each movie is stored under the kind's pid and kid, with its image url resolved.
            VODMovie movie = new VODMovie();
            movie.setMid(vodMovie.vodId);
            movie.setPid(pid);
            movie.setKid(kid);
            movie.setTitle(vodMovie.title);
            movie.setImg(UrlResolver.resolveUrl(vodMovie.img));
            movie.setPlayPos(vodMovie.playPos);
            newMovies.add(movie);
        }
        if (!newMovies.isEmpty()) {
            // A failed batch insert retries each movie alone and skips those that still fail.
            try {
                database.dataDb.daoSession.getVODMovieDao().insertInTx(newMovies);
            } catch (Exception e) {
                e.printStackTrace();
                int size = newMovies.size();
                for (int index = 0; index < size; index++) {
                    VODMovie movie = newMovies.get(index);
                    MLog.d("a", "insertVodMovies " + movie);
                    try {
                        database.dataDb.daoSession.getVODMovieDao().insert(movie);
                    } catch (Exception unused) {
                    }
                }
            }
            database.detachDataMovies();
        }
        // A positive totalNum wins. Otherwise, without reset, the larger of the stored total and
        // this page's size is used, so the stored total never shrinks. Example: stored 250,
        // totalNum 0 and 30 movies keep 250. A reset starts a new list and keeps no old total.
        int size = movies.size();
        if (totalNum > 0) {
            size = totalNum;
        } else {
            int storedTotal = reset ? 0 : storedKind.getTotalMovieNum();
            if (storedTotal > size) {
                size = storedTotal;
            }
        }
        if (reset || size > 0) {
            // Without reset the stored total only grows, even when totalNum is positive: a stored
            // 250 with totalNum 200 stays 250. A reset writes size directly, including 0.
            storedKind.setTotalMovieNum(!reset ? Math.max(storedKind.getTotalMovieNum(), size) : size);
        }
        int totalMovieNum = storedKind.getTotalMovieNum();
        // Kind -1 is paged in smaller steps.
        boolean isSmallPageKind = kid == -1;
        int uiPageSize = isSmallPageKind ? 8 : 10;
        if (uiPageSize <= 0) {
            uiPageSize = 10;
        }
        int cachePageSize = isSmallPageKind ? 80 : 100;
        if (cachePageSize <= 0) {
            cachePageSize = uiPageSize;
        }
        // Page counts round up: 250 movies give 25 ui pages of 10 and 3 cache pages of 100, or for
        // kind -1, 32 pages of 8 and 4 of 80; a total of 0 gives 0 pages.
        int uiPageTotal = totalMovieNum <= 0 ? 0 : (totalMovieNum / uiPageSize) + (totalMovieNum % uiPageSize != 0 ? 1 : 0);
        int cachePageTotal = totalMovieNum <= 0 ? 0 : (totalMovieNum / cachePageSize) + (totalMovieNum % cachePageSize != 0 ? 1 : 0);
        storedKind.setUiPageTotalNum(uiPageTotal);
        storedKind.setCachePageTotalNum(cachePageTotal);
        // Only a reset rewinds the positions; otherwise the stored cache and ui page indexes are
        // kept.
        if (reset) {
            storedKind.setCachePageIndex(1);
            storedKind.setUiPageIndex(-1);
        }
        database.updateKind(storedKind);
        // The stored values are copied back so the caller's kind shows the totals and positions
        // now in VodCache.
        kind.setTotalMovieNum(storedKind.getTotalMovieNum());
        kind.setUiPageTotalNum(storedKind.getUiPageTotalNum());
        kind.setCachePageTotalNum(storedKind.getCachePageTotalNum());
        kind.setCachePageIndex(storedKind.getCachePageIndex());
        kind.setUiPageIndex(storedKind.getUiPageIndex());
    }

    public final VODMovieDetail toMovieDetail(MovieDetailData movieDetailData) {
        // Copies the detail fields; a playUrlCount of 0 or less gives no page titles.
        VODMovieDetail movieDetail = new VODMovieDetail();
        movieDetail.setTitle(movieDetailData.name);
        movieDetail.setArea(movieDetailData.area);
        movieDetail.setLanguage(movieDetailData.language);
        movieDetail.setYear(movieDetailData.year);
        movieDetail.setDuration(movieDetailData.duration);
        movieDetail.setDirector(movieDetailData.director);
        movieDetail.setActor(movieDetailData.actor);
        movieDetail.setContent(movieDetailData.content);
        movieDetail.setImgUrl(UrlResolver.resolveUrl(movieDetailData.picUrl));
        movieDetail.setPlayUrlNum(movieDetailData.playUrlCount);
        // The episode window's page tabs, 40 play urls a page as the detail parsers make them:
        // 85 urls give "1-40", "41-80" and "81-85".
        List<String> pageTitles = new ArrayList<>();
        for (int start = 1; start <= movieDetailData.playUrlCount; start += 40) {
            pageTitles.add(String.format("%d-%d", start, Math.min(start + 39, movieDetailData.playUrlCount)));
        }
        movieDetail.setPageTitles(pageTitles);
        return movieDetail;
    }

    /**
     * Null entries and entries without a url are skipped, so the result can be shorter than
     * playUrls and its urlIndex values can have gaps; null playUrls give an empty list.
     */
    public final ArrayList<VODMovieUrl> toMovieUrls(MovieDetailData movieDetailData, int mid) {
        ArrayList<VODMovieUrl> movieUrls = new ArrayList<>();
        List<VODPlayUrl> playUrls = movieDetailData.playUrls;
        if (playUrls != null) {
            for (VODPlayUrl playUrl : playUrls) {
                if (playUrl != null && !TextUtils.isEmpty(playUrl.url)) {
                    VODMovieUrl movieUrl = new VODMovieUrl();
                    movieUrl.setMid(mid);
                    movieUrl.setUrl(playUrl.url);
                    movieUrl.setUrlIndex(playUrl.urlIndex);
                    movieUrl.setPlayProgress(playUrl.playProgress);
                    movieUrl.setPlayTotalProgress(playUrl.playTotalProgress);
                    movieUrls.add(movieUrl);
                }
            }
        }
        return movieUrls;
    }

    /**
     * Turns each cached kind with a positive numeric typeId into a top-level VODKind with pid 0
     * and kid set to that typeId, sorted 0, 1, 2 in cache order. Kinds with a missing or
     * unparsable typeId are left out. Each kept kind and its name are registered under the typeId,
     * which buildListParams later looks up.
     */
    public final ArrayList<VODKind> loadTopKinds() {
        ArrayList<VODKind> topKinds = new ArrayList<>();
        int sort = 0;
        for (VodKind vodKind : (ArrayList<VodKind>) VodKindCache.getInstance().getAllKinds()) {
            String typeIdText = vodKind.typeId;
            int typeId = 0;
            if (!TextUtils.isEmpty(typeIdText)) {
                try {
                    typeId = Integer.parseInt(typeIdText.trim());
                } catch (Exception unused) {
                }
            }
            if (typeId > 0) {
                VODKind topKind = copyKindWithIds(vodKind, 0, typeId);
                int nextSort = sort + 1;
                topKind.setSort(sort);
                topKinds.add(topKind);
                ((ConcurrentHashMap) this.kindsById).put(Integer.valueOf(typeId), vodKind);
                ((ConcurrentHashMap) this.namesById).put(Integer.valueOf(typeId), vodKind.name);
                sort = nextSort;
            }
        }
        return topKinds;
    }

    /**
     * Uses displayName as the shown name and falls back to name; callers in this class overwrite
     * the copied sort.
     */
    public final VODKind copyKindWithIds(VodKind vodKind, int pid, int kid) {
        VODKind kind = new VODKind();
        kind.setPid(pid);
        kind.setKid(kid);
        String name = vodKind.displayName;
        if (TextUtils.isEmpty(name)) {
            name = vodKind.name;
        }
        kind.setName(name);
        kind.setSort(vodKind.sort);
        return kind;
    }

    public final ArrayList<VODKind> getSubKinds(Context context, VODKind kind) {
        ArrayList<VODKind> subKinds = new ArrayList<>();
        if (kind == null) {
            return subKinds;
        }
        int kid = kind.getKid();
        VodKind vodKind = (VodKind) ((ConcurrentHashMap) this.kindsById).get(kid);
        // A kind stored under kid supplies the name; otherwise the name recorded in namesById is
        // used, and last the VODKind's own name.
        String name = (String) ((ConcurrentHashMap) this.namesById).get(kid);
        if ((vodKind != null || TextUtils.isEmpty(name)) && vodKind != null) {
            name = vodKind.name;
        }
        if (TextUtils.isEmpty(name)) {
            name = kind.getName();
        }
        // The first entry is an "all" kind whose pid and kid both equal the parent's kid, so
        // buildListParams resolves the parent as both its own kind and its parent.
        VODKind allKind = new VODKind();
        allKind.setPid(kid);
        allKind.setKid(kid);
        allKind.setName(context.getString(com.android.skytv.mobile.R.string.all));
        allKind.setSort(0);
        subKinds.add(allKind);
        VodKind parentKind = vodKind == null ? findKindByName(name) : vodKind;
        if (parentKind != null) {
            ((ConcurrentHashMap) this.kindsById).put(Integer.valueOf(kid), parentKind);
        }
        VodKindCache vodKindCache = VodKindCache.getInstance();
        Objects.requireNonNull(vodKindCache);
        // Children come from VodKindCache's sub kinds stored under the resolved name, each passed
        // through VodKindCache.copy; an empty name or no entry leaves only the "all" kind.
        List cachedKinds = TextUtils.isEmpty(name) ? null : vodKindCache.subKindsByType.getOrDefault(name, null);
        List<VodKind> children;
        if (cachedKinds == null) {
            children = new ArrayList<>();
        } else {
            ArrayList<VodKind> copies = new ArrayList<>(cachedKinds.size());
            for (Object cachedKind : cachedKinds) {
                copies.add((VodKind) VodKindCache.copy((Parcelable) cachedKind));
            }
            children = copies;
        }
        int sort = 1;
        for (VodKind child : children) {
            // Child ids come from a string hash of the parent kid, tagType, tagName and name.
            // Colliding hashes overwrite each other's map entries.
            int hashCode = (kid + "|" + child.tagType + "|" + child.tagName + "|" + child.name).hashCode();
            // A hash of 0, or one equal to kid, is replaced by the absolute value of the name's
            // hash mod 100000, plus kid, plus 100000: with kid 5 and a null name the id is 100006.
            if (hashCode == 0 || hashCode == kid) {
                String childName = child.name;
                hashCode = Math.abs((childName == null ? 1 : childName.hashCode() % 100000)) + (kid + 100000);
            }
            VODKind subKind = copyKindWithIds(child, kid, hashCode);
            subKind.setSort(sort);
            subKinds.add(subKind);
            ((ConcurrentHashMap) this.kindsById).put(Integer.valueOf(hashCode), child);
            ((ConcurrentHashMap) this.namesById).put(Integer.valueOf(hashCode), name);
            sort++;
        }
        return subKinds;
    }

    @Override
    public final Resource transcode(Resource resource, Options options) {
        Drawable drawable = (Drawable) resource.get();
        if (drawable instanceof BitmapDrawable) {
            return ((ResourceTranscoder) this.kindsById).transcode(BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(), (BitmapPool) this.apiService), options);
        }
        if (drawable instanceof GifDrawable) {
            return ((ResourceTranscoder) this.namesById).transcode(resource, options);
        }
        return null;
    }
}
