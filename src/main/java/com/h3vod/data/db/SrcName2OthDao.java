/*
 * Persists SrcName2Oth records, each holding two strings, srcName and enName, in SRC_NAME2_OTH for
 * greenDAO. Unlike the DAOs here that access public fields, this one goes through the entity's
 * getters and setters. bindValues writes id at index 1 and the two strings at indexes 2 and 3.
 * readEntity reads them back at offset, offset + 1 and offset + 2, and updateKeyAfterInsert stores
 * the generated id through setId.
 */
package com.h3vod.data.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.models.vod.datas.SrcName2Oth;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for SrcName2Oth (table SRC_NAME2_OTH), keyed by id.
 */
public class SrcName2OthDao extends AbstractDao<SrcName2Oth, Long> {

    public static final String TABLENAME = "SRC_NAME2_OTH";

    /**
     * Ordinals follow the createTable order: _id is 0, SRC_NAME is 1 and EN_NAME is 2.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SrcName = new Property(1, String.class, "srcName", false, "SRC_NAME");
        public final static Property EnName = new Property(2, String.class, "enName", false, "EN_NAME");
    }

    public SrcName2OthDao(DaoConfig config) {
        super(config);
    }

    public SrcName2OthDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Both name columns are nullable TEXT with no unique constraint, so the same srcName can
        // appear in several rows.
        db.execSQL("CREATE TABLE " + constraint + "\"SRC_NAME2_OTH\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"SRC_NAME\" TEXT," +
                "\"EN_NAME\" TEXT );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SRC_NAME2_OTH\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SrcName2Oth entity) {
        // Resets bindings left on the reused statement; without this step, a null id would keep
        // the previous row's id.
        stmt.clearBindings();
        // getId is called once and kept in a local variable, so the null check and the bind use
        // the same value.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        GoVODMovieDao.bindString(stmt, 2, entity.getSrcName());
        GoVODMovieDao.bindString(stmt, 3, entity.getEnName());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SrcName2Oth entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public SrcName2Oth readEntity(Cursor cursor, int offset) {
        SrcName2Oth entity = new SrcName2Oth();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SrcName2Oth entity, int offset) {
        // A NULL _id is kept as null rather than being read as 0 by getLong.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setSrcName(GoVODMovieDao.readString(cursor, offset + 1));
        entity.setEnName(GoVODMovieDao.readString(cursor, offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(SrcName2Oth entity, long rowId) {
        // Stores the row id from the insert on the entity, so later updates or deletes target that
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SrcName2Oth entity) {
        // Returns null for a null entity rather than calling getId on it.
        return entity == null ? null : entity.getId();
    }

    @Override
    public boolean hasKey(SrcName2Oth entity) {
        // True once the entity carries an id, whether set by the caller or by
        // updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
