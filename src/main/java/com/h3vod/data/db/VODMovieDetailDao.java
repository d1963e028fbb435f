/*
 * Maps VODMovieDetail objects to VODMOVIE_DETAIL for greenDAO through the entity's getters and
 * setters. Nine text columns hold title, area, language, year, duration, director, actor, content
 * and image URL, and PLAY_URL_NUM is a NOT NULL integer. The pageTitles list is packed into the
 * PAGE_TITLES text column by the listConverter codec on write and unpacked on read. Writes go
 * through bindValues, loads go through readEntity, and updateKeyAfterInsert stores the generated
 * id. DURATION here is TEXT, unlike the integer DURATION column of GO_VODMOVIE_URL.
 */
package com.h3vod.data.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.models.vod.datas.VODMovieDetail;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;

import app.db.StringListCodec;

/**
 * DAO for VODMovieDetail (table VODMOVIE_DETAIL), keyed by id. pageTitles is stored as one text through
 * StringListCodec.
 */
public class VODMovieDetailDao extends AbstractDao<VODMovieDetail, Long> {

    public static final String TABLENAME = "VODMOVIE_DETAIL";

    /**
     * Ordinals follow the createTable order; for example PageTitles has ordinal 11, is bound at
     * index 12 and is read at offset + 11.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Area = new Property(2, String.class, "area", false, "AREA");
        public final static Property Language = new Property(3, String.class, "language", false, "LANGUAGE");
        public final static Property Year = new Property(4, String.class, "year", false, "YEAR");
        public final static Property Duration = new Property(5, String.class, "duration", false, "DURATION");
        public final static Property Director = new Property(6, String.class, "director", false, "DIRECTOR");
        public final static Property Actor = new Property(7, String.class, "actor", false, "ACTOR");
        public final static Property Content = new Property(8, String.class, "content", false, "CONTENT");
        public final static Property ImgUrl = new Property(9, String.class, "imgUrl", false, "IMG_URL");
        public final static Property PlayUrlNum = new Property(10, int.class, "playUrlNum", false, "PLAY_URL_NUM");
        public final static Property PageTitles = new Property(11, String.class, "pageTitles", false, "PAGE_TITLES");
    }

    /**
     * One codec instance encodes pageTitles in bindValues and decodes it in readEntity, so both
     * directions use the same format.
     */
    private final StringListCodec listConverter = new StringListCodec();

    public VODMovieDetailDao(DaoConfig config) {
        super(config);
    }

    public VODMovieDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // PLAY_URL_NUM is the only NOT NULL column besides the key, which matches its primitive
        // int getter; every text column, including PAGE_TITLES, accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"VODMOVIE_DETAIL\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"TITLE\" TEXT," +
                "\"AREA\" TEXT," +
                "\"LANGUAGE\" TEXT," +
                "\"YEAR\" TEXT," +
                "\"DURATION\" TEXT," +
                "\"DIRECTOR\" TEXT," +
                "\"ACTOR\" TEXT," +
                "\"CONTENT\" TEXT," +
                "\"IMG_URL\" TEXT," +
                "\"PLAY_URL_NUM\" INTEGER NOT NULL," +
                "\"PAGE_TITLES\" TEXT );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VODMOVIE_DETAIL\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VODMovieDetail entity) {
        // greenDAO reuses this statement, so leftover bindings are cleared first; otherwise a null
        // id or null pageTitles would keep the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        GoVODMovieDao.bindString(stmt, 2, entity.getTitle());
        GoVODMovieDao.bindString(stmt, 3, entity.getArea());
        GoVODMovieDao.bindString(stmt, 4, entity.getLanguage());
        GoVODMovieDao.bindString(stmt, 5, entity.getYear());
        GoVODMovieDao.bindString(stmt, 6, entity.getDuration());
        GoVODMovieDao.bindString(stmt, 7, entity.getDirector());
        GoVODMovieDao.bindString(stmt, 8, entity.getActor());
        GoVODMovieDao.bindString(stmt, 9, entity.getContent());
        GoVODMovieDao.bindString(stmt, 10, entity.getImgUrl());
        // playUrlNum is always bound, even when it is 0, because the column is NOT NULL.
        stmt.bindLong(11, entity.getPlayUrlNum());
        // A null pageTitles leaves index 12 NULL. Otherwise the list is copied into a new
        // ArrayList before encoding, so the codec always receives an ArrayList, whatever
        // collection type the getter returns, and never the entity's own list object.
        if (entity.getPageTitles() != null) {
            stmt.bindString(12, listConverter.encode(new ArrayList<>(entity.getPageTitles())));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VODMovieDetail entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public VODMovieDetail readEntity(Cursor cursor, int offset) {
        // Creates an empty VODMovieDetail and fills it through the three-argument readEntity,
        // keeping all column mapping in one method.
        VODMovieDetail entity = new VODMovieDetail();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VODMovieDetail entity, int offset) {
        // A NULL _id stays null instead of becoming 0, so hasKey reports false for it.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setTitle(GoVODMovieDao.readString(cursor, offset + 1));
        entity.setArea(GoVODMovieDao.readString(cursor, offset + 2));
        entity.setLanguage(GoVODMovieDao.readString(cursor, offset + 3));
        entity.setYear(GoVODMovieDao.readString(cursor, offset + 4));
        entity.setDuration(GoVODMovieDao.readString(cursor, offset + 5));
        entity.setDirector(GoVODMovieDao.readString(cursor, offset + 6));
        entity.setActor(GoVODMovieDao.readString(cursor, offset + 7));
        entity.setContent(GoVODMovieDao.readString(cursor, offset + 8));
        entity.setImgUrl(GoVODMovieDao.readString(cursor, offset + 9));
        entity.setPlayUrlNum(cursor.getInt(offset + 10));
        // A NULL column gives null without calling decode, mirroring the skipped bind in
        // bindValues when the list is null.
        entity.setPageTitles(cursor.isNull(offset + 11) ? null : listConverter.decode(cursor.getString(offset + 11)));
    }

    @Override
    protected final Long updateKeyAfterInsert(VODMovieDetail entity, long rowId) {
        // Puts the SQLite-assigned row id on the entity after an insert and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VODMovieDetail entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    public boolean hasKey(VODMovieDetail entity) {
        // True once the entity has an id, whether given by the caller or written back after an
        // insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
