/*
 * Maps GoVODMovie objects to GO_VODMOVIE rows and also holds the null-aware string helpers that
 * GoSearchMovieDao reuses. bindValues writes fields in column order and stores the two booleans as
 * 0 or 1. readEntity reads them back in the same order and turns any nonzero value into true. The
 * SQLite row id lives in dbId: it is left NULL on a new object so SQLite assigns it, copied back
 * by updateKeyAfterInsert, and checked by hasKey to tell new objects from stored ones.
 */
package com.h3vod.data.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.models.skygo.datas.GoVODMovie;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for GoVODMovie (table GO_VODMOVIE), keyed by dbId.
 */
public class GoVODMovieDao extends AbstractDao<GoVODMovie, Long> {

    public static final String TABLENAME = "GO_VODMOVIE";

    /**
     * Ordinal, bind index minus one and readEntity offset must stay aligned; GoSearchMovieDao has
     * the same first thirteen columns in the same order.
     */
    public static class Properties {
        public final static Property DbId = new Property(0, Long.class, "dbId", true, "_id");
        public final static Property Pid = new Property(1, int.class, "pid", false, "PID");
        public final static Property Kid = new Property(2, int.class, "kid", false, "KID");
        public final static Property Mid = new Property(3, int.class, "mid", false, "MID");
        public final static Property Uuid = new Property(4, String.class, "uuid", false, "UUID");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property ImageUrl = new Property(6, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property Director = new Property(7, String.class, "director", false, "DIRECTOR");
        public final static Property Actor = new Property(8, String.class, "actor", false, "ACTOR");
        public final static Property Content = new Property(9, String.class, "content", false, "CONTENT");
        public final static Property Year = new Property(10, String.class, "year", false, "YEAR");
        public final static Property Tag = new Property(11, String.class, "tag", false, "TAG");
        public final static Property Remark = new Property(12, String.class, "remark", false, "REMARK");
        public final static Property PlayPos = new Property(13, int.class, "playPos", false, "PLAY_POS");
        public final static Property IsFav = new Property(14, boolean.class, "isFav", false, "IS_FAV");
        public final static Property IsHistory = new Property(15, boolean.class, "isHistory", false, "IS_HISTORY");
    }

    public GoVODMovieDao(DaoConfig config) {
        super(config);
    }

    public GoVODMovieDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // IS_FAV and IS_HISTORY are INTEGER columns because SQLite has no boolean type.
        db.execSQL("CREATE TABLE " + constraint + "\"GO_VODMOVIE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"PID\" INTEGER NOT NULL ," +
                "\"KID\" INTEGER NOT NULL ," +
                "\"MID\" INTEGER NOT NULL ," +
                "\"UUID\" TEXT," +
                "\"NAME\" TEXT," +
                "\"IMAGE_URL\" TEXT," +
                "\"DIRECTOR\" TEXT," +
                "\"ACTOR\" TEXT," +
                "\"CONTENT\" TEXT," +
                "\"YEAR\" TEXT," +
                "\"TAG\" TEXT," +
                "\"REMARK\" TEXT," +
                "\"PLAY_POS\" INTEGER NOT NULL ," +
                "\"IS_FAV\" INTEGER NOT NULL ," +
                "\"IS_HISTORY\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GO_VODMOVIE\"");
    }

    /**
     * Package-private so GoSearchMovieDao can share it; a null value is skipped, which relies on
     * the caller having run clearBindings so the slot reads as NULL.
     */
    static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    /**
     * Checks isNull first, so a NULL column becomes Java null however the cursor would otherwise
     * convert it.
     */
    static String readString(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GoVODMovie entity) {
        stmt.clearBindings();
        // A null dbId leaves _id unbound and so NULL, letting AUTOINCREMENT choose the id on
        // insert.
        if (entity.dbId != null) {
            stmt.bindLong(1, entity.dbId);
        }
        stmt.bindLong(2, entity.pid);
        stmt.bindLong(3, entity.kid);
        stmt.bindLong(4, entity.mid);
        bindString(stmt, 5, entity.uuid);
        bindString(stmt, 6, entity.name);
        bindString(stmt, 7, entity.imageUrl);
        bindString(stmt, 8, entity.director);
        bindString(stmt, 9, entity.actor);
        bindString(stmt, 10, entity.content);
        bindString(stmt, 11, entity.year);
        bindString(stmt, 12, entity.tag);
        bindString(stmt, 13, entity.remark);
        stmt.bindLong(14, entity.playPos);
        // true is stored as 1 and false as 0.
        stmt.bindLong(15, entity.isFav ? 1L : 0L);
        stmt.bindLong(16, entity.isHistory ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GoVODMovie entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public GoVODMovie readEntity(Cursor cursor, int offset) {
        GoVODMovie entity = new GoVODMovie();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GoVODMovie entity, int offset) {
        entity.dbId = cursor.isNull(offset) ? null : cursor.getLong(offset);
        entity.pid = cursor.getInt(offset + 1);
        entity.kid = cursor.getInt(offset + 2);
        // MID fills both mid and id, so the two are equal after a load.
        entity.mid = entity.id = cursor.getInt(offset + 3);
        entity.uuid = readString(cursor, offset + 4);
        entity.name = readString(cursor, offset + 5);
        entity.imageUrl = readString(cursor, offset + 6);
        entity.director = readString(cursor, offset + 7);
        entity.actor = readString(cursor, offset + 8);
        entity.content = readString(cursor, offset + 9);
        entity.year = readString(cursor, offset + 10);
        entity.tag = readString(cursor, offset + 11);
        entity.remark = readString(cursor, offset + 12);
        entity.setPlayPos(cursor.getInt(offset + 13));
        // Any nonzero stored value reads as true.
        entity.setFav(cursor.getShort(offset + 14) != 0);
        entity.isHistory = cursor.getShort(offset + 15) != 0;
    }

    @Override
    protected final Long updateKeyAfterInsert(GoVODMovie entity, long rowId) {
        // Copying the new row id into dbId lets later update or delete calls on this object find
        // its row.
        entity.dbId = rowId;
        return rowId;
    }

    @Override
    public Long getKey(GoVODMovie entity) {
        return entity == null ? null : entity.dbId;
    }

    @Override
    public boolean hasKey(GoVODMovie entity) {
        // Returns false while dbId is null, which makes greenDAO's save() insert the object rather
        // than update it.
        return entity.dbId != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO refresh the fields of an existing object in place, as the two-argument
        // readEntity does.
        return true;
    }
}
