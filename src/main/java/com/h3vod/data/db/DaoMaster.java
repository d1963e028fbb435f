/*
 * Sets up the greenDAO schema of ten tables. The static helpers create or drop every table through
 * each DAO's own createTable and dropTable. The constructor registers each DAO class so the base
 * class can build its DaoConfig, and newSession passes those configs to a DaoSession. OpenHelper
 * creates the tables on a fresh database file, while DevOpenHelper answers any version change by
 * dropping every table and creating it again, so stored rows are lost on upgrade.
 */
package com.h3vod.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Entry point of the schema: creates the tables and hands out DaoSessions.
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * Passed to both the base class and the open helpers; raising it makes Android call onUpgrade
     * on existing files, which in DevOpenHelper wipes all data.
     */
    public static final int SCHEMA_VERSION = 1;

    /**
     * With ifNotExists false, the CREATE statement fails if a table already exists; onCreate
     * passes false because Android calls it only for a new file.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        GoVODKindDao.createTable(db, ifNotExists);
        GoVODMovieDao.createTable(db, ifNotExists);
        GoSearchMovieDao.createTable(db, ifNotExists);
        GoVODMovieUrlDao.createTable(db, ifNotExists);
        GoVODMovieDetailDao.createTable(db, ifNotExists);
        VODKindDao.createTable(db, ifNotExists);
        VODMovieDao.createTable(db, ifNotExists);
        VODMovieUrlDao.createTable(db, ifNotExists);
        VODMovieDetailDao.createTable(db, ifNotExists);
        SrcName2OthDao.createTable(db, ifNotExists);
    }

    /**
     * With ifExists true, onUpgrade still runs when some tables were never created.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        GoVODKindDao.dropTable(db, ifExists);
        GoVODMovieDao.dropTable(db, ifExists);
        GoSearchMovieDao.dropTable(db, ifExists);
        GoVODMovieUrlDao.dropTable(db, ifExists);
        GoVODMovieDetailDao.dropTable(db, ifExists);
        VODKindDao.dropTable(db, ifExists);
        VODMovieDao.dropTable(db, ifExists);
        VODMovieUrlDao.dropTable(db, ifExists);
        VODMovieDetailDao.dropTable(db, ifExists);
        SrcName2OthDao.dropTable(db, ifExists);
    }

    /**
     * Wraps the platform database in greenDAO's Database interface and delegates to the other
     * constructor.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * Each DAO class must be registered here, or DaoSession's config lookup finds no entry for it.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(GoVODKindDao.class);
        registerDaoClass(GoVODMovieDao.class);
        registerDaoClass(GoSearchMovieDao.class);
        registerDaoClass(GoVODMovieUrlDao.class);
        registerDaoClass(GoVODMovieDetailDao.class);
        registerDaoClass(VODKindDao.class);
        registerDaoClass(VODMovieDao.class);
        registerDaoClass(VODMovieUrlDao.class);
        registerDaoClass(VODMovieDetailDao.class);
        registerDaoClass(SrcName2OthDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope keeps one object per key for the life of the session, so repeated loads of
        // a row return the same instance.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates the tables when the database file is new.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }
    }

    /**
     * On a schema change all tables are dropped and created again.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
