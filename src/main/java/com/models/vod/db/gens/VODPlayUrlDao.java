/*
 * Stores VODPlayUrl objects as rows of VODPLAY_URL through greenDAO's AbstractDao. createTable and
 * dropTable manage the schema, bindValues writes an entity into an insert or update statement,
 * readKey and readEntity rebuild it from a cursor row, and updateKeyAfterInsert stores the new row
 * id back. The Property ordinals, the createTable column list, the bind positions and the cursor
 * offsets all follow one eight-column order, so a column change must touch all four together.
 */
package com.models.vod.db.gens;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.prinolix.db.datas.VODPlayUrl;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for VODPlayUrl (table VODPLAY_URL).
 */
public class VODPlayUrlDao extends AbstractDao<VODPlayUrl, Long> {

    public static final String TABLENAME = "VODPLAY_URL";

    /**
     * Query handles for each column. The first argument is the column's 0-based position, which
     * equals its cursor offset in readEntity, and only Id is marked as the primary key.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property VodId = new Property(1, int.class, "vodId", false, "VOD_ID");
        public final static Property SetOrder = new Property(2, int.class, "setOrder", false, "SET_ORDER");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Url = new Property(4, String.class, "url", false, "URL");
        public final static Property UrlIndex = new Property(5, int.class, "urlIndex", false, "URL_INDEX");
        public final static Property PlayProgress = new Property(6, int.class, "playProgress", false, "PLAY_PROGRESS");
        public final static Property PlayTotalProgress = new Property(7, int.class, "playTotalProgress", false, "PLAY_TOTAL_PROGRESS");
    }

    public VODPlayUrlDao(DaoConfig config) {
        super(config);
    }

    public VODPlayUrlDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS "VODPLAY_URL" (...), so
     * running it on a database that already has the table does nothing instead of failing.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"VODPLAY_URL\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"VOD_ID\" INTEGER NOT NULL ," +
                "\"SET_ORDER\" INTEGER NOT NULL ," +
                "\"TITLE\" TEXT ," +
                "\"URL\" TEXT ," +
                "\"URL_INDEX\" INTEGER NOT NULL ," +
                "\"PLAY_PROGRESS\" INTEGER NOT NULL ," +
                "\"PLAY_TOTAL_PROGRESS\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VODPLAY_URL\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VODPlayUrl entity) {
        // The statement is reused from one entity to the next, so old bindings are cleared first.
        // Without this, a null title would keep the previous entity's title instead of being
        // written as NULL.
        stmt.clearBindings();
        Long id = entity.id;
        // A null id stays unbound, so _id is written as NULL and SQLite's AUTOINCREMENT assigns a
        // fresh row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive ints are always bound, which satisfies their NOT NULL columns. Bind positions
        // are 1-based, one above the Property ordinal: vodId is ordinal 1 and bind 2.
        stmt.bindLong(2, entity.vodId);
        stmt.bindLong(3, entity.setOrder);
        String title = entity.title;
        if (title != null) {
            stmt.bindString(4, title);
        }
        String url = entity.url;
        if (url != null) {
            stmt.bindString(5, url);
        }
        stmt.bindLong(6, entity.urlIndex);
        stmt.bindLong(7, entity.playProgress);
        stmt.bindLong(8, entity.playTotalProgress);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VODPlayUrl entity) {
        // Wraps the platform statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public VODPlayUrl readEntity(Cursor cursor, int offset) {
        VODPlayUrl entity = new VODPlayUrl();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VODPlayUrl entity, int offset) {
        // Each column is read at offset plus its Property ordinal, so with offset 0 url comes from
        // column 4. Nullable columns map NULL back to null.
        entity.id = cursor.isNull(offset) ? null : cursor.getLong(offset);
        entity.vodId = cursor.getInt(offset + 1);
        entity.setOrder = cursor.getInt(offset + 2);
        entity.title = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.url = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.urlIndex = cursor.getInt(offset + 5);
        entity.playProgress = cursor.getInt(offset + 6);
        entity.playTotalProgress = cursor.getInt(offset + 7);
    }

    @Override
    protected final Long updateKeyAfterInsert(VODPlayUrl entity, long rowId) {
        // The row id returned by the insert is written into the entity, so later updates and
        // deletes keyed by getKey reach the same row.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(VODPlayUrl entity) {
        return entity == null ? null : entity.id;
    }

    @Override
    public boolean hasKey(VODPlayUrl entity) {
        // Unlike getKey, this dereferences entity directly, so it needs a non-null argument.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
