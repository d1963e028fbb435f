package app.vod.loader;

import android.content.Context;
import android.content.res.Resources;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Gravity;

import com.android.skytv.mobile.R;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.models.vod.datas.VODMovieDetail;
import com.models.vod.datas.VODMovieUrl;

import app.update.StreamLoader;
import model.MovieDetailData;
import app.vod.VodCache;
import app.vod.VodRepository;
import v4.MovieBatchQuery;
import util.ViewUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.models.skygo.datas.GoVODKind;
import com.models.skygo.datas.GoVODMovie;
import com.models.skygo.datas.GoVODMovieUrl;
import com.rendara.utils.HostUtil;
import com.rendara.utils.OKHttpUtils;

import app.db.MovieRepository;
import app.media.MediaHelper;
import app.vod.parse.VodDetailSaver;
import app.vod.parse.VodMovieParser;
import entities.MovieDetail;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * Runs the VOD loading steps on the StreamLoader executor and posts results to a Handler. Each kind
 * of job keeps at most one live task/future pair; starting a new one cancels and clears the
 * previous pair first.
 */
public final class VodLoader {

    /**
     * Log tag passed to every MLog call in this class.
     */
    private static final String TAG = "a";

    /**
     * Futures from StreamLoader for the latest job of each kind. The go methods store theirs in
     * the same fields (initKindMoviesFuture, scanMoviesFuture, scanMoviesServerFuture,
     * movieDetailsFuture, movieUrlFuture, favHistoryFuture), so cancelling a job of either model
     * interrupts whichever future is held. A null field means no job of that kind is tracked.
     */
    public Future<?> mediaKindsFuture, kindListFuture, initKindMoviesFuture, scanMoviesFuture, scanMoviesServerFuture,
            movieDetailsFuture, movieUrlFuture, speedFuture, favHistoryFuture;

    /**
     * Task objects paired with the futures above; the cancel methods call clear() on them, so a
     * task still queued has its handler, context and loader references set to null.
     */
    public ScanMediaKindsTask mediaKindsTask;
    public ScanKindListTask kindListTask;
    public InitKindMoviesTask initKindMoviesTask;
    public ScanMoviesTask scanMoviesTask;
    public ScanMoviesForServerTask scanMoviesServerTask;
    public ScanMovieDetailsTask movieDetailsTask;
    public LoadMovieUrlTask movieUrlTask;
    public SpeedTask speedTask;
    public ScanFavHistoryTask favHistoryTask;
    public ArrayList pendingKinds = new ArrayList(), pendingMovies = new ArrayList();

    /**
     * Volatile so that the double-checked getInstance below hands other threads a fully
     * constructed loader.
     */
    public static volatile VodLoader instance;

