/*
 * Opens one named SQLite database for the app's DAO layer and keeps the session that
 * VodDataManager uses. The constructor gets writable and readable handles from one open helper,
 * wraps each in a DaoMaster, and takes daoSession from the writable one.
 */
package app.vod.cache;

import android.database.sqlite.SQLiteOpenHelper;

import com.h3vod.data.db.DaoMaster;
import com.h3vod.data.db.DaoSession;
import com.utils.AppMain;

public final class VodDbHolder {
    public String dbName;
    public DaoMaster writeMaster = null;
    public DaoMaster readMaster = null;
    public DaoSession daoSession = null;

    public VodDbHolder(final String dbName) {

        this.dbName = dbName;
        final SQLiteOpenHelper helper = new DaoMaster.DevOpenHelper(AppMain.ctx(),
                dbName, null);
        writeMaster = new DaoMaster(helper.getWritableDatabase());
        readMaster = new DaoMaster(helper.getReadableDatabase());
        daoSession = writeMaster.newSession();
        readMaster.newSession();
    }
    @Override
    public final String toString() {
        return String.format("GeenDaoDB[%s]", dbName);
    }
}
