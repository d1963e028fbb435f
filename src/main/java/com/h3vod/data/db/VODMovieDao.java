/*
 * Maps VODMovie objects to rows of VODMOVIE for greenDAO. Each row holds the int fields mid, pid
 * and kid, a title and an image string, a play position, and two flags, isFav and isHistory.
 * bindValues writes fields through getters in column order, readEntity restores them through
 * setters from a cursor offset, and updateKeyAfterInsert sets the generated id. SQLite has no
 * boolean column type, so the two flags are stored as NOT NULL integers holding 1 or 0.
 */
package com.h3vod.data.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.models.vod.datas.VODMovie;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for VODMovie (table VODMOVIE), keyed by id.
 */
public class VODMovieDao extends AbstractDao<VODMovie, Long> {

    public static final String TABLENAME = "VODMOVIE";

    /**
     * Ordinals follow the createTable order; for example IsHistory has ordinal 8, is bound at
     * index 9 and is read at offset + 8.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Mid = new Property(1, int.class, "mid", false, "MID");
        public final static Property Pid = new Property(2, int.class, "pid", false, "PID");
        public final static Property Kid = new Property(3, int.class, "kid", false, "KID");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property Img = new Property(5, String.class, "img", false, "IMG");
        public final static Property PlayPos = new Property(6, int.class, "playPos", false, "PLAY_POS");
        public final static Property IsFav = new Property(7, boolean.class, "isFav", false, "IS_FAV");
        public final static Property IsHistory = new Property(8, boolean.class, "isHistory", false, "IS_HISTORY");
    }

    public VODMovieDao(DaoConfig config) {
        super(config);
    }

    public VODMovieDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // IS_FAV and IS_HISTORY are INTEGER columns because SQLite has no boolean type; bindValues
        // always stores 1 or 0 in them.
        db.execSQL("CREATE TABLE " + constraint + "\"VODMOVIE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"MID\" INTEGER NOT NULL," +
                "\"PID\" INTEGER NOT NULL," +
                "\"KID\" INTEGER NOT NULL," +
                "\"TITLE\" TEXT," +
                "\"IMG\" TEXT," +
                "\"PLAY_POS\" INTEGER NOT NULL," +
                "\"IS_FAV\" INTEGER NOT NULL," +
                "\"IS_HISTORY\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VODMOVIE\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VODMovie entity) {
        // Clears bindings left on the reused statement, so a null id binds NULL and SQLite assigns
        // a fresh _id.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // mid, pid and kid are bound in column order, not in the order the Properties list names
        // them in other tables; for example MID comes first here, at index 2.
        stmt.bindLong(2, entity.getMid());
        stmt.bindLong(3, entity.getPid());
        stmt.bindLong(4, entity.getKid());
        GoVODMovieDao.bindString(stmt, 5, entity.getTitle());
        GoVODMovieDao.bindString(stmt, 6, entity.getImg());
        stmt.bindLong(7, entity.getPlayPos());
        // true is stored as 1 and false as 0; for example, a favourite that is not in history
        // binds 1 at index 8 and 0 at index 9.
        stmt.bindLong(8, entity.getIsFav() ? 1L : 0L);
        stmt.bindLong(9, entity.getIsHistory() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VODMovie entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public VODMovie readEntity(Cursor cursor, int offset) {
        VODMovie entity = new VODMovie();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VODMovie entity, int offset) {
        // A NULL _id stays null rather than being read as 0.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setMid(cursor.getInt(offset + 1));
        entity.setPid(cursor.getInt(offset + 2));
        entity.setKid(cursor.getInt(offset + 3));
        entity.setTitle(GoVODMovieDao.readString(cursor, offset + 4));
        entity.setImg(GoVODMovieDao.readString(cursor, offset + 5));
        entity.setPlayPos(cursor.getInt(offset + 6));
        // Any nonzero stored value reads as true, so the 1 and 0 written by bindValues come back
        // as true and false.
        entity.setIsFav(cursor.getShort(offset + 7) != 0);
        entity.setIsHistory(cursor.getShort(offset + 8) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(VODMovie entity, long rowId) {
        // After an insert, sets the SQLite row id on the entity so that later updates or deletes
        // target that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VODMovie entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    public boolean hasKey(VODMovie entity) {
        // True once the entity has an id, either from the caller or from updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