    /**
     * Lazily creates the single loader: the outer null check skips locking once it exists, and the
     * inner check stops two threads that both saw null from each creating one.
     */
    public static VodLoader getInstance() {
        if (null == instance) {
            synchronized (VodLoader.class) {
                if (null == instance) {
                    instance = new VodLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces any running kind scan: the old task is cleared, its future cancelled with
     * interruption, and a new ScanMediaKindsTask submitted. The reply reaches handler later as
     * code 28.
     */
    public final void scanMediaKinds(Context context, Handler handler, boolean keepCache) {
        if (null != mediaKindsTask) {
            mediaKindsTask.clear();
            mediaKindsTask = null;
        }

        if (null != mediaKindsFuture) {
            mediaKindsFuture.cancel(true);
            mediaKindsFuture = null;
        }

        // The keepCache flag is passed straight through. Inside the task, true means existing kinds
        // are kept when the table already has rows.
        mediaKindsTask = new ScanMediaKindsTask(this, context, handler, keepCache);

        mediaKindsFuture = StreamLoader.getInstance().submit(mediaKindsTask);
    }

    /**
     * Same replace-then-submit pattern for the sub-kinds of vodKind; the reply is code 29 with the
     * server's sub-kind list. ScanKindListTask takes no reference back to this loader.
     */
    public final void scanKindList(Context context, Handler hdl, VODKind vodKind) {
        if (null != kindListTask) {
            kindListTask.clear();
            kindListTask = null;
        }

        if (null != kindListFuture) {
            kindListFuture.cancel(true);
            kindListFuture = null;
        }

        kindListTask = new ScanKindListTask(context, hdl, vodKind);

        kindListFuture = StreamLoader.getInstance().submit(kindListTask);
    }

    /**
     * Starts the first-page load of a kind. cancelInitKindMovies interrupts whatever future sits
     * in initKindMoviesFuture, including a go init future. The task itself later calls scanMovies,
     * so the page reply is code 30 from ScanMoviesTask.
     */
    public final void initKindMovies(VODKind vodKind, Context context, Handler handler, int ui_pgidx, String keyword) {
        cancelInitKindMovies();

        initKindMoviesTask = new InitKindMoviesTask(this, vodKind, context, handler, ui_pgidx, keyword);

        initKindMoviesFuture = StreamLoader.getInstance().submit(initKindMoviesTask);
    }

    /**
     * Steps one page forward (backward false) or back through the cached movies of vodKind.
     * shouldEmpty true tells the task a server fetch already ran for this step, so an uncached
     * page ends with a tip instead of another fetch. Called by the screen and, from worker
     * threads, by InitKindMoviesTask and ScanMoviesForServerTask.
     */
    public final void scanMovies(VODKind vodKind, Context context, boolean backward, boolean shouldEmpty, Handler handler, int ui_pgidx, String keyword) {
        cancelScanMovies();

        scanMoviesTask = new ScanMoviesTask(this, vodKind, context, backward, shouldEmpty, handler, ui_pgidx, keyword);

        scanMoviesFuture = StreamLoader.getInstance().submit(scanMoviesTask);
    }

    /**
     * Loads one movie's detail; the task replies code 34 once the detail is stored, then code 30
     * with related movies of the same kind.
     */
    public final void scanMovieDetails(Context context, VODMovie vodMovie, Handler handler) {
        cancelMovieDetails();

        movieDetailsTask = new ScanMovieDetailsTask(context, vodMovie, handler);

        movieDetailsFuture = StreamLoader.getInstance().submit(movieDetailsTask);
    }

    /**
     * Chooses the episode to play for vodMovie and replies code 35 with it; movieDetail is read
     * only for its play URL count.
     */
    public final void loadMovieUrl(Context context, VODMovie vodMovie, VODMovieDetail movieDetail, Handler handler) {
        cancelMovieUrl();

        movieUrlTask = new LoadMovieUrlTask(context, vodMovie, movieDetail, handler);

        movieUrlFuture = StreamLoader.getInstance().submit(movieUrlTask);
    }

    /**
     * Shows a page of favourites or history; refresh true keeps the current page instead of
     * stepping in the direction given by backward.
     */
    public final void scanFavHistory(Context context, Handler handler, VODKind vodKind, boolean backward, boolean refresh) {
        cancelFavHistory();

        favHistoryTask = new ScanFavHistoryTask(this, context, vodKind, handler, backward, refresh);

        favHistoryFuture = StreamLoader.getInstance().submit(favHistoryTask);
    }

    /**
     * The task is submitted but stored in no field, so no cancel method reaches it. With a handler
     * it ends by calling scanFavHistory, which replaces any running list scan.
     */
    public final void updateFavHistory(Context context, VODKind vodKind, VODMovie vodMovie, boolean add, boolean fav, Handler handler) {
        UpdateFavHistoryTask task = new UpdateFavHistoryTask(this, context, vodKind, vodMovie, add, fav, handler);

        StreamLoader.getInstance().submit(task);
    }

    /**
     * Interrupts the shared init future and clears the older init task; a go init task is cleared
     * separately by cancelKindMovies.
     */
    public final void cancelInitKindMovies() {
        if (null != initKindMoviesFuture) {
            initKindMoviesFuture.cancel(true);
            initKindMoviesFuture = null;
        }

        if (null != initKindMoviesTask) {
            initKindMoviesTask.clear();
            initKindMoviesTask = null;
        }
    }

    /**
     * Stops the background page fetch started by ScanMoviesTask, or by GoMoviesTask whose future
     * shares this field. ScanMoviesTask calls it before submitting a new fetch, so at most one
     * fetch is tracked.
     */
    public final void cancelScanMoviesServer() {
        if (null != scanMoviesServerFuture) {
            scanMoviesServerFuture.cancel(true);
            scanMoviesServerFuture = null;
        }

        if (null != scanMoviesServerTask) {
            scanMoviesServerTask.clear();
            scanMoviesServerTask = null;
        }
    }

    /**
     * Called by both loadMovieUrl overloads before they submit, so a new episode request replaces
     * any pending one.
     */
    public final void cancelMovieUrl() {
        if (null != movieUrlFuture) {
            movieUrlFuture.cancel(true);
            movieUrlFuture = null;
        }

        if (null != movieUrlTask) {
            movieUrlTask.clear();
            movieUrlTask = null;
        }
        // the go page's load too, so that nothing reaches a page that has gone
        clearGo(goMovieUrlTask);
    }

    /**
     * Called by scanMovies and by cancelMovies; the go page task is cleared only by cancelMovies.
     */
    public final void cancelScanMovies() {
        if (null != scanMoviesFuture) {
            scanMoviesFuture.cancel(true);
            scanMoviesFuture = null;
        }

        if (null != scanMoviesTask) {
            scanMoviesTask.clear();
            scanMoviesTask = null;
        }
    }

    /**
     * Clears the older details task before interrupting the shared future; the go details task is
     * cleared at the end.
     */
    public final void cancelMovieDetails() {
        if (null != movieDetailsTask) {
            movieDetailsTask.clear();
            movieDetailsTask = null;
        }
        if (null != movieDetailsFuture) {
            movieDetailsFuture.cancel(true);
            movieDetailsFuture = null;
        }
        clearGo(goMovieDetailsTask);
    }

    /**
     * stop() makes the loop exit at its next check and drops the handler; cancelling with
     * interruption wakes the one-second sleep at once, which throws and ends run().
     */
    public final void cancelSpeed() {
        if (null != speedTask) {
            speedTask.stop();
            speedTask = null;
        }

        if (null != speedFuture) {
            speedFuture.cancel(true);
            speedFuture = null;
        }
    }

    /**
     * Called by scanFavHistory and loadFavHistory; a go list task is cleared separately by
     * loadFavHistory.
     */
    public final void cancelFavHistory() {
        if (null != favHistoryTask) {
            favHistoryTask.clear();
            favHistoryTask = null;
        }

        if (null != favHistoryFuture) {
            favHistoryFuture.cancel(true);
            favHistoryFuture = null;
        }
    }

    /**
     * Once a second samples the device's total received bytes through TrafficStats and sends the
     * download rate as text until stopped.
     */
    public static final class SpeedTask implements Runnable {

        /**
         * Set true when run() starts and false by stop(); the loop checks it once per tick, so
         * without an interrupt a stop takes effect after the current sleep.
         */
        public boolean isWorking;
        public Handler hdl;
        // reply code: 37, or 10 for a go page (set by submitSpeed)
        public int what = 37;

        public SpeedTask(Handler handler) {
            hdl = handler;
        }

        /**
         * Called by cancelSpeed and by run()'s finally block.
         */
        public final void stop() {
            isWorking = false;
            hdl = null;
        }

        @Override
        public final void run() {
            isWorking = true;
            // byteTotal and timeTotal hold the previous sample. Both start at 0, so the first pass
            // divides the whole byte counter by the full clock value in milliseconds.
            long byteTotal = 0, byteCurr, byteSpeed = 0, timeTotal = 0, timeCurr, timeGap = 0;
            StringBuilder msgSb = new StringBuilder();
            try {

                while (isWorking) {
                    byteCurr = TrafficStats.getTotalRxBytes();
                    timeCurr = System.currentTimeMillis();
                    // A rate is computed only when bytes changed and time passed, which also
                    // avoids dividing by zero. When the counter has not moved, msgSb keeps the
                    // previous text and that text is sent again; before the first rate it is
                    // empty.
                    if (0 != byteCurr - byteTotal && 0 != (timeGap = timeCurr - timeTotal)) {
                        msgSb.setLength(0);
                        // Bytes per millisecond times 1000 gives bytes per second, and dividing by
                        // 1024 gives KB/s, all in integer steps. Example: 2,048,000 bytes over
                        // 1000 ms gives 2048 per ms, 2,048,000 per second, 2000 KB/s; that is at
                        // least 1000, so it is shown as 2000 / 1024.0, formatted "1.95MB/S". Fewer
                        // bytes than milliseconds truncate to "0KB/S".
                        byteSpeed = (byteCurr - byteTotal) / timeGap * 1000 / 1024;
                        if (1000 <= byteSpeed) {
                            msgSb.append(new DecimalFormat("#.##").format(byteSpeed / 1024.0)).append("MB/S");
                        } else {
                            msgSb.append(byteSpeed).append("KB/S");
                        }
                    }
                    MLog.d(TAG, "SpeedTask " + msgSb.toString());
                    // Sent each tick before the sleep, with the code held in what.
                    Utils.sendMsg(hdl, msgSb.toString(), what);

                    Thread.sleep(1000);

                    // The sample rolls forward only after the sleep, so each later gap spans about
                    // one second.
                    byteTotal = byteCurr;
                    timeTotal = timeCurr;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // An interrupt from cancelSpeed arrives through the sleep's exception and is
                // absorbed by the catch; stop() then clears the flag and the handler.
                stop();
            }
        }
    }

    /**
     * Rebuilds or reuses the cached top-level kinds and replies code 28 with them.
     */
    public static final class ScanMediaKindsTask implements Runnable {

        public Handler hdl;

        public boolean keepCache;

        public VodLoader outer;

        public Context context;

        public ScanMediaKindsTask(VodLoader vodLoader, Context context, Handler handler, boolean flag) {
            outer = vodLoader;
            hdl = handler;
            this.context = context;
            keepCache = flag;
        }

        public final void clear() {
            hdl = null;
            context = null;
            outer = null;
        }

        @Override
        public final void run() {
            // clear() nulls outer, so a task cleared before it starts returns here without
            // touching the cache.
            if (null == outer) {
                return;
            }

            try {
                ArrayList vodKinds;

                VodCache db = VodCache.getInstance();

                // clearDb is true when keepCache is false or the kind table is empty. So keepCache =
                // true with existing rows keeps the cached kinds and movies.
                boolean clearDb = !keepCache || (int) db.dataDb.daoSession.getVODKindDao().queryBuilder().count() <= 0;
                // 清除数据库分类和视频列表数据
                if (clearDb) {
                    db.dataDb.daoSession.getVODKindDao().deleteAll();
                    db.dataDb.daoSession.getVODMovieDao().deleteAll();
                }
                // Detaching drops the DAO's in-memory kind entities, so the reads below see the
                // table as it now stands rather than objects held from before the delete.
                db.dataDb.daoSession.getVODKindDao().detachAll();
                db.detachKinds();

                VodRepository repository = VodRepository.getInstance();
                // refreshKinds is told whether the cache was just cleared; its result is only
                // logged, and the kinds sent are chosen below either way.
                boolean ok = repository.refreshKinds(context, clearDb);
                MLog.d(TAG, "ScanMediaKindsForServerTask initKinds ok=" + ok);
                // The repository's top kinds are used unless the cache was kept and still holds
                // kinds, in which case db.loadKinds(0) replaces them; otherwise the kind table is
                // emptied again and the repository's list, when not empty, is saved. Example:
                // keepCache true with 12 stored kinds sends those 12; keepCache false sends and
                // stores the repository's list.
                vodKinds = repository.loadTopKinds();
                if (!clearDb && 0 < db.getKindCount()) {
                    vodKinds = db.loadKinds(0);
                } else {
                    db.dataDb.daoSession.getVODKindDao().deleteAll();
                    // 缓存数据到数据库
                    if (!vodKinds.isEmpty()) {
                        db.saveKinds(vodKinds);
                    }
                }
                MLog.d(TAG, String.format("ScanMediaKindsForServerTask vodKinds=%s", vodKinds.toString()));

                // 返回主线程
                Bundle bundle = new Bundle();
                // The list goes under the key text from R.string.load_datas, the key every list
                // reply in this class uses.
                bundle.putParcelableArrayList(context.getString(R.string.load_datas), vodKinds);
                Utils.sendMsg(hdl, bundle, 28);

                // sleep(1) throws InterruptedException when the future was cancelled with
                // interruption while the task ran; the catch absorbs it like any other failure.
                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // clear() runs on success, failure and interruption alike, dropping the handler
                // and context.
                clear();
            }
        }
    }

    /**
     * Fetches the sub-kinds of one kind, stores those the cache lacks, and replies code 29.
     */
    public static final class ScanKindListTask implements Runnable {

        public VODKind vodKind;

        public Context context;

        public Handler hdl;

        public ScanKindListTask(Context context, Handler handler, VODKind vodKind) {
            hdl = handler;
            this.vodKind = vodKind;
            this.context = context;
        }

        public final void clear() {
            hdl = null;
            vodKind = null;
            context = null;
        }

        @Override
        public final void run() {
            try {
                VODKind dbKind;
                ArrayList subKinds;
                VODKind subKind;

                VodRepository repository = VodRepository.getInstance();
                // There is no start check on the fields; once they are cleared, context.getString
                // below throws before the reply and the catch ends the task.
                subKinds = repository.getSubKinds(context, vodKind);

                VodCache db = VodCache.getInstance();
                // Each sub-kind is matched by (pid, kid); only missing ones are inserted, stored
                // rows are left as they are, and the reply carries the full list from the
                // repository.
                for (int i = 0, length = subKinds.size(); i < length; i++) {
                    subKind = (VODKind) subKinds.get(i);
                    dbKind = db.findKind(subKind.getPid(), subKind.getKid());
                    if (null == dbKind) {
                        db.insertKind(subKind);
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList(context.getString(R.string.load_datas), subKinds);
                Utils.sendMsg(hdl, bundle, 29);

                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                clear();
            }
        }
    }

    /**
     * Stores or renames the kind, replaces its first server page in the cache, then hands off to
     * scanMovies for the first shown page.
     */
    public static final class InitKindMoviesTask implements Runnable {

        public VODKind vodKind;

        public Handler hdl;

        public int ui_pgidx;

        public String keyword;

        public Context context;

        public VodLoader outer;

        public InitKindMoviesTask(VodLoader vodLoader, VODKind vodKind, Context context, Handler handler, int ui_pgidx, String keyword) {
            outer = vodLoader;
            this.vodKind = vodKind;
            hdl = handler;
            this.ui_pgidx = ui_pgidx;
            this.keyword = keyword;
            this.context = context;
        }

        public final void clear() {
            hdl = null;
            vodKind = null;
            outer = null;
            context = null;
        }

        @Override
        public final void run() {
            if (null == outer) {
                return;
            }

            try {
                long costStart = System.currentTimeMillis();

                VodCache db = VodCache.getInstance();

                // A stored kind whose name differs is updated, so the search kind keeps the latest
                // search text as its name, which is then sent as searchValue.
                int vodPid = vodKind.getPid(), kid = vodKind.getKid();
                VODKind dbKind = db.findKind(vodPid, kid);
                if (null == dbKind) {
                    db.insertKind(vodKind);
                } else if (!dbKind.getName().equals(vodKind.getName())) {
                    db.updateKind(vodKind);
                }

                VodRepository repository = VodRepository.getInstance();
                // Server page 1, with page size 80 for the search kind (kid -1) and 100 for every
                // other kind.
                MovieBatchQuery query = repository.buildListParams(vodKind, true, 1, kid == -1 ? 80 : 100);
                // 查询条件
                boolean isHotSearch = vodKind.getName().equals(context.getString(R.string.hot_search));
                // The search kind other than the hot-search entry becomes a keyword search on its
                // name; kinds under pid -4 instead get the screen's filter choices from keyword
                // through applyTypeFilters.
                if (kid == -1 && !isHotSearch) {
                    query.scanType = 1; // 搜索
                    query.searchValue = vodKind.getName(); // 原始关键字
                    query.searchFlag = true;
                } else if (vodPid == -4) {
                    repository.applyTypeFilters(query, vodKind, keyword, context);
                }

                List list = repository.loadMovieList(context, query);
                // query.total is read after loadMovieList has run; a value of 0 or less is only
                // logged and still passed on to savePageInfo.
                int totalCount = query.total;
                if (totalCount <= 0) {
                    MLog.e(TAG, "InitCkindMoviesTask missing serMovieCount, batch=" + list.size());
                }
                repository.savePageInfo(vodKind, list, totalCount, true);

                // Chains the first shown page: backward false steps the stored page index forward
                // by one, and shouldEmpty false lets an uncached page start a server fetch.
                outer.scanMovies(vodKind, context, false, false, hdl, ui_pgidx, keyword);

                MLog.d(TAG, String.format("InitCkindMoviesTask cost %d ms", (System.currentTimeMillis() - costStart)));
                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                clear();
            }
        }
    }

    /**
     * Steps a kind's shown page by one through the cached movies and replies code 30 with the
     * movies and two lines of text, or code 33 with a first-page or last-page tip.
     */
    public static final class ScanMoviesTask implements Runnable {

        public VODKind vodKind;

        public Handler hdl;

        public boolean backward;

        public int ui_pgidx;

        public String keyword;

        public Context context;

        public boolean shouldEmpty;

        public VodLoader outer;

        public ScanMoviesTask(VodLoader vodLoader, VODKind vodKind, Context context, boolean backward, boolean shouldEmpty, Handler handler, int ui_pgidx, String keyword) {
            outer = vodLoader;
            this.vodKind = vodKind;
            this.context = context;
            this.backward = backward;
            this.shouldEmpty = shouldEmpty;
            hdl = handler;
            this.ui_pgidx = ui_pgidx;
            this.keyword = keyword;
        }

        public final void clear() {
            hdl = null;
            vodKind = null;
            outer = null;
            context = null;
        }

        @Override
        public final void run() {
            if (null == outer) {
                return;
            }

            try {
                Resources resources = context.getResources();
                // Drops any tip still queued from an earlier step so it cannot show after this
                // step's result.
                Utils.removeMsg(hdl, 33);

                VodCache db = VodCache.getInstance();

                long costStart = System.currentTimeMillis();

                int vodPid = vodKind.getPid(), kid = vodKind.getKid();
                VODKind dbKind = db.findKind(vodPid, kid);
                // A kind that is not stored yields no reply: getTotalMovieNum throws on null and
                // the catch ends the task. totalCount is the count stored with the kind, not the
                // number of cached rows.
                int totalCount = dbKind.getTotalMovieNum();

                // 已经到第一页, 不再加载数据
                int uiPageIndex = dbKind.getUiPageIndex();
                // End checks run only when the kind has movies. Example: with 3 shown pages, index
                // 0 and backward sends the first-page tip; index 2 forward gives 2 + 1 == 3 and
                // sends the last-page tip. Neither tip changes the stored index.
                if (totalCount > 0) {
                    if (0 == uiPageIndex && backward) {
                        MLog.e(TAG, "first page, needn't load data again");
                        Bundle bundle = new Bundle();
                        bundle.putString(context.getString(R.string.info_key), context.getString(R.string.first_page_tips));
                        // Toast parameters in order: gravity (top right for the first-page tip), x
                        // offset, y offset and text size, each read from a dimension resource.
                        int[] params = new int[]{Gravity.RIGHT | Gravity.TOP, (int) resources.getDimension(R.dimen.vod_main_movie_first_page_tips_xoffset),
                                (int) resources.getDimension(R.dimen.vod_main_movie_first_page_tips_yoffset),
                                (int) resources.getDimension(R.dimen.vod_main_movie_page_tips_textsize)};
                        bundle.putIntArray(context.getString(R.string.toast_params_key), params);
                        Utils.sendMsg(hdl, bundle, 33, 200);

                        return;
                    }
                    // 已经到最后一页, 不再加载数据
                    if (uiPageIndex + 1 == dbKind.getUiPageTotalNum() && !backward) {
                        MLog.e(TAG, "last page, needn't load data again");
                        Bundle bundle = new Bundle();
                        bundle.putString(context.getString(R.string.info_key), context.getString(R.string.last_page_tips));
                        int[] params = new int[]{Gravity.RIGHT | Gravity.BOTTOM, (int) resources.getDimension(R.dimen.vod_main_movie_last_page_tips_xoffset),
                                (int) resources.getDimension(R.dimen.vod_main_movie_last_page_tips_yoffset),
                                (int) resources.getDimension(R.dimen.vod_main_movie_page_tips_textsize)};
                        bundle.putIntArray(context.getString(R.string.toast_params_key), params);
                        Utils.sendMsg(hdl, bundle, 33, 200);
                        return;
                    }
                }

                // Example: stored index 1 becomes 2 forward or 0 backward.
                uiPageIndex = (backward ? -1 : 1) + uiPageIndex;
                MLog.d(TAG, String.format("uiPageIndex=%d", uiPageIndex));
                // The new index is written back only when a page is shown, so a step that ends in
                // a tip or a server fetch leaves the kind where it was.
                ArrayList<VODMovie> movies = (ArrayList<VODMovie>) db.loadMoviePage(vodPid, kid, uiPageIndex);
                int size = movies == null ? 0 : movies.size();
                // A kind with no movies at all shows its empty page with the count 0.
                if (size == 0 && totalCount > 0) {
                    // shouldEmpty means a server fetch already ran for this step, so the empty
                    // page ends with the last-page tip (for backward steps too) rather than
                    // another fetch; otherwise ScanMoviesForServerTask fetches the next or
                    // previous server page and scans again.
                    if (shouldEmpty) {
                        MLog.e(TAG, "ScanMoviesTask empty after server load, keep uiPageIndex=" + dbKind.getUiPageIndex());
                        Bundle bundle = new Bundle();
                        bundle.putString(context.getString(R.string.info_key), context.getString(R.string.last_page_tips));
                        int[] params = new int[]{Gravity.RIGHT | Gravity.BOTTOM, (int) resources.getDimension(R.dimen.vod_main_movie_last_page_tips_xoffset),
                                (int) resources.getDimension(R.dimen.vod_main_movie_last_page_tips_yoffset),
                                (int) resources.getDimension(R.dimen.vod_main_movie_page_tips_textsize)};
                        bundle.putIntArray(context.getString(R.string.toast_params_key), params);
                        Utils.sendMsg(hdl, bundle, 33, 200);
                    } else {
                        // The new server task and its future go into the loader's fields so
                        // cancelScanMoviesServer can stop them later.
                        outer.cancelScanMoviesServer();
                        outer.scanMoviesServerTask = new ScanMoviesForServerTask(outer, vodKind, context, backward, hdl, ui_pgidx, keyword);
                        outer.scanMoviesServerFuture = StreamLoader.getInstance().submit(outer.scanMoviesServerTask);
                    }
                } else {
                    // The index is set on both the caller's kind object and the stored row, so the
                    // screen's copy and the cache agree.
                    vodKind.setUiPageIndex(uiPageIndex);
                    dbKind.setUiPageIndex(uiPageIndex);
                    db.updateKind(dbKind);

                    totalCount = dbKind.getTotalMovieNum();
                    // The parent is looked up under pid 0: by kid when vodPid is 2147483646, by
                    // vodPid otherwise. Only the plain-kind text below uses it.
                    VODKind parentKind = 2147483646 == vodPid ? db.findKind(0, kid) : db.findKind(0, vodPid);

                    String kindInfo;
                    String pageInfo = "";
                    // Four texts for the kind line: hot search, keyword search (the screen's
                    // keyword, or the kind name when the keyword is empty), filter kind (kid -4)
                    // and plain kind under its parent.
                    if (kid == -1) {
                        if (vodKind.getName().equals(context.getString(R.string.hot_search))) {
                            kindInfo = context.getString(R.string.hot_search_fmt, totalCount);
                        } else {
                            kindInfo = context.getString(R.string.search_kind_fmt,
                                    TextUtils.isEmpty(keyword) ? vodKind.getName() : keyword, totalCount);
                        }

                        // With no movies the page text shows 0 (index -1 plus 1) against the
                        // stored page total; otherwise the stored index plus 1. Example: index 2
                        // with 5 pages passes 3 and 5 to main_page_fmt.
                        if (0 >= totalCount) {
                            uiPageIndex = -1;
                        } else {
                            uiPageIndex = dbKind.getUiPageIndex();
                        }

                        pageInfo = context.getString(R.string.main_page_fmt, uiPageIndex + 1, dbKind.getUiPageTotalNum());
                    } else if (kid == -4) { // 过滤
                        String target = context.getString(R.string.all);
                        // The filter name holds the chosen values joined by '|'. Values equal to
                        // the R.string.all text are dropped and the rest rejoined: with that text
                        // being "all", "Action|all|Europe" becomes "Action|Europe|" and then loses
                        // the trailing '|', while "all|all" leaves nothing and becomes "all".
                        String[] keys = vodKind.getName().split("[|]");
                        StringBuilder sb = new StringBuilder();
                        for (String key : keys) {
                            if (!key.equals(target)) {
                                sb.append(key).append("|");
                            }
                        }
                        if (sb.length() == 0) {
                            sb.append(context.getString(R.string.all));
                        } else {
                            // Every kept value is followed by '|', so the last '|' is the trailing
                            // separator; the index > 0 test leaves a builder holding only "|"
                            // unchanged.
                            int index = sb.lastIndexOf("|");
                            if (index > 0) {
                                sb.deleteCharAt(index);
                            }
                        }

                        // The StringBuilder is passed as a format argument and String.format turns
                        // it into its text.
                        kindInfo = context.getString(R.string.filter_kind_fmt, sb, totalCount);
                        if (0 >= totalCount) {
                            uiPageIndex = -1;
                        } else {
                            uiPageIndex = dbKind.getUiPageIndex();
                        }
                        pageInfo = context.getString(R.string.main_page_fmt, uiPageIndex + 1, dbKind.getUiPageTotalNum());
                    } else {
                        kindInfo = context.getString(R.string.main_kind_fmt, parentKind.getName(), dbKind.getName(), totalCount);

                        if (0 >= totalCount) {
                            uiPageIndex = -1;
                        } else {
                            uiPageIndex = dbKind.getUiPageIndex();
                        }
                        pageInfo = context.getString(R.string.main_page_fmt, uiPageIndex + 1, dbKind.getUiPageTotalNum());
                    }

                    // Reply code 30: the page's movies, then the page text and the kind text under
                    // their own keys.
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList(context.getString(R.string.load_datas), movies);
                    bundle.putString(context.getString(R.string.page_info_key), pageInfo);
                    bundle.putString(context.getString(R.string.kind_info_key), kindInfo);
                    Utils.sendMsg(hdl, bundle, 30);
                }
                MLog.d(TAG, String.format("ScanMoviesTask cost %d ms", System.currentTimeMillis() - costStart));
                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                clear();
            }
        }
    }

    /**
     * Fetches one more server page of a kind into the cache and, when it brought movies, scans
     * again with shouldEmpty true.
     */
    public static final class ScanMoviesForServerTask implements Runnable {

        public VODKind vodKind;

        public Handler hdl;

        public boolean backward;

        public int ui_pgidx;

        public String keyword;

        public Context context;

        public VodLoader outer;

        public ScanMoviesForServerTask(VodLoader vodLoader, VODKind vodKind, Context context, boolean backward, Handler handler, int ui_pgidx, String keyword) {
            outer = vodLoader;
            this.vodKind = vodKind;
            this.context = context;
            this.backward = backward;
            hdl = handler;
            this.ui_pgidx = ui_pgidx;
            this.keyword = keyword;
        }

        public final void clear() {
            hdl = null;
            vodKind = null;
            outer = null;
            context = null;
        }

        @Override
        public final void run() {
            try {
                long costStart = System.currentTimeMillis();

                VodCache db = VodCache.getInstance();

                int vodPid = vodKind.getPid(), kid = vodKind.getKid();
                VODKind dbKind = db.findKind(vodPid, kid);
                // A kind that is not stored ends the task without any reply.
                if (dbKind == null) {
                    return;
                }

                // Server pages count from 1; a stored cache index of 0 or below is taken as 0
                // before the step. Example: index 0 forward gives 1, index 3 backward gives 2,
                // index 0 backward gives -1, which lies outside 1..cachePageTotalNum, so nothing
                // is fetched and nothing is sent.
                int cachePageIndex = dbKind.getCachePageIndex();
                cachePageIndex = cachePageIndex <= 0 ? 0 : cachePageIndex;
                cachePageIndex = cachePageIndex + (backward ? -1 : 1);
                int cachePageTotalNum = dbKind.getCachePageTotalNum();

                boolean emptyData = true;
                if (cachePageIndex >= 1 && cachePageIndex <= cachePageTotalNum) {
                    VodRepository repository = VodRepository.getInstance();
                    MovieBatchQuery query = repository.buildListParams(vodKind, false, cachePageIndex, kid == -1 ? 80 : 100);
                    if (kid == -1 && !dbKind.getName().equals(context.getString(R.string.hot_search))) {
                        query.scanType = 1; // 搜索
                        query.searchValue = vodKind.getName(); // 原始关键字
                        query.searchFlag = true;
                    } else if (vodPid == -4) {
                        repository.applyTypeFilters(query, vodKind, keyword, context);
                    }
                    query.searchFlag = false;
                    List list = repository.loadMovieList(context, query);
                    // Only a non-empty page is saved, with false passed to savePageInfo where
                    // InitKindMoviesTask passes true. The row is then read again and only its
                    // cache page index is changed before updateKind, so the write starts from what
                    // savePageInfo stored.
                    if (!list.isEmpty()) {
                        emptyData = false;
                        repository.savePageInfo(vodKind, list, query.total, false);
                        VODKind updated = db.findKind(vodPid, kid);
                        if (updated != null) {
                            updated.setCachePageIndex(cachePageIndex);
                            db.updateKind(updated);
                        }
                    } else {
                        MLog.e(TAG, "ScanMoviesForServerTask empty movies for cachePage=" + cachePageIndex);
                    }
                }

                // shouldEmpty true on the rescan ends the cycle: if the page is still not cached,
                // ScanMoviesTask sends the last-page tip instead of starting another fetch. An
                // empty or out-of-range fetch sends nothing at all.
                if (!emptyData) {
                    // 后台加载成功, 重新扫描本地数据
                    outer.scanMovies(vodKind, context, backward, true, hdl, ui_pgidx, keyword);
                }

                MLog.d(TAG, String.format("ScanMoviesForServerTask cost %d ms", (System.currentTimeMillis() - costStart)));
                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                clear();
            }
        }
    }

    /**
     * Refreshes the stored detail and play URLs for one movie, replies code 34, then replies code
     * 30 with up to ten movies of the same kind.
     */
    public static final class ScanMovieDetailsTask implements Runnable {

        public VODMovie vodMovie;

        public Handler hdl;

        public Context context;

        public ScanMovieDetailsTask(Context context, VODMovie vodMovie, Handler handler) {
            this.vodMovie = vodMovie;
            hdl = handler;
            this.context = context;
        }

        public final void clear() {
            vodMovie = null;
            hdl = null;
            context = null;
        }

        @Override
        public final void run() {
            try {
                long costStart = System.currentTimeMillis();
                VodCache db = VodCache.getInstance();

                // The detail and URL tables are emptied and detached first, so afterwards they
                // hold only this movie's rows and later reads get no entities kept from an earlier
                // movie.
                db.dataDb.daoSession.getVODMovieDetailDao().deleteAll();
                db.dataDb.daoSession.getVODMovieDetailDao().detachAll();
                db.dataDb.daoSession.getVODMovieUrlDao().deleteAll();
                db.dataDb.daoSession.getVODMovieUrlDao().detachAll();

                VodRepository repository = VodRepository.getInstance();
                MovieDetailData movieDetailData = repository.loadMovieDetail(context, vodMovie.getMid());
                // A null detail from the repository leaves both tables empty; code 34 is still
                // sent.
                if (movieDetailData != null) {
                    VODMovieDetail movieDetail = repository.toMovieDetail(movieDetailData);
                    db.dataDb.daoSession.getVODMovieDetailDao().insert(movieDetail);
                    List<VODMovieUrl> movieUrls = repository.toMovieUrls(movieDetailData, vodMovie.getMid());
                    if (!movieUrls.isEmpty()) {
                        db.dataDb.daoSession.getVODMovieUrlDao().insertInTx(movieUrls);
                    }
                }

                // The cached row's favourite flag, history flag and play position are copied onto
                // the object the screen passed in.
                VODMovie newVodMovie = db.findMovie(vodMovie);
                if (null != newVodMovie) {
                    vodMovie.setIsFav(newVodMovie.getIsFav());
                    vodMovie.setIsHistory(newVodMovie.getIsHistory());
                    vodMovie.setPlayPos(newVodMovie.getPlayPos());
                }

                // Code 34 goes out before the related-movies step, which may include a server
                // fetch.
                Utils.sendMsg(hdl, 34);

                // When the kind has no cached movies, its first server page is fetched through a
                // kind object holding only pid and kid, saved, and counted again.
                int vodPid = vodMovie.getPid(), kid = vodMovie.getKid();
                int totalCount = db.countMovies(vodPid, kid);

                if (totalCount == 0) {
                    VODKind vodKind = new VODKind();
                    vodKind.setPid(vodPid);
                    vodKind.setKid(kid);
                    MovieBatchQuery query = repository.buildListParams(vodKind, true, 1, 100);
                    List movies = repository.loadMovieList(context, query);
                    repository.savePageInfo(vodKind, movies, query.total, true);
                    totalCount = db.countMovies(vodPid, kid);
                }

                List randomMovies;
                // Ten or fewer movies: every movie of the kind, read by kid alone. More: the
                // SparseIntArray from ViewUtils.randomIndexes(totalCount) is read at keys 0 to 9
                // and each value passed to findMovieAt as a position; a key with no entry reads as
                // 0.
                if (totalCount <= 10) {
                    randomMovies = db.loadMoviesByKid(kid);
                } else {
                    ArrayList picked = new ArrayList<>(10);
                    SparseIntArray randoms = ViewUtils.randomIndexes(totalCount);
                    for (int i = 0; i < 10; i++) {
                        picked.add(db.findMovieAt(vodPid, kid, randoms.get(i)));
                    }
                    randomMovies = picked;
                }

                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList(context.getString(R.string.load_datas), (ArrayList) randomMovies);
                Utils.sendMsg(hdl, bundle, 30);
                MLog.d(TAG, String.format("ScanMovieDetailsTask cost %d ms", (System.currentTimeMillis() - costStart)));
                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                clear();
            }
        }
    }

    /**
     * Picks the episode to play, works out where to resume, replies code 35, then records history.
     */
    public static final class LoadMovieUrlTask implements Runnable {

        public VODMovie vodMovie;

        public Handler hdl;

        public VODMovieDetail detail;

        public Context context;

        public LoadMovieUrlTask(Context context, VODMovie vodMovie, VODMovieDetail movieDetail, Handler handler) {
            this.vodMovie = vodMovie;
            hdl = handler;
            detail = movieDetail;
            this.context = context;
        }

        public final void clear() {
            detail = null;
            hdl = null;
            vodMovie = null;
            context = null;
        }

        @Override
        public final void run() {
            try {
                VODMovieUrl selected;

                VodCache db = VodCache.getInstance();

                // A movie with no chosen episode (negative play position) starts at episode 0 when
                // the detail lists any play URL; with none listed the position stays negative for
                // queryVodMovieUrl.
                if (vodMovie.getPlayPos() < 0 && detail.getPlayUrlNum() > 0) {
                    vodMovie.setPlayPos(0);
                }
                selected = db.queryVodMovieUrl(vodMovie);

                // findMatchingUrl gives the stored row of the same episode, if any. Resume only
                // strictly inside the total: saved 120 of 3600 resumes at 120; saved 3600 of 3600,
                // or 0, starts at 0. selectedState is read only when savedProgress is positive,
                // which needs a non-null row.
                VODMovieUrl selectedState = db.findMatchingUrl(selected);
                int savedProgress = selectedState == null ? 0 : selectedState.getPlayProgress();
                int playProgress = 0;
                if (savedProgress > 0 && savedProgress < selectedState.getPlayTotalProgress()) {
                    playProgress = savedProgress;
                }
                selected.setPlayProgress(playProgress);
                // A progress reset to 0, as for a finished episode, is written back at once so the
                // stored row starts over too.
                if (playProgress != savedProgress) {
                    VodCache.getInstance().saveMovieUrl(selected);
                }

                Bundle bundle = new Bundle();
                bundle.putParcelable(context.getString(R.string.load_datas), selected);
                // The reply goes out before the history and URL writes; the URL row is then saved
                // again with the chosen progress.
                Utils.sendMsg(hdl, bundle, 35);

                db.addHistory(vodMovie);
                db.saveMovieUrl(selected);
                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                clear();
            }
        }
    }

    /**
     * Pages through favourites or history ten at a time and replies code 30, or 33 at either end.
     */
    public static final class ScanFavHistoryTask implements Runnable {

        public Handler hdl;

        public VODKind vodKind;

        public boolean backward;

        public boolean refresh;

        public Context context;

        public VodLoader outer;

        public ScanFavHistoryTask(VodLoader vodLoader, Context context, VODKind vodKind, Handler handler, boolean backward, boolean refresh) {
            outer = vodLoader;
            hdl = handler;
            this.vodKind = vodKind;
            this.backward = backward;
            this.refresh = refresh;
            this.context = context;
        }

        public final void clear() {
            vodKind = null;
            outer = null;
            hdl = null;
            context = null;
        }

        @Override
        public final void run() {
            if (null == outer) {
                return;
            }

            try {
                Resources resources = context.getResources();
                VodCache db = VodCache.getInstance();

                int totalPages, totalCount, startIdx;

                // The kind's name chooses the list: equal to the fav_jl text means favourites, any
                // other name means history.
                boolean fav = vodKind.getName().equals(context.getString(R.string.fav_jl));
                totalCount = fav ? db.countFavorites() : db.countHistory();
                // Ceiling of totalCount / 10. Example: 23 records give 2 full pages plus 1, so 3;
                // 20 give 2; 0 give 0.
                totalPages = totalCount / 10;
                if ((totalCount % 10 != 0)) {
                    totalPages++;
                }
                // Only the caller's kind object is updated here; this task writes nothing about
                // the kind to the cache.
                if (vodKind.getTotalMovieNum() != totalCount) {
                    vodKind.setTotalMovieNum(totalCount);
                    vodKind.setUiPageTotalNum(totalPages);
                }

                // The current index comes from the caller's kind object, so the paging state lives
                // with the screen's kind rather than the cache.
                startIdx = vodKind.getUiPageIndex();
                if (totalCount > 0) {
                    // With refresh the index is kept and only clamped below. Without it, a step
                    // before page 0 or past the last page sends a tip and returns with the index
                    // unchanged. Example: 3 pages, index 2 forward gives 3 >= 3 and the last-page
                    // tip.
                    if (!refresh) {
                        startIdx += backward ? -1 : 1;
                        if (startIdx < 0 && backward) {
                            MLog.e(TAG, "first page, needn't load data again");
                            Bundle bundle = new Bundle();
                            bundle.putString(context.getString(R.string.info_key), context.getString(R.string.first_page_tips));
                            int[] params = new int[]{Gravity.RIGHT | Gravity.TOP, (int) resources.getDimension(R.dimen.vod_main_movie_first_page_tips_xoffset),
                                    (int) resources.getDimension(R.dimen.vod_main_movie_first_page_tips_yoffset),
                                    (int) resources.getDimension(R.dimen.vod_main_movie_page_tips_textsize)};
                            bundle.putIntArray(context.getString(R.string.toast_params_key), params);
                            Utils.sendMsg(hdl, bundle, 33, 200);

                            return;
                        }
                        // 已经到最后一页, 不再加载数据
                        if (startIdx >= totalPages && !backward) {
                            MLog.e(TAG, "last page, needn't load data again");
                            Bundle bundle = new Bundle();
                            bundle.putString(context.getString(R.string.info_key), context.getString(R.string.last_page_tips));
                            int[] params = new int[]{Gravity.RIGHT | Gravity.BOTTOM, (int) resources.getDimension(R.dimen.vod_main_movie_last_page_tips_xoffset),
                                    (int) resources.getDimension(R.dimen.vod_main_movie_last_page_tips_yoffset),
                                    (int) resources.getDimension(R.dimen.vod_main_movie_page_tips_textsize)};
                            bundle.putIntArray(context.getString(R.string.toast_params_key), params);
                            Utils.sendMsg(hdl, bundle, 33, 200);
                            return;
                        }
                    }
                    // Clamps after removals. Example: a refresh on index 2 of 3 pages after the
                    // count drops to 20 (2 pages) moves to index 1. With no records the index is
                    // 0.
                    if (0 > startIdx) {
                        startIdx = 0;
                    } else if (startIdx >= totalPages) {
                        startIdx = totalPages - 1;
                    }
                } else {
                    startIdx = 0;
                }
                vodKind.setUiPageIndex(startIdx);

                // Favourites are read through VodCache.getInstance() and history through db, the
                // same instance; a null page becomes an empty list so the reply always carries a
                // list.
                ArrayList favHistories = (ArrayList) (fav ? VodCache.getInstance().loadFavoritesPage(startIdx) : db.loadHistoryPage(startIdx));
                if (null == favHistories) {
                    favHistories = new ArrayList();
                }

                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList(context.getString(R.string.load_datas), favHistories);
                bundle.putString(context.getString(R.string.kind_info_key), context.getString(R.string.fav_history_kind_fmt, vodKind.getName(), totalCount));
                // The page text passes 0 and 0 when there are no records, else index + 1 and the
                // page count.
                bundle.putString(context.getString(R.string.page_info_key), context.getString(R.string.main_page_fmt,
                        0 == totalPages ? 0 : vodKind.getUiPageIndex() + 1, totalPages));
                Utils.sendMsg(hdl, bundle, 30);
                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                clear();
            }
        }
    }

    /**
     * Adds or removes one movie from favourites or history, or clears a whole list, then shows the
     * list again.
     */
    public static final class UpdateFavHistoryTask implements Runnable {

        public VODKind vodKind;

        public Handler hdl;

        public VODMovie vodMovie;

        public boolean add, fav;

        public Context context;

        public VodLoader outer;

        public UpdateFavHistoryTask(VodLoader vodLoader, Context context, VODKind vodKind, VODMovie vodMovie, boolean add, boolean fav, Handler handler) {
            outer = vodLoader;
            this.vodKind = vodKind;
            hdl = handler;
            this.add = add;
            this.vodMovie = vodMovie;
            this.fav = fav;
            this.context = context;
        }

        public final void clear() {
            hdl = null;
            outer = null;
            vodKind = null;
            vodMovie = null;
            context = null;
        }

        @Override
        public final void run() {
            try {
                VodCache db = VodCache.getInstance();

                boolean isFav;
                // When a kind is given its name decides, and the fav flag is ignored; the flag
                // decides only when vodKind is null.
                if (null != vodKind) {
                    isFav = vodKind.getName().equals(context.getString(R.string.fav_jl));
                } else {
                    isFav = fav;
                }
                // A null movie clears the chosen list entirely, whatever add holds.
                if (null == vodMovie) {
                    if (isFav) {
                        db.removeAllFavorites();
                    } else {
                        db.removeAllHistory();
                    }
                } else {
                    if (isFav) {
                        if (add) {
                            db.addFavorite(vodMovie);
                        } else {
                            db.removeFavorite(vodMovie);
                        }
                    } else {
                        if (add) {
                            db.addHistory(vodMovie);
                        } else {
                            db.removeHistory(vodMovie);
                        }
                    }
                }
                // The list is shown again on the same page (backward false, refresh true), passing
                // vodKind as given; scanFavHistory cancels any list scan already running.
                if (null != hdl) {
                    outer.scanFavHistory(context, hdl, vodKind, false, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                clear();
            }
        }
    }

    // ---- The go model (com.models.skygo: MainActivity, app/focus, app/detail/popup, popup) ----
    // The same loading steps for GoVODKind / GoVODMovie over MovieRepository (go_data.db,
    // go_oth.db), the app/vod/parse parsers and MediaHelper.saveVodKinds. The go screens expect
    // reply codes 27 lower than the tasks above: 1 kinds, 3 a page of movies, 6 a page tip,
    // 7 detail ready, 8 play URL, 10 speed. Their futures share the fields above, so the cancel
    // methods above also stop the go loads.

    public static final int GO_KINDS = 1, GO_PAGE = 3, GO_TIP = 6, GO_DETAIL = 7, GO_URL = 8, GO_SPEED = 10;
    /**
     * 2 carries a top kind with its sub-kinds, sent by GoInitMoviesTask; 23 carries the filter
     * choices, sent by GoFilterKindsTask.
     */
    public static final int GO_SUB_KINDS = 2, GO_FILTER_KINDS = 23;

    /** The top kind whose sub-kinds were sent last (code 2); a new kind list resets it. */
    public int goSubKindsOf = Integer.MIN_VALUE;

    public KindsTask kindsTask;
    public Future<?> kindsFuture;
    /**
     * Go task objects. Each load method clears the previous one through clearGo, directly or
     * through a cancel method, before replacing it, while the futures go into the shared fields
     * above.
     */
    public GoInitMoviesTask goInitMoviesTask;
    public GoMoviesTask goMoviesTask;
    public GoServerMoviesTask goServerMoviesTask;
    public GoMovieDetailsTask goMovieDetailsTask;
    public GoMovieUrlTask goMovieUrlTask;
    public GoFavHistoryTask goFavHistoryTask;

    /**
     * Every go load is submitted here to the same StreamLoader executor the older tasks use.
     */
    public final Future<?> submit(Runnable task) {
        return StreamLoader.getInstance().submit(task);
    }

    /**
     * A SpeedTask submitted here replies to a go page, with code 10.
     */
    public final Future<?> submitSpeed(Runnable task) {
        // Any other Runnable is submitted unchanged. The future goes back to the caller, and
        // speedTask and speedFuture are not set here.
        if (task instanceof SpeedTask) {
            ((SpeedTask) task).what = GO_SPEED;
        }
        return submit(task);
    }

    /**
     * cancelKindMovies stops both the older and the go init task; the new future takes the shared
     * initKindMoviesFuture field.
     */
    public final void initKindMovies(GoVODKind kind, Context context, Handler handler, int ui_pgidx, String keyword) {
        cancelKindMovies();
        goInitMoviesTask = new GoInitMoviesTask(this, kind, context, handler, ui_pgidx, keyword);
        initKindMoviesFuture = submit(goInitMoviesTask);
    }

    /**
     * Sends the filter choices for kind (code 23): the kinds of its top kind, and the areas and
     * languages the server lists for it.
     */
    public final void loadFilterKinds(Context context, GoVODKind kind, Handler handler) {
        // A null kind submits nothing and gets no reply. The task is kept in no field, so no
        // cancel method stops it.
        if (null != kind) {
            submit(new GoFilterKindsTask(this, context, kind, handler));
        }
    }

    /**
     * Goes through cancelMovies, which stops an older page scan and a go page scan alike, then
     * stores the future in the shared scanMoviesFuture.
     */
    public final void loadMovies(GoVODKind kind, Context context, boolean backward, boolean shouldEmpty, Handler handler, int ui_pgidx, String keyword) {
        cancelMovies();
        goMoviesTask = new GoMoviesTask(this, kind, context, backward, shouldEmpty, handler, ui_pgidx, keyword);
        scanMoviesFuture = submit(goMoviesTask);
    }

    /**
     * Shows page number page (counted from 1, as the page jump dialog lists them) of the cached
     * movies of kind.
     */
    public final void loadLocalMovies(GoVODKind kind, Context context, Handler handler, String filterKey, int page) {
        cancelMovies();
        goMoviesTask = new GoMoviesTask(this, kind, context, false, false, handler, GO_PAGE, filterKey);
        // Example: page 1 gives jumpPage 0, page 4 gives 3, page 0 or below gives 0. A jumpPage of
        // 0 or more skips the end checks in GoMoviesTask and goes straight to that page, ending
        // with the last-page tip when it is not cached.
        goMoviesTask.jumpPage = Math.max(page - 1, 0);
        scanMoviesFuture = submit(goMoviesTask);
    }

    public final void loadMovieDetails(Context context, GoVODMovie movie, Handler handler) {
        // The new task replaces goMovieDetailsTask, and its future takes the shared
        // movieDetailsFuture.
        cancelMovieDetails();
        clearGo(goMovieDetailsTask);
        goMovieDetailsTask = new GoMovieDetailsTask(this, context, movie, handler);
        movieDetailsFuture = submit(goMovieDetailsTask);
    }

    public final void loadMovieUrl(Context context, GoVODMovie movie, MovieDetail detail, Handler handler) {
        // The new task replaces goMovieUrlTask, and its future takes the shared movieUrlFuture.
        cancelMovieUrl();
        clearGo(goMovieUrlTask);
        goMovieUrlTask = new GoMovieUrlTask(this, context, movie, detail, handler);
        movieUrlFuture = submit(goMovieUrlTask);
    }

    public final void loadFavHistory(Context context, Handler handler, GoVODKind kind, boolean backward, boolean refresh) {
        // cancelFavHistory interrupts the shared favHistoryFuture but clears only the older task,
        // so the go list task is cleared here.
        cancelFavHistory();
        clearGo(goFavHistoryTask);
        goFavHistoryTask = new GoFavHistoryTask(this, context, handler, kind, backward, refresh);
        favHistoryFuture = submit(goFavHistoryTask);
    }

    /**
     * Adds or removes movie as a favourite (fav) or history record; a null movie clears that
     * whole list. When a kind is given, its name decides between favourites and history, and with
     * a handler the list is shown again.
     */
    public final void updateFavorite(Context context, GoVODKind kind, GoVODMovie movie, boolean add, boolean fav, Handler handler) {
        submit(new GoUpdateFavHistoryTask(this, context, kind, movie, add, fav, handler));
    }

    /**
     * Each go cancel pairs the older cancel, which interrupts the shared future, with clearGo on
     * the go task, and then nulls the go field.
     */
    public final void cancelKindMovies() {
        cancelInitKindMovies();
        clearGo(goInitMoviesTask);
        goInitMoviesTask = null;
    }

    /**
     * Called by GoMoviesTask before it submits a server fetch, so only the latest fetch is
     * tracked.
     */
    public final void cancelServerMovies() {
        cancelScanMoviesServer();
        clearGo(goServerMoviesTask);
        goServerMoviesTask = null;
    }

    /**
     * Called by loadMovies and loadLocalMovies before they submit.
     */
    public final void cancelMovies() {
        cancelScanMovies();
        clearGo(goMoviesTask);
        goMoviesTask = null;
    }

    /**
     * A null task, such as a go field not yet set, is skipped.
     */
    private static void clearGo(GoTask task) {
        if (null != task) {
            task.cancel();
        }
    }

    /**
     * Posts one method of the go VOD API to the API host and returns the reply text, or null on
     * failure. The body is {"method": name, "params": {...}}.
     */
    public static String goRequest(String method, JsonObject params) {
        try {
            JsonObject body = new JsonObject();
            body.addProperty("method", method);
            body.add("params", params);
            // OKHttpUtils posts the JSON text to the current API host from HostUtil; any exception
            // while building or sending the request becomes a null return.
            return OKHttpUtils.getIns().getJsonUrlStr(HostUtil.Ins().getCurApiHost(), body.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Asks the server for page (counted from 1) of kind's movies, 80 per page for the search
     * kind (kid -1) and 100 otherwise. The search kind named hot_search lists the hot movies, any
     * other name is the search text.
     */
    public static String goMoviesRequest(Context context, GoVODKind kind, int page) {
        return goMoviesRequest(context, kind, page, null);
    }

    /**
     * The same, narrowed by a filter key "category|area|language|year" (empty parts for no
     * choice) when one is given.
     */
    public static String goMoviesRequest(Context context, GoVODKind kind, int page, String filterKey) {
        JsonObject params = new JsonObject();
        // The filter goes out only for kinds other than search and only when the key contains '|'.
        // Example: "|Europe||" is sent as is; "Europe" alone, or any key on the search kind, is
        // left out.
        if (kind.kid != -1 && null != filterKey && filterKey.contains("|")) {
            params.addProperty("filter", filterKey);
        }
        params.addProperty("page", page);
        // Page size 80 for search and 100 otherwise, the same sizes the older tasks use.
        params.addProperty("number", kind.kid == -1 ? 80 : 100);
        if (kind.kid == -1) {
            // The hot-search entry, or a kind with no name, searches with an empty keyword; any
            // other name is the keyword. Search requests carry no id, pid or type.
            boolean hot = context.getString(R.string.hot_search).equals(kind.name);
            params.addProperty("keyword", hot || null == kind.name ? "" : kind.name);
            return goRequest("goSearch", params);
        }
        params.addProperty("id", kind.kid);
        params.addProperty("pid", kind.pid);
        params.addProperty("type", kind.type);
        return goRequest("goVideos", params);
    }

    /**
     * Sends the first-page or last-page tip (code 6) in the form the go pages show as a toast.
     */
    public static void sendGoPageTip(Context context, Handler hdl, boolean first) {
        // Same toast parameters as the older tips: gravity, x offset, y offset and text size, with
        // the first-page tip at the top right and the last-page tip at the bottom right.
        Resources resources = context.getResources();
        Bundle bundle = new Bundle();
        bundle.putString(context.getString(R.string.info_key), context.getString(first ? R.string.first_page_tips : R.string.last_page_tips));
        int[] params = first
                ? new int[]{Gravity.RIGHT | Gravity.TOP, (int) resources.getDimension(R.dimen.vod_main_movie_first_page_tips_xoffset),
                        (int) resources.getDimension(R.dimen.vod_main_movie_first_page_tips_yoffset),
                        (int) resources.getDimension(R.dimen.vod_main_movie_page_tips_textsize)}
                : new int[]{Gravity.RIGHT | Gravity.BOTTOM, (int) resources.getDimension(R.dimen.vod_main_movie_last_page_tips_xoffset),
                        (int) resources.getDimension(R.dimen.vod_main_movie_last_page_tips_yoffset),
                        (int) resources.getDimension(R.dimen.vod_main_movie_page_tips_textsize)};
        bundle.putIntArray(context.getString(R.string.toast_params_key), params);
        Utils.sendMsg(hdl, bundle, GO_TIP, 200);
    }

    /**
     * Base of the go tasks: cancel() drops every reference, so a task that has not started yet
     * does nothing and a running one sends nothing more.
     */
    public abstract static class GoTask implements Runnable {

        public VodLoader outer;
        public Context context;
        public Handler hdl;

        public GoTask(VodLoader vodLoader, Context context, Handler handler) {
            outer = vodLoader;
            this.context = context;
            hdl = handler;
        }

        /**
         * Nulls only the three shared references; fields a subclass adds, such as kind or movie,
         * stay set.
         */
        public void cancel() {
            outer = null;
            context = null;
            hdl = null;
        }

        @Override
        public final void run() {
            // hdl is not checked, so a task with outer and context but no handler still does its
            // work.
            if (null == outer || null == context) {
                return;
            }
            try {
                work();
                // sleep(1) turns a pending interrupt from a cancelled future into an exception,
                // which the catch absorbs.
                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // With cancel() in finally, a task object does its work at most once: a later
                // run() finds outer null and returns.
                cancel();
            }
        }

        /**
         * Runs on the executor thread. outer can become null mid-run when the task is cancelled,
         * which is why GoInitMoviesTask and GoServerMoviesTask check it before chaining.
         */
        public abstract void work() throws Exception;
    }

    /**
     * Fetches the go kind list, stores it with MediaHelper.saveVodKinds and replies with the top
     * kinds (pid 0) in sort order. When the fetch fails the stored kinds are sent.
     */
    public static final class KindsTask extends GoTask {

        public KindsTask(VodLoader vodLoader, Context context, Handler handler) {
            super(vodLoader, context, handler);
        }

        @Override
        public void work() {
            // Resetting goSubKindsOf makes the next top kind shown by GoInitMoviesTask send its
            // sub-kinds (code 2) again.
            String json = goRequest("goTags", new JsonObject());
            if (null != outer) {
                outer.goSubKindsOf = Integer.MIN_VALUE;
            }
            if (!TextUtils.isEmpty(json)) {
                new MediaHelper().saveVodKinds(context, json);
            }
            // getKindsByPid(0) reads the stored top kinds; the reply is sent even when that list
            // is empty.
            ArrayList<GoVODKind> kinds = MovieRepository.getInstance().getKindsByPid(0);
            MLog.d(TAG, "KindsTask kinds=" + kinds);

            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList(context.getString(R.string.load_datas), kinds);
            Utils.sendMsg(hdl, bundle, GO_KINDS);
        }
    }

    /**
     * Replies 23 with the filter choices of a kind: its top kind and that kind's sub-kinds
     * (category), and "all" and the areas and languages of the top kind's tag in the go kind list.
     */
    public static final class GoFilterKindsTask extends GoTask {

        public GoVODKind kind;

        public GoFilterKindsTask(VodLoader vodLoader, Context context, GoVODKind kind, Handler handler) {
            super(vodLoader, context, handler);
            this.kind = kind;
        }

        @Override
        public void work() {
            MovieRepository repository = MovieRepository.getInstance();
            // A top kind (pid 0) is its own top; a sub-kind's top is looked up by its pid. A
            // missing top leaves the category list empty and the area and language lists holding
            // only the "all" choice.
            GoVODKind top = 0 == kind.pid ? kind : repository.getKindByPidAndKid(0, kind.pid);
            ArrayList<GoVODKind> categories = new ArrayList<>();
            ArrayList<GoVODKind> areas = new ArrayList<>();
            ArrayList<GoVODKind> languages = new ArrayList<>();
            // As in the other filter windows, the first area and language is "all".
            addNames(areas, null, context.getString(R.string.all));
            addNames(languages, null, context.getString(R.string.all));
            if (null != top) {
                categories.add(top);
                categories.addAll(repository.getKindsByPid(top.kid));
                // goTags is fetched again for the areas and languages. The reply must be an object
                // holding data.tags, each tag with a numeric id; a null or other reply makes this
                // line throw, GoTask.run catches it and no code 23 is sent.
                JsonObject root = JsonParser.parseString(goRequest("goTags", new JsonObject())).getAsJsonObject();
                for (JsonElement tag : root.getAsJsonObject("data").getAsJsonArray("tags")) {
                    JsonObject obj = tag.getAsJsonObject();
                    // Only a tag whose id equals the top kind's kid contributes; if several match,
                    // each adds its names.
                    if (obj.get("id").getAsInt() == top.kid) {
                        addNames(areas, obj, "areas");
                        addNames(languages, obj, "languages");
                    }
                }
            }
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList(context.getString(R.string.load_filter_category_datas), categories);
            bundle.putParcelableArrayList(context.getString(R.string.load_filter_area_datas), areas);
            bundle.putParcelableArrayList(context.getString(R.string.load_filter_language_datas), languages);
            Utils.sendMsg(hdl, bundle, GO_FILTER_KINDS);
        }

        /**
         * With no tag, adds one choice whose name is key itself, which gives the leading "all";
         * with a tag, adds one choice per string in its key array, or nothing when the key is
         * absent.
         */
        private static void addNames(ArrayList<GoVODKind> list, JsonObject tag, String key) {
            if (null == tag) {
                GoVODKind choice = new GoVODKind();
                choice.name = key;
                list.add(choice);
            } else if (tag.has(key)) {
                for (JsonElement name : tag.getAsJsonArray(key)) {
                    GoVODKind choice = new GoVODKind();
                    choice.name = name.getAsString();
                    list.add(choice);
                }
            }
        }
    }

    /**
     * Stores the kind if it is new (or renamed, as the search kind is for each query), replaces
     * its cached movies with the first server page, then shows its first page.
     */
    public static final class GoInitMoviesTask extends GoTask {

        public GoVODKind kind;
        public int ui_pgidx;
        public String keyword;

        public GoInitMoviesTask(VodLoader vodLoader, GoVODKind kind, Context context, Handler handler, int ui_pgidx, String keyword) {
            super(vodLoader, context, handler);
            this.kind = kind;
            this.ui_pgidx = ui_pgidx;
            this.keyword = keyword;
        }

        @Override
        public void work() {
            long costStart = System.currentTimeMillis();
            MovieRepository repository = MovieRepository.getInstance();
            kind.syncIds();
            // insertOrReplace stores the caller's object itself as the row; a stored row has only
            // its name changed.
            GoVODKind dbKind = repository.getKindByPidAndKid(kind.pid, kind.kid);
            if (null == dbKind) {
                dbKind = kind;
                repository.goDataDb.session.getGoVODKindDao().insertOrReplace(dbKind);
            } else if (!TextUtils.equals(dbKind.name, kind.name)) {
                dbKind.name = kind.name;
                repository.updateKind(dbKind);
            }
            // After detaching, the kind is read afresh so dbKind is the row as stored rather than
            // a kept entity or the caller's object.
            repository.detachKinds();
            dbKind = repository.getKindByPidAndKid(kind.pid, kind.kid);

            // A top kind shown anew first lists itself and its sub-kinds on the right (code 2); the
            // screen then shows the first of them, which loads this kind again.
            if (0 == dbKind.pid && null != outer && dbKind.kid != outer.goSubKindsOf) {
                // goSubKindsOf records the kind whose list was sent, so when the screen loads this
                // same top kind again the check fails and the movie load below runs. Example: the
                // first call for kid 5 sends code 2 and returns; the next call for kid 5 fetches
                // page 1.
                outer.goSubKindsOf = dbKind.kid;
                ArrayList<GoVODKind> subKinds = repository.getKindsByPid(dbKind.kid);
                // The top kind itself goes first, ahead of its sub-kinds; the same list is put
                // under load_datas and under "classicVodKinds".
                subKinds.add(0, dbKind);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList(context.getString(R.string.load_datas), subKinds);
                bundle.putParcelableArrayList("classicVodKinds", subKinds);
                Utils.sendMsg(hdl, bundle, GO_SUB_KINDS);
                return;
            }

            // The screen's keyword is passed as the filter key, so it narrows the request only
            // when it contains '|' and the kind is not the search kind.
            String json = goMoviesRequest(context, dbKind, 1, keyword);
            // A failed or empty reply keeps the kind's cached movies and paging as they were;
            // loadMovies below still runs and shows what is cached.
            if (TextUtils.isEmpty(json)) {
                MLog.e(TAG, "GoInitMoviesTask no reply for " + dbKind);
            } else {
                // Old movies of the kind are deleted only once a reply is in hand, just before the
                // first page is parsed into the cache.
                repository.deleteMovies(dbKind.pid, dbKind.kid);
                // The first page resets the kind's paging (shown page -1, server page 1).
                new VodMovieParser().parseMovies(context, json, dbKind, true);
            }

            if (null != outer) {
                // Passes the caller's kind, not dbKind; GoMoviesTask reads the row again by its
                // ids.
                outer.loadMovies(kind, context, false, false, hdl, ui_pgidx, keyword);
            }
            MLog.d(TAG, String.format("GoInitMoviesTask cost %d ms", System.currentTimeMillis() - costStart));
        }
    }

    /**
     * Moves the kind one page forward or back (or to jumpPage) through the cached movies and
     * replies with that page (code 3), an empty one when the kind has no movies. At either end of
     * a list that has movies it sends a tip (code 6); a page not cached
     * yet is fetched by GoServerMoviesTask, which then calls this again with shouldEmpty.
     */
    public static final class GoMoviesTask extends GoTask {

        public GoVODKind kind;
        public boolean backward, shouldEmpty;
        public int ui_pgidx;
        public String keyword;
        public int jumpPage = -1;

        public GoMoviesTask(VodLoader vodLoader, GoVODKind kind, Context context, boolean backward, boolean shouldEmpty, Handler handler, int ui_pgidx, String keyword) {
            super(vodLoader, context, handler);
            this.kind = kind;
            this.backward = backward;
            this.shouldEmpty = shouldEmpty;
            this.ui_pgidx = ui_pgidx;
            this.keyword = keyword;
        }

        @Override
        public void work() {
            // Tips still queued from earlier steps are dropped before this step decides on a new
            // one.
            Utils.removeMsg(hdl, GO_TIP);
            MovieRepository repository = MovieRepository.getInstance();
            kind.syncIds();
            int pid = kind.pid, kid = kind.kid;
            // A kind that is not stored throws at dbKind.total and the task ends without a reply.
            GoVODKind dbKind = repository.getKindByPidAndKid(pid, kid);
            int totalCount = dbKind.total;
            int page = dbKind.page;
            // End checks apply only to stepping, not to jumps, and only when the kind has movies;
            // page is the shown page counted from 0. Example: pageCount 4, page 3 forward gives 4
            // >= 4 and the last-page tip; page 0 backward gives the first-page tip. A tip leaves
            // the stored page unchanged.
            if (jumpPage < 0 && totalCount > 0) {
                if (0 == page && backward) {
                    sendGoPageTip(context, hdl, true);
                    return;
                }
                if (page + 1 >= dbKind.pageCount && !backward) {
                    sendGoPageTip(context, hdl, false);
                    return;
                }
            }

            // Example: a kind just reset by GoInitMoviesTask to shown page -1 steps forward to 0.
            page = jumpPage >= 0 ? jumpPage : page + (backward ? -1 : 1);
            ArrayList movies = repository.getPagedMovies(pid, kid, page);
            // A kind with no movies at all is shown as an empty page.
            if ((null == movies || movies.isEmpty()) && totalCount > 0) {
                // After a server fetch (shouldEmpty) or on a jump, the page is not fetched again
                // and the last-page tip is sent; otherwise a GoServerMoviesTask fetches more and
                // calls back here. Either way the stored page stays unchanged.
                if (shouldEmpty || jumpPage >= 0) {
                    sendGoPageTip(context, hdl, false);
                } else {
                    outer.cancelServerMovies();
                    outer.goServerMoviesTask = new GoServerMoviesTask(outer, kind, context, backward, hdl, ui_pgidx, keyword);
                    outer.scanMoviesServerFuture = outer.submit(outer.goServerMoviesTask);
                }
                return;
            }

            // The new page is stored on the row and copied, with the page count and total, onto
            // the caller's kind object.
            dbKind.setPage(page);
            repository.updateKind(dbKind);
            kind.setPage(page);
            kind.setPageCount(dbKind.pageCount);
            kind.total = totalCount;

            String kindInfo;
            if (kid == -1) {
                kindInfo = context.getString(R.string.hot_search).equals(dbKind.name)
                        ? context.getString(R.string.hot_search_fmt, totalCount)
                        : context.getString(R.string.search_kind_fmt, TextUtils.isEmpty(keyword) ? dbKind.name : keyword, totalCount);
            } else {
                // A sub-kind is shown under its parent; a top kind has none.
                GoVODKind parent = 0 == pid ? null : repository.getKindByPidAndKid(0, pid);
                // go_top_kind_fmt has no parent slot; a sub-kind whose parent is not found also
                // uses it.
                kindInfo = null == parent ? context.getString(R.string.go_top_kind_fmt, dbKind.name, totalCount)
                        : context.getString(R.string.main_kind_fmt, parent.name, dbKind.name, totalCount);
            }
            // Shown page counted from 1, or 0 when the kind has no movies. Example: page 2 with 5
            // pages passes 3 and 5 to main_page_fmt.
            String pageInfo = context.getString(R.string.main_page_fmt, 0 >= totalCount ? 0 : page + 1, dbKind.pageCount);

            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList(context.getString(R.string.load_datas), movies);
            bundle.putString(context.getString(R.string.page_info_key), pageInfo);
            bundle.putString(context.getString(R.string.kind_info_key), kindInfo);
            Utils.sendMsg(hdl, bundle, GO_PAGE);
        }
    }

    /**
     * Fetches the next server page of the kind (server pages count from 1), adds its movies to
     * the cache and scans again. An empty or failed fetch leaves the server page where it was.
     */
    public static final class GoServerMoviesTask extends GoTask {

        public GoVODKind kind;
        public boolean backward;
        public int ui_pgidx;
        public String keyword;

        public GoServerMoviesTask(VodLoader vodLoader, GoVODKind kind, Context context, boolean backward, Handler handler, int ui_pgidx, String keyword) {
            super(vodLoader, context, handler);
            this.kind = kind;
            this.backward = backward;
            this.ui_pgidx = ui_pgidx;
            this.keyword = keyword;
        }

        @Override
        public void work() {
            MovieRepository repository = MovieRepository.getInstance();
            GoVODKind dbKind = repository.getKindByPidAndKid(kind.pid, kind.kid);
            if (null == dbKind) {
                return;
            }
            // lastTvPage is the last server page fetched, taken as 0 when negative. Example: after
            // page 1, forward asks for 2, and with tvPageCount 1 that is past the end, so the
            // last-page tip is sent; backward from 1 gives 0 and the first-page tip.
            int serverPage = Math.max(dbKind.lastTvPage, 0) + (backward ? -1 : 1);
            if (serverPage < 1 || serverPage > dbKind.tvPageCount) {
                sendGoPageTip(context, hdl, backward);
                return;
            }
            // parseMovies with false stores this page without the first-page reset; parser.movies
            // tells whether any movies came back.
            String json = goMoviesRequest(context, dbKind, serverPage, keyword);
            VodMovieParser parser = new VodMovieParser();
            parser.parseMovies(context, json, dbKind, false);
            if (null == parser.movies || parser.movies.isEmpty()) {
                MLog.e(TAG, "GoServerMoviesTask empty movies for serverPage=" + serverPage);
                sendGoPageTip(context, hdl, backward);
                return;
            }
            // The row is read again after parsing and only then is lastTvPage moved, so an empty
            // fetch leaves it unchanged and the same page is asked for next time.
            GoVODKind updated = repository.getKindByPidAndKid(kind.pid, kind.kid);
            updated.lastTvPage = serverPage;
            repository.updateKind(updated);

            if (null != outer) {
                // shouldEmpty true keeps a still-uncached page from starting another server fetch.
                outer.loadMovies(kind, context, backward, true, hdl, ui_pgidx, keyword);
            }
        }
    }

    /**
     * Replaces the detail and episode tables with the movie's detail from the server, copies the
     * stored favourite, history and episode onto the movie, replies 7, then replies 3 with up to
     * 10 random movies of the same kind.
     */
    public static final class GoMovieDetailsTask extends GoTask {

        public GoVODMovie movie;

        public GoMovieDetailsTask(VodLoader vodLoader, Context context, GoVODMovie movie, Handler handler) {
            super(vodLoader, context, handler);
            this.movie = movie;
        }

        @Override
        public void work() {
            long costStart = System.currentTimeMillis();
            MovieRepository repository = MovieRepository.getInstance();
            // A movie with mid 0 takes its id as mid before the detail request.
            if (0 == movie.mid) {
                movie.mid = movie.id;
            }
            // Both tables are emptied and detached first, so afterwards they hold only this
            // movie's rows.
            repository.goDataDb.session.getGoVODMovieDetailDao().deleteAll();
            repository.goDataDb.session.getGoVODMovieDetailDao().detachAll();
            repository.goDataDb.session.getGoVODMovieUrlDao().deleteAll();
            repository.goDataDb.session.getGoVODMovieUrlDao().detachAll();

            JsonObject params = new JsonObject();
            params.addProperty("id", movie.mid);
            params.addProperty("uuid", movie.uuid);
            String json = goRequest("goDetails", params);
            // A failed or empty reply leaves the tables empty; code 7 is still sent.
            if (!TextUtils.isEmpty(json)) {
                new VodDetailSaver().saveMovieDetail(context, movie, json);
                // The page reads the rows back; detached, they are read afresh and the DAOs fill
                // the names the page reads (title, intro, groups, path).
                repository.goDataDb.session.getGoVODMovieDetailDao().detachAll();
                repository.goDataDb.session.getGoVODMovieUrlDao().detachAll();
            }

            GoVODMovie stored = repository.findMovie(movie);
            if (null != stored) {
                movie.setFav(stored.isFav);
                movie.isHistory = stored.isHistory;
                movie.setPlayPos(stored.playPos);
            }
            Utils.sendMsg(hdl, GO_DETAIL);

            // Related movies come only from the cache; nothing is fetched here, and a kind with no
            // cached movies gets whatever getMoviesByKid returns.
            int totalCount = repository.countMovies(movie.pid, movie.kid);
            List related;
            if (totalCount <= 10) {
                related = repository.getMoviesByKid(movie.kid);
            } else {
                ArrayList picked = new ArrayList<>(10);
                java.util.Random random = new java.util.Random();
                java.util.HashSet<Integer> used = new java.util.HashSet<>();
                // Draws random positions in 0..totalCount-1, the HashSet skipping any position
                // already tried, and keeps each position's movie when one exists, until ten are
                // picked. Example: 40 cached movies give ten different positions below 40.
                while (picked.size() < 10) {
                    int index = random.nextInt(totalCount);
                    if (used.add(index)) {
                        GoVODMovie other = repository.getMovie(movie.pid, movie.kid, index);
                        if (null != other) {
                            picked.add(other);
                        }
                    }
                }
                related = picked;
            }

            Bundle bundle = new Bundle();
            // related is declared as a List, and putParcelableArrayList needs an ArrayList, hence
            // the copy.
            bundle.putParcelableArrayList(context.getString(R.string.load_datas), new ArrayList(related));
            Utils.sendMsg(hdl, bundle, GO_PAGE);
            MLog.d(TAG, String.format("GoMovieDetailsTask cost %d ms", System.currentTimeMillis() - costStart));
        }
    }

    /**
     * Picks the episode the screen chose (the first one when none was chosen), resumes it from
     * its saved progress when that lies inside the duration, replies 8 with it, then records the
     * movie in the history and saves the episode's progress.
     */
    public static final class GoMovieUrlTask extends GoTask {

        public GoVODMovie movie;
        public MovieDetail detail;

        public GoMovieUrlTask(VodLoader vodLoader, Context context, GoVODMovie movie, MovieDetail detail, Handler handler) {
            super(vodLoader, context, handler);
            this.movie = movie;
            this.detail = detail;
        }

        @Override
        public void work() {
            MovieRepository repository = MovieRepository.getInstance();
            movie.syncEpisode();
            // A negative play position (none chosen) becomes episode 0, with no check against the
            // detail's episode count.
            if (movie.playPos < 0) {
                movie.setPlayPos(0);
            }
            GoVODMovieUrl selected = repository.findMovieUrl(movie);
            // With no matching episode the task logs and returns, so no code 8 is sent for this
            // request.
            if (null == selected) {
                MLog.e(TAG, "GoMovieUrlTask no episode " + movie.playPos + " of " + movie + ", detail " + detail);
                return;
            }
            GoVODMovieUrl state = repository.findExistingUrl(selected);
            int saved = null == state ? 0 : state.position;
            // Resumes only strictly inside the stored duration. Example: saved 120 of 3600 resumes
            // at 120 and takes 3600 as duration; saved 3600 of 3600, or 0, starts at 0 and keeps
            // the episode's own duration.
            if (saved > 0 && saved < state.duration) {
                selected.position = saved;
                selected.duration = state.duration;
            } else {
                selected.position = 0;
            }

            Bundle bundle = new Bundle();
            bundle.putParcelable(context.getString(R.string.load_datas), selected);
            // The reply goes out first; the history entry and the episode's position are stored
            // after it.
            Utils.sendMsg(hdl, bundle, GO_URL);

            repository.addHistory(movie);
            repository.saveMovieUrl(selected);
        }
    }

    /**
     * Shows a page of 10 favourites or history records (the kind named fav_jl or history_jl):
     * the next or previous page, or with refresh the current one. Replies 3, or 6 at either end.
     */
    public static final class GoFavHistoryTask extends GoTask {

        public GoVODKind kind;
        public boolean backward, refresh;

        public GoFavHistoryTask(VodLoader vodLoader, Context context, Handler handler, GoVODKind kind, boolean backward, boolean refresh) {
            super(vodLoader, context, handler);
            this.kind = kind;
            this.backward = backward;
            this.refresh = refresh;
        }

        @Override
        public void work() {
            MovieRepository repository = MovieRepository.getInstance();
            // Any name other than the fav_jl text means history.
            boolean fav = context.getString(R.string.fav_jl).equals(kind.name);
            int totalCount = fav ? repository.countFavorites() : repository.countHistory();
            // Ceiling division: 23 records give 2 + 1 = 3 pages, 20 give 2, 0 give 0. The total
            // and page count are set on the caller's kind on every run.
            int totalPages = totalCount / 10 + (totalCount % 10 != 0 ? 1 : 0);
            kind.total = totalCount;
            kind.setPageCount(totalPages);

            // pageIndex on the caller's kind is the current page; the result is written back with
            // setPage.
            int page = kind.pageIndex;
            if (totalCount > 0) {
                if (!refresh) {
                    page += backward ? -1 : 1;
                    if (page < 0 && backward) {
                        sendGoPageTip(context, hdl, true);
                        return;
                    }
                    if (page >= totalPages && !backward) {
                        sendGoPageTip(context, hdl, false);
                        return;
                    }
                }
                // Clamps into 0..totalPages-1, so a refresh after deletions lands on the last page
                // that still exists. Example: page 2 with 20 records left (2 pages) becomes 1.
                page = Math.max(0, Math.min(page, totalPages - 1));
            } else {
                page = 0;
            }
            kind.setPage(page);

            List<GoVODMovie> list = fav ? repository.getFavoritesPage(page) : repository.getHistoryPage(page);
            // A null page becomes an empty list; otherwise it is copied into an ArrayList for the
            // bundle.
            ArrayList<GoVODMovie> movies = null == list ? new ArrayList<GoVODMovie>() : new ArrayList<>(list);

            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList(context.getString(R.string.load_datas), movies);
            bundle.putString(context.getString(R.string.kind_info_key), context.getString(R.string.fav_history_kind_fmt, kind.name, totalCount));
            bundle.putString(context.getString(R.string.page_info_key), context.getString(R.string.main_page_fmt,
                    0 == totalPages ? 0 : page + 1, totalPages));
            Utils.sendMsg(hdl, bundle, GO_PAGE);
        }
    }

    /**
     * Runs the change updateFavorite submits, on the executor thread, then shows the list again
     * when it has a handler, a kind and its loader.
     */
    public static final class GoUpdateFavHistoryTask extends GoTask {

        public GoVODKind kind;
        public GoVODMovie movie;
        public boolean add, fav;

        public GoUpdateFavHistoryTask(VodLoader vodLoader, Context context, GoVODKind kind, GoVODMovie movie, boolean add, boolean fav, Handler handler) {
            super(vodLoader, context, handler);
            this.kind = kind;
            this.movie = movie;
            this.add = add;
            this.fav = fav;
        }

        @Override
        public void work() {
            MovieRepository repository = MovieRepository.getInstance();
            boolean isFav = null != kind ? context.getString(R.string.fav_jl).equals(kind.name) : fav;
            if (null == movie) {
                if (isFav) {
                    repository.removeAllFavorites();
                } else {
                    repository.removeAllHistory();
                }
            } else if (isFav) {
                if (add) {
                    repository.addFavorite(movie);
                } else {
                    repository.clearFavorite(movie);
                }
            } else {
                if (add) {
                    repository.addHistory(movie);
                } else {
                    repository.clearHistory(movie);
                }
            }
            // Shows the list again on the same page (clamped if it no longer exists).
            if (null != hdl && null != kind && null != outer) {
                // Needs kind as well as hdl, since GoFavHistoryTask reads the kind's name and
                // page; loadFavHistory replaces any list task already running.
                outer.loadFavHistory(context, hdl, kind, false, true);
            }
        }
    }
}
