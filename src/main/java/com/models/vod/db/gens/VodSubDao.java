/*
 * Persists VodSub records in VOD_SUB through greenDAO's AbstractDao, keeping five columns in one
 * order across the Property ordinals, the createTable schema, the bind positions and the cursor
 * offsets. Writes go through bindValues, reads through readKey and readEntity, and an insert's row
 * id is copied back with updateKeyAfterInsert.
 */
package com.models.vod.db.gens;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.prinolix.db.datas.VodSub;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for VodSub (table VOD_SUB).
 */
public class VodSubDao extends AbstractDao<VodSub, Long> {

    public static final String TABLENAME = "VOD_SUB";

    /**
     * Ordinal n matches cursor offset plus n and bind position n + 1; for example, SubtitleUrl is
     * ordinal 4 and bind 5.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property VodId = new Property(1, int.class, "vodId", false, "VOD_ID");
        public final static Property SetOrder = new Property(2, int.class, "setOrder", false, "SET_ORDER");
        public final static Property Language = new Property(3, String.class, "language", false, "LANGUAGE");
        public final static Property SubtitleUrl = new Property(4, String.class, "subtitleUrl", false, "SUBTITLE_URL");
    }

    public VodSubDao(DaoConfig config) {
        super(config);
    }

    public VodSubDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true the statement carries IF NOT EXISTS, so it can run on a database that
     * already holds VOD_SUB.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"VOD_SUB\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"VOD_ID\" INTEGER NOT NULL ," +
                "\"SET_ORDER\" INTEGER NOT NULL ," +
                "\"LANGUAGE\" TEXT ," +
                "\"SUBTITLE_URL\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VOD_SUB\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VodSub entity) {
        // Bindings are cleared because the statement is reused, and a skipped null language or
        // subtitleUrl must end up NULL rather than the previous row's value.
        stmt.clearBindings();
        Long id = entity.id;
        // Without an id, _id is written as NULL and SQLite generates the AUTOINCREMENT key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // vodId and setOrder are primitive ints and are always bound, meeting the NOT NULL
        // constraints.
        stmt.bindLong(2, entity.vodId);
        stmt.bindLong(3, entity.setOrder);
        String language = entity.language;
        if (language != null) {
            stmt.bindString(4, language);
        }
        String subtitleUrl = entity.subtitleUrl;
        if (subtitleUrl != null) {
            stmt.bindString(5, subtitleUrl);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VodSub entity) {
        // Adapts the platform statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public VodSub readEntity(Cursor cursor, int offset) {
        VodSub entity = new VodSub();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VodSub entity, int offset) {
        // Columns are read at offset plus ordinal. Only the two text columns and the id are
        // checked for NULL.
        entity.id = cursor.isNull(offset) ? null : cursor.getLong(offset);
        entity.vodId = cursor.getInt(offset + 1);
        entity.setOrder = cursor.getInt(offset + 2);
        entity.language = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.subtitleUrl = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
    }

    @Override
    protected final Long updateKeyAfterInsert(VodSub entity, long rowId) {
        // Writes the new row id into the entity so later updates and deletes address this row.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(VodSub entity) {
        return entity == null ? null : entity.id;
    }

    @Override
    public boolean hasKey(VodSub entity) {
        // Needs a non-null entity, since it reads entity.id directly.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
