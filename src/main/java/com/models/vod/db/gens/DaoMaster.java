/*
 * greenDAO master for schema version 1. It registers four DAO classes, creates or drops their
 * tables in one fixed order, and builds DaoSessions that share its database and per-DAO config
 * map. OpenHelper creates all tables on a new database file. DevOpenHelper handles any version
 * change by dropping every table and creating it again, which discards stored rows.
 */
package com.models.vod.db.gens;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Entry point of the VOD schema (kinds, list movies, play urls and subtitles): creates the tables
 * and hands out DaoSessions.
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * Passed to the open helpers; raising it makes DevOpenHelper.onUpgrade drop and rebuild every
     * table.
     */
    public static final int SCHEMA_VERSION = 1;

    /**
     * With ifNotExists true, tables that already exist are left in place; OpenHelper passes false
     * because the file is new.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        VodKindDao.createTable(db, ifNotExists);
        VodMovieDao.createTable(db, ifNotExists);
        VODPlayUrlDao.createTable(db, ifNotExists);
        VodSubDao.createTable(db, ifNotExists);
    }

    /**
     * With ifExists true, a missing table is skipped instead of causing a failure.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        VodKindDao.dropTable(db, ifExists);
        VodMovieDao.dropTable(db, ifExists);
        VODPlayUrlDao.dropTable(db, ifExists);
        VodSubDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps a raw SQLite database in greenDAO's Database interface.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // Each registered class gets an entry in daoConfigMap, which DaoSession clones for each
        // session.
        super(db, SCHEMA_VERSION);
        registerDaoClass(VodKindDao.class);
        registerDaoClass(VodMovieDao.class);
        registerDaoClass(VODPlayUrlDao.class);
        registerDaoClass(VodSubDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The default Session scope caches loaded entities within that one session.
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
            // onCreate runs with ifNotExists false, which succeeds because the drop just ran.
            onCreate(db);
        }
    }
}
