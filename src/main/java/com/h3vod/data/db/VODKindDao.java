/*
 * Maps VODKind objects to the VODKIND table for greenDAO through the entity's getters and setters.
 * Each row holds the int fields pid, kid and sort, a name, and seven more int fields for page
 * indexes and totals, a mod value, a movie count and a hot count. Ten of the eleven non-key
 * columns, all except NAME, are NOT NULL integers, so they are always bound and read with getInt.
 * greenDAO calls bindValues when writing, readEntity when loading query results, and
 * updateKeyAfterInsert to put the generated id back on the entity.
 */
package com.h3vod.data.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.models.vod.datas.VODKind;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for VODKind (table VODKIND), keyed by id.
 */
public class VODKindDao extends AbstractDao<VODKind, Long> {

    public static final String TABLENAME = "VODKIND";

    /**
     * Ordinals run from 0 to 11 in createTable order. A new column needs the next ordinal, a bind
     * index one higher and a cursor read at offset plus that ordinal; for example HotNum has
     * ordinal 11, bind index 12 and offset + 11.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Pid = new Property(1, int.class, "pid", false, "PID");
        public final static Property Kid = new Property(2, int.class, "kid", false, "KID");
        public final static Property Sort = new Property(3, int.class, "sort", false, "SORT");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property UiPageIndex = new Property(5, int.class, "uiPageIndex", false, "UI_PAGE_INDEX");
        public final static Property UiPageTotalNum = new Property(6, int.class, "uiPageTotalNum", false, "UI_PAGE_TOTAL_NUM");
        public final static Property CachePageIndex = new Property(7, int.class, "cachePageIndex", false, "CACHE_PAGE_INDEX");
        public final static Property CachePageMod = new Property(8, int.class, "cachePageMod", false, "CACHE_PAGE_MOD");
        public final static Property CachePageTotalNum = new Property(9, int.class, "cachePageTotalNum", false, "CACHE_PAGE_TOTAL_NUM");
        public final static Property TotalMovieNum = new Property(10, int.class, "totalMovieNum", false, "TOTAL_MOVIE_NUM");
        public final static Property HotNum = new Property(11, int.class, "hotNum", false, "HOT_NUM");
    }

    public VODKindDao(DaoConfig config) {
        super(config);
    }

    public VODKindDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The NOT NULL integer columns match the primitive int getters, which always give
        // bindValues a value to bind.
        db.execSQL("CREATE TABLE " + constraint + "\"VODKIND\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"PID\" INTEGER NOT NULL," +
                "\"KID\" INTEGER NOT NULL," +
                "\"SORT\" INTEGER NOT NULL," +
                "\"NAME\" TEXT," +
                "\"UI_PAGE_INDEX\" INTEGER NOT NULL," +
                "\"UI_PAGE_TOTAL_NUM\" INTEGER NOT NULL," +
                "\"CACHE_PAGE_INDEX\" INTEGER NOT NULL," +
                "\"CACHE_PAGE_MOD\" INTEGER NOT NULL," +
                "\"CACHE_PAGE_TOTAL_NUM\" INTEGER NOT NULL," +
                "\"TOTAL_MOVIE_NUM\" INTEGER NOT NULL," +
                "\"HOT_NUM\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VODKIND\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VODKind entity) {
        // The statement is reused between entities, so clearing it keeps a null id from inheriting
        // the previous row's _id; the unbound _id then lets SQLite assign a new one.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Each int widens to long for bindLong without loss, and getInt narrows it back on read,
        // so any int value is restored unchanged, for example -1 stays -1.
        stmt.bindLong(2, entity.getPid());
        stmt.bindLong(3, entity.getKid());
        stmt.bindLong(4, entity.getSort());
        // NAME is the only nullable data column, and the only one passed through the string
        // helper.
        GoVODMovieDao.bindString(stmt, 5, entity.getName());
        stmt.bindLong(6, entity.getUiPageIndex());
        stmt.bindLong(7, entity.getUiPageTotalNum());
        stmt.bindLong(8, entity.getCachePageIndex());
        stmt.bindLong(9, entity.getCachePageMod());
        stmt.bindLong(10, entity.getCachePageTotalNum());
        stmt.bindLong(11, entity.getTotalMovieNum());
        stmt.bindLong(12, entity.getHotNum());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VODKind entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public VODKind readEntity(Cursor cursor, int offset) {
        VODKind entity = new VODKind();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VODKind entity, int offset) {
        // A NULL _id becomes a null id instead of 0, so hasKey still reports the row as having no
        // key.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        // The offsets from offset + 1 to offset + 11 follow the ordinals in Properties and sit one
        // below the bind indexes used in bindValues.
        entity.setPid(cursor.getInt(offset + 1));
        entity.setKid(cursor.getInt(offset + 2));
        entity.setSort(cursor.getInt(offset + 3));
        entity.setName(GoVODMovieDao.readString(cursor, offset + 4));
        entity.setUiPageIndex(cursor.getInt(offset + 5));
        entity.setUiPageTotalNum(cursor.getInt(offset + 6));
        entity.setCachePageIndex(cursor.getInt(offset + 7));
        entity.setCachePageMod(cursor.getInt(offset + 8));
        entity.setCachePageTotalNum(cursor.getInt(offset + 9));
        entity.setTotalMovieNum(cursor.getInt(offset + 10));
        entity.setHotNum(cursor.getInt(offset + 11));
    }

    @Override
    protected final Long updateKeyAfterInsert(VODKind entity, long rowId) {
        // Writes the SQLite-assigned row id into the entity through setId and returns it as the
        // key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VODKind entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    public boolean hasKey(VODKind entity) {
        // True once getId returns a value, which holds after any insert through this DAO.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
