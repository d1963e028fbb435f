/*
 * Maps GoSearchMovie objects to rows of GO_SEARCH_MOVIE. createTable and dropTable manage the
 * table. bindValues writes an entity's fields into an insert or update statement in column order,
 * and readEntity fills an object from a cursor row in the same order. The row id is kept in dbId:
 * SQLite assigns it on the first insert, updateKeyAfterInsert copies it back, and hasKey and
 * getKey read it so greenDAO can tell stored entities from new ones. String columns go through
 * GoVODMovieDao's null-aware helpers.
 */
package com.h3vod.data.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.models.skygo.datas.GoSearchMovie;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for GoSearchMovie (table GO_SEARCH_MOVIE), keyed by dbId.
 */
public class GoSearchMovieDao extends AbstractDao<GoSearchMovie, Long> {

    public static final String TABLENAME = "GO_SEARCH_MOVIE";

    /**
     * Each Property's ordinal is the column's position in the table, the bind index minus one, and
     * the offset added in readEntity; adding a column means shifting all three together.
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
        public final static Property Position = new Property(13, int.class, "position", false, "POSITION");
    }

    public GoSearchMovieDao(DaoConfig config) {
        super(config);
    }

    public GoSearchMovieDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is AUTOINCREMENT, so SQLite does not reuse the id of a deleted row; the int columns
        // are NOT NULL, matching the primitive fields that always carry a value.
        db.execSQL("CREATE TABLE " + constraint + "\"GO_SEARCH_MOVIE\" (" +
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
                "\"POSITION\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GO_SEARCH_MOVIE\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GoSearchMovie entity) {
        // Statements are reused across rows, so clearing first makes every skipped binding below
        // NULL instead of the previous entity's value.
        stmt.clearBindings();
        // A null dbId leaves _id NULL, which lets SQLite pick the next id on insert.
        if (entity.dbId != null) {
            stmt.bindLong(1, entity.dbId);
        }
        stmt.bindLong(2, entity.pid);
        stmt.bindLong(3, entity.kid);
        stmt.bindLong(4, entity.mid);
        // bindString skips null values, so a null field is stored as NULL thanks to the
        // clearBindings above.
        GoVODMovieDao.bindString(stmt, 5, entity.uuid);
        GoVODMovieDao.bindString(stmt, 6, entity.name);
        GoVODMovieDao.bindString(stmt, 7, entity.imageUrl);
        GoVODMovieDao.bindString(stmt, 8, entity.director);
        GoVODMovieDao.bindString(stmt, 9, entity.actor);
        GoVODMovieDao.bindString(stmt, 10, entity.content);
        GoVODMovieDao.bindString(stmt, 11, entity.year);
        GoVODMovieDao.bindString(stmt, 12, entity.tag);
        GoVODMovieDao.bindString(stmt, 13, entity.remark);
        stmt.bindLong(14, entity.position);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GoSearchMovie entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id is returned as null rather than 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public GoSearchMovie readEntity(Cursor cursor, int offset) {
        GoSearchMovie entity = new GoSearchMovie();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GoSearchMovie entity, int offset) {
        entity.dbId = cursor.isNull(offset) ? null : cursor.getLong(offset);
        entity.pid = cursor.getInt(offset + 1);
        entity.kid = cursor.getInt(offset + 2);
        // MID is read into both mid and id, so the two are equal after a load.
        entity.mid = entity.id = cursor.getInt(offset + 3);
        entity.uuid = GoVODMovieDao.readString(cursor, offset + 4);
        entity.name = GoVODMovieDao.readString(cursor, offset + 5);
        entity.imageUrl = GoVODMovieDao.readString(cursor, offset + 6);
        entity.director = GoVODMovieDao.readString(cursor, offset + 7);
        entity.actor = GoVODMovieDao.readString(cursor, offset + 8);
        entity.content = GoVODMovieDao.readString(cursor, offset + 9);
        entity.year = GoVODMovieDao.readString(cursor, offset + 10);
        entity.tag = GoVODMovieDao.readString(cursor, offset + 11);
        entity.remark = GoVODMovieDao.readString(cursor, offset + 12);
        entity.position = cursor.getInt(offset + 13);
    }

    @Override
    protected final Long updateKeyAfterInsert(GoSearchMovie entity, long rowId) {
        // Storing the row id lets later update or delete calls on the same object find its row;
        // rowId is the key because _id is SQLite's rowid alias.
        entity.dbId = rowId;
        return rowId;
    }

    @Override
    public Long getKey(GoSearchMovie entity) {
        return entity == null ? null : entity.dbId;
    }

    @Override
    public boolean hasKey(GoSearchMovie entity) {
        // Returns false for an object whose dbId is still null, which makes greenDAO's save()
        // insert it rather than update it.
        return entity.dbId != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
