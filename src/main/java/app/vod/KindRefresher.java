/*
 * Makes sure the vod kind table is filled, then emits TRUE once and completes. Stored kinds are
 * reused unless forceRefresh is set or the table is empty; otherwise the table is cleared, and the
 * getTypeTags response is fetched, copied to a file, parsed and inserted. The shared
 * apiService.kindsReady flag is cleared on entry and set again only on the two success paths, so
 * an error leaves it false.
 */
package app.vod;

import android.content.Context;
import android.text.TextUtils;

import app.net.NetManager;
import com.rendara.utils.Utils;
import com.prinolix.db.datas.VodKind;
import storage.DbHelper;
import parser.KindParser;
import v4.MovieBatchQuery;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public final class KindRefresher implements ObservableOnSubscribe<Boolean> {
    public final UrlResolver apiService;
    public final NetManager netManager;
    public final boolean forceRefresh;
    public final Context context;
    public final MovieBatchQuery params;

    @Override
    public final void subscribe(ObservableEmitter<Boolean> callback) {
        // Without a net manager the stream completes with no value.
        if (this.netManager == null) {
            callback.onComplete();
            return;
        }
        AtomicBoolean kindsReady = this.apiService.kindsReady;
        kindsReady.set(false);
        DbHelper dbHelper = DbHelper.getInstance();
        List<VodKind> storedKinds = dbHelper.database.session.vodKindDao.queryBuilder().list();
        if (this.forceRefresh || storedKinds == null || storedKinds.isEmpty()) {
            // The old rows are removed before the request, so a failed fetch leaves the table
            // empty and the next call fetches again even without forceRefresh.
            dbHelper.database.session.vodKindDao.deleteAll();
            dbHelper.database.session.vodKindDao.detachAll();
            MovieBatchQuery movieBatchQuery = this.params;
            HashMap hashMap = new HashMap();
            String typeId = movieBatchQuery.getParam("type_id");
            if (!TextUtils.isEmpty(typeId)) {
                // A non-numeric type_id makes parseInt throw, and Observable.create passes that
                // exception to the subscriber as an error.
                hashMap.put("type_id", Integer.valueOf(Integer.parseInt(typeId)));
            }
            String response = UrlResolver.post(this.context, movieBatchQuery, hashMap, "getTypeTags");
            // An empty body, or one containing either failure marker, counts as a failed request.
            if (TextUtils.isEmpty(response) || response.contains("\"code\": -1") || response.contains("verification failed")) {
                Throwable error = new Throwable("getTypeTags failed: " + response);
                callback.onError(error);
                return;
            }
            try {
                // The response copy in the cache directory is best effort; a write failure does
                // not stop parsing.
                File file = new File(this.context.getCacheDir(), "vod_tags.txt");
                Utils.saveFileContentForPath(file.getAbsolutePath(), response);
            } catch (Throwable ignored) {
            }
            List<VodKind> kinds = KindParser.parse(this.context, response);
            if (!kinds.isEmpty()) {
                // A failed batch insert falls back to inserting each kind alone and skips the ones
                // that still fail; the refresh still counts as a success.
                try {
                    dbHelper.database.session.vodKindDao.insertInTx(kinds);
                } catch (Exception e) {
                    e.printStackTrace();
                    for (VodKind kind : kinds) {
                        try {
                            dbHelper.database.session.vodKindDao.insert(kind);
                        } catch (Exception insertError) {
                            Objects.toString(kind);
                            insertError.getMessage();
                        }
                    }
                }
                this.apiService.kindsReady.set(true);
                ObservableEmitter<Boolean> emitter = callback;
                emitter.onNext(Boolean.TRUE);
                emitter.onComplete();
                return;
            }
            // A response that parses to no kinds is reported as an error without a message.
            Throwable error = new Throwable();
            callback.onError(error);
            return;
        }
        this.apiService.kindsReady.set(true);
        ObservableEmitter<Boolean> emitter = callback;
        emitter.onNext(Boolean.TRUE);
        emitter.onComplete();
    }

    public KindRefresher(UrlResolver apiService, NetManager netManager, boolean forceRefresh, Context context, MovieBatchQuery movieBatchQuery) {
        this.apiService = apiService;
        this.netManager = netManager;
        this.forceRefresh = forceRefresh;
        this.context = context;
        this.params = movieBatchQuery;
    }
}
