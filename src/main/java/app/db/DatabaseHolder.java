/*
 * Opens one named SQLite database through DaoMaster.DevOpenHelper with the application context. It
 * keeps a DaoMaster over the writable handle and one over the readable handle, plus a DaoSession
 * from the writable master that callers query and write through.
 */
package app.db;

import android.database.sqlite.SQLiteOpenHelper;

import com.h3vod.data.db.DaoMaster;
import com.h3vod.data.db.DaoSession;
import com.utils.AppMain;

public final class DatabaseHolder {

    public DaoMaster writeMaster;
    public DaoMaster readMaster;

    public DaoSession session;
    public String dbName;

    public DatabaseHolder(String db) {
        dbName = db;
        SQLiteOpenHelper helper = new DaoMaster.DevOpenHelper(AppMain.ctx(), dbName, null);
        writeMaster = new DaoMaster(helper.getWritableDatabase());
        readMaster = new DaoMaster(helper.getReadableDatabase());
        session = writeMaster.newSession();
        readMaster.newSession();
    }

    @Override
    public String toString() {
        return String.format("GeenDaoDB[%s]", dbName);
    }
}
