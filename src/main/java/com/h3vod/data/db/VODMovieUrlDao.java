/*
 * Maps VODMovieUrl entities to rows of the VODMOVIE_URL table for greenDAO. Properties gives each
 * column's position, and bindValues and readEntity use those same positions, in order id, mid,
 * url, urlIndex, playProgress, playTotalProgress. On insert, a null id leaves _id unbound so
 * SQLite's AUTOINCREMENT picks it, and updateKeyAfterInsert writes the new row id back into the
 * entity. createTable must run before any read or write on the table.
 */
package com.h3vod.data.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.models.vod.datas.VODMovieUrl;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for VODMovieUrl (table VODMOVIE_URL), keyed by id.
 */
public class VODMovieUrlDao extends AbstractDao<VODMovieUrl, Long> {

    public static final String TABLENAME = "VODMOVIE_URL";

    public static class Properties {
        /**
         * The Property ordinals 0 to 5 must match both the CREATE TABLE column order and the
         * cursor offsets in readEntity, so a new column has to be added in all three places
         * together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Mid = new Property(1, int.class, "mid", false, "MID");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property UrlIndex = new Property(3, int.class, "urlIndex", false, "URL_INDEX");
        public final static Property PlayProgress = new Property(4, int.class, "playProgress", false, "PLAY_PROGRESS");
        public final static Property PlayTotalProgress = new Property(5, int.class, "playTotalProgress", false, "PLAY_TOTAL_PROGRESS");
    }

    public VODMovieUrlDao(DaoConfig config) {
        super(config);
    }

    public VODMovieUrlDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, createTable can run on every open without failing when the table
        // already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"VODMOVIE_URL\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"MID\" INTEGER NOT NULL," +
                "\"URL\" TEXT," +
                "\"URL_INDEX\" INTEGER NOT NULL," +
                "\"PLAY_PROGRESS\" INTEGER NOT NULL," +
                "\"PLAY_TOTAL_PROGRESS\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VODMOVIE_URL\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VODMovieUrl entity) {
        // The statement is reused, so without clearBindings an earlier entity's id would stay
        // bound at index 1 when this entity's id is null.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so SQLite assigns the next AUTOINCREMENT value.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind indexes are one-based, one above the Property ordinals: mid is ordinal 1 and binds
        // at 2.
        stmt.bindLong(2, entity.getMid());
        GoVODMovieDao.bindString(stmt, 3, entity.getUrl());
        stmt.bindLong(4, entity.getUrlIndex());
        stmt.bindLong(5, entity.getPlayProgress());
        stmt.bindLong(6, entity.getPlayTotalProgress());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VODMovieUrl entity) {
        // The platform statement is wrapped so both overloads share one binding path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public VODMovieUrl readEntity(Cursor cursor, int offset) {
        VODMovieUrl entity = new VODMovieUrl();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VODMovieUrl entity, int offset) {
        // Each column is read at offset plus its Property ordinal; with offset 0, urlIndex comes
        // from column 3.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setMid(cursor.getInt(offset + 1));
        entity.setUrl(GoVODMovieDao.readString(cursor, offset + 2));
        entity.setUrlIndex(cursor.getInt(offset + 3));
        entity.setPlayProgress(cursor.getInt(offset + 4));
        entity.setPlayTotalProgress(cursor.getInt(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(VODMovieUrl entity, long rowId) {
        // Because _id is INTEGER PRIMARY KEY, SQLite's row id of the new row is also its _id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VODMovieUrl entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    public boolean hasKey(VODMovieUrl entity) {
        // Unlike getKey, this needs a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
