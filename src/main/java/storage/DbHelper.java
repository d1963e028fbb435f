package storage;

import android.database.sqlite.SQLiteOpenHelper;

import com.models.vod.db.gens.DaoMaster;
import com.models.vod.db.gens.DaoSession;
import com.prinolix.db.datas.VodMovie;
import com.utils.AppMain;

import java.util.List;

/**
 * The store of the VOD API data (kinds, list movies, play urls, subtitles) in vod.db.
 */
public final class DbHelper {
    public static DbHelper instance;

    public final Connection database = new Connection("vod.db");

    public static DbHelper getInstance() {
        if (instance == null) {
            synchronized (DbHelper.class) {
                if (instance == null) {
                    instance = new DbHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Inserts the movies in one batch; if that fails, one by one, skipping rows that still fail.
     * A null or empty list stores nothing.
     */
    public void saveMovies(List<VodMovie> movies) {
        if (movies == null || movies.isEmpty()) {
            return;
        }
        try {
            database.session.movieDao.insertInTx(movies);
        } catch (Exception e) {
            for (VodMovie movie : movies) {
                try {
                    database.session.movieDao.insert(movie);
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * One database file and the session on it.
     */
    public static final class Connection {
        public final String dbName;
        public final DaoSession session;

        public Connection(String dbName) {
            this.dbName = dbName;
            SQLiteOpenHelper helper = new DaoMaster.DevOpenHelper(AppMain.ctx(), dbName, null);
            session = new DaoMaster(helper.getWritableDatabase()).newSession();
        }

        @Override
        public String toString() {
            return String.format("GeenDaoDB[%s]", dbName);
        }
    }
}
