package database;

import android.content.Context;

import com.googletranslationer.db.dao.DaoMaster;
import com.googletranslationer.db.dao.DaoSession;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * The open translation database (translation.db): its open helper, the session that stores
 * entries, and a session without identity cache for the lookups.
 */
public class DatabaseSet {
    public DaoMaster.DevOpenHelper openHelper;
    public DaoSession daoSession;
    public DaoSession cacheSession;

    public DatabaseSet(Context context) {
        openHelper = new DaoMaster.DevOpenHelper(context, "translation.db");
        DaoMaster master = new DaoMaster(openHelper.getWritableDb());
        daoSession = master.newSession();
        cacheSession = master.newSession(IdentityScopeType.None);
    }
}
