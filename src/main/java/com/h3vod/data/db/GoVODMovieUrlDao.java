/*
 * Stores GoVODMovieUrl objects in GO_VODMOVIE_URL for greenDAO. bindValues fills statements by
 * column index, readEntity rebuilds objects from a cursor, and updateKeyAfterInsert writes the
 * generated row id into dbId. The six integer fields pid, kid, mid, urlIndex, position and
 * duration are primitives held in NOT NULL columns. URL is the only nullable data column, and it
 * is filled from either url or path.
 */
package com.h3vod.data.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.models.skygo.datas.GoVODMovieUrl;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for GoVODMovieUrl (table GO_VODMOVIE_URL), keyed by dbId.
 */
public class GoVODMovieUrlDao extends AbstractDao<GoVODMovieUrl, Long> {

    public static final String TABLENAME = "GO_VODMOVIE_URL";

    /**
     * DbId maps to _id. Each ordinal is the column's place in createTable and one less than its
     * bind index; for example Duration has ordinal 7, is bound at index 8 and is read at offset +
     * 7.
     */
    public static class Properties {
        public final static Property DbId = new Property(0, Long.class, "dbId", true, "_id");
        public final static Property Pid = new Property(1, int.class, "pid", false, "PID");
        public final static Property Kid = new Property(2, int.class, "kid", false, "KID");
        public final static Property Mid = new Property(3, int.class, "mid", false, "MID");
        public final static Property Url = new Property(4, String.class, "url", false, "URL");
        public final static Property UrlIndex = new Property(5, int.class, "urlIndex", false, "URL_INDEX");
        public final static Property Position = new Property(6, int.class, "position", false, "POSITION");
        public final static Property Duration = new Property(7, int.class, "duration", false, "DURATION");
    }

    public GoVODMovieUrlDao(DaoConfig config) {
        super(config);
    }

    public GoVODMovieUrlDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every integer column except _id is NOT NULL, which matches the primitive int fields that
        // bindValues always binds.
        db.execSQL("CREATE TABLE " + constraint + "\"GO_VODMOVIE_URL\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"PID\" INTEGER NOT NULL ," +
                "\"KID\" INTEGER NOT NULL ," +
                "\"MID\" INTEGER NOT NULL ," +
                "\"URL\" TEXT," +
                "\"URL_INDEX\" INTEGER NOT NULL ," +
                "\"POSITION\" INTEGER NOT NULL ," +
                "\"DURATION\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GO_VODMOVIE_URL\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GoVODMovieUrl entity) {
        // Clears any bindings left from the previous entity on this reused statement, so a null
        // dbId binds NULL and SQLite assigns a new _id.
        stmt.clearBindings();
        if (entity.dbId != null) {
            stmt.bindLong(1, entity.dbId);
        }
        stmt.bindLong(2, entity.pid);
        stmt.bindLong(3, entity.kid);
        stmt.bindLong(4, entity.mid);
        // The URL column takes url, or path when url is null, so an entity that carries only path
        // still has a value stored; if both are null, null is passed to the helper.
        GoVODMovieDao.bindString(stmt, 5, entity.url != null ? entity.url : entity.path);
        stmt.bindLong(6, entity.urlIndex);
        stmt.bindLong(7, entity.position);
        stmt.bindLong(8, entity.duration);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GoVODMovieUrl entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public GoVODMovieUrl readEntity(Cursor cursor, int offset) {
        GoVODMovieUrl entity = new GoVODMovieUrl();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GoVODMovieUrl entity, int offset) {
        entity.dbId = cursor.isNull(offset) ? null : cursor.getLong(offset);
        // pid, kid and mid are read at offsets 1 to 3, mirroring bind indexes 2 to 4.
        entity.pid = cursor.getInt(offset + 1);
        entity.kid = cursor.getInt(offset + 2);
        entity.mid = cursor.getInt(offset + 3);
        // The single stored URL string is handed to setUrl instead of being assigned to a field,
        // so a row written from path is restored through that setter.
        entity.setUrl(GoVODMovieDao.readString(cursor, offset + 4));
        entity.urlIndex = cursor.getInt(offset + 5);
        entity.position = cursor.getInt(offset + 6);
        entity.duration = cursor.getInt(offset + 7);
    }

    @Override
    protected final Long updateKeyAfterInsert(GoVODMovieUrl entity, long rowId) {
        // Copies the row id assigned by SQLite into dbId after an insert, so the same object can
        // later be updated or deleted by key.
        entity.dbId = rowId;
        return rowId;
    }

    @Override
    public Long getKey(GoVODMovieUrl entity) {
        return entity == null ? null : entity.dbId;
    }

    @Override
    public boolean hasKey(GoVODMovieUrl entity) {
        // True once dbId is set, either before insert or by updateKeyAfterInsert.
        return entity.dbId != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
