/*
 * Persists VodKind records in the VOD_KIND table through greenDAO's AbstractDao. Apart from the id
 * and the int sort, every field is a nullable TEXT column. bindValues therefore skips each null
 * string, and readEntity turns each NULL back into null. The createTable schema, the Property
 * ordinals, and the bind and cursor positions all follow one eleven-column order that must stay in
 * step when a column is added or moved. Inserts write the generated row id back through
 * updateKeyAfterInsert, and getKey and hasKey read that id for later updates and deletes.
 */
package com.models.vod.db.gens;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.prinolix.db.datas.VodKind;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for VodKind (table VOD_KIND); only the server fields are stored.
 */
public class VodKindDao extends AbstractDao<VodKind, Long> {

    public static final String TABLENAME = "VOD_KIND";

    /**
     * Column descriptors for building queries. Ordinal n is read at cursor offset plus n and bound
     * at position n + 1; for example, LanguageNames is ordinal 10 and bind 11.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TypeId = new Property(1, String.class, "typeId", false, "TYPE_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property DisplayName = new Property(3, String.class, "displayName", false, "DISPLAY_NAME");
        public final static Property Sort = new Property(4, int.class, "sort", false, "SORT");
        public final static Property SubTypeIds = new Property(5, String.class, "subTypeIds", false, "SUB_TYPE_IDS");
        public final static Property SubTypeNames = new Property(6, String.class, "subTypeNames", false, "SUB_TYPE_NAMES");
        public final static Property AreaIds = new Property(7, String.class, "areaIds", false, "AREA_IDS");
        public final static Property AreaNames = new Property(8, String.class, "areaNames", false, "AREA_NAMES");
        public final static Property LanguageIds = new Property(9, String.class, "languageIds", false, "LANGUAGE_IDS");
        public final static Property LanguageNames = new Property(10, String.class, "languageNames", false, "LANGUAGE_NAMES");
    }

    public VodKindDao(DaoConfig config) {
        super(config);
    }

    public VodKindDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Passing true prefixes the table name with IF NOT EXISTS, so repeated schema setup on an
     * existing database does not raise an error.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"VOD_KIND\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"TYPE_ID\" TEXT ," +
                "\"NAME\" TEXT ," +
                "\"DISPLAY_NAME\" TEXT ," +
                "\"SORT\" INTEGER NOT NULL ," +
                "\"SUB_TYPE_IDS\" TEXT ," +
                "\"SUB_TYPE_NAMES\" TEXT ," +
                "\"AREA_IDS\" TEXT ," +
                "\"AREA_NAMES\" TEXT ," +
                "\"LANGUAGE_IDS\" TEXT ," +
                "\"LANGUAGE_NAMES\" TEXT);");
    }

    /**
     * With ifExists false, dropping a missing table makes SQLite report an error; with true the
     * statement becomes a no-op.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VOD_KIND\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VodKind entity) {
        // The same compiled statement serves many entities, so stale values from the previous one
        // are cleared before any optional field is skipped.
        stmt.clearBindings();
        Long id = entity.id;
        // When id is null nothing is bound at position 1, the _id column receives NULL, and SQLite
        // picks the next AUTOINCREMENT value.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Each nullable string below follows the same pattern: bound when present, otherwise left
        // as NULL thanks to the cleared bindings.
        String typeId = entity.typeId;
        if (typeId != null) {
            stmt.bindString(2, typeId);
        }
        String name = entity.name;
        if (name != null) {
            stmt.bindString(3, name);
        }
        String displayName = entity.displayName;
        if (displayName != null) {
            stmt.bindString(4, displayName);
        }
        // sort is a primitive int and is always bound, matching the NOT NULL on SORT.
        stmt.bindLong(5, entity.sort);
        String subTypeIds = entity.subTypeIds;
        if (subTypeIds != null) {
            stmt.bindString(6, subTypeIds);
        }
        String subTypeNames = entity.subTypeNames;
        if (subTypeNames != null) {
            stmt.bindString(7, subTypeNames);
        }
        String areaIds = entity.areaIds;
        if (areaIds != null) {
            stmt.bindString(8, areaIds);
        }
        String areaNames = entity.areaNames;
        if (areaNames != null) {
            stmt.bindString(9, areaNames);
        }
        String languageIds = entity.languageIds;
        if (languageIds != null) {
            stmt.bindString(10, languageIds);
        }
        String languageNames = entity.languageNames;
        if (languageNames != null) {
            stmt.bindString(11, languageNames);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VodKind entity) {
        // The platform SQLiteStatement is adapted so a single routine handles both statement
        // types.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at the row's starting offset. A NULL there gives a null key rather than 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public VodKind readEntity(Cursor cursor, int offset) {
        // Builds a fresh VodKind and fills it through the three-argument readEntity, so both read
        // paths share the same column mapping.
        VodKind entity = new VodKind();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VodKind entity, int offset) {
        // offset marks where this entity's columns start in the row, and each field sits at offset
        // plus its ordinal; with offset 0, areaIds comes from column 7.
        entity.id = cursor.isNull(offset) ? null : cursor.getLong(offset);
        entity.typeId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.name = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.displayName = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        // SORT is declared NOT NULL, so it is read without a null check.
        entity.sort = cursor.getInt(offset + 4);
        entity.subTypeIds = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.subTypeNames = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.areaIds = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.areaNames = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.languageIds = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.languageNames = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
    }

    @Override
    protected final Long updateKeyAfterInsert(VodKind entity, long rowId) {
        // The row id from the insert becomes the entity's id, so later updates and deletes address
        // the stored row.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(VodKind entity) {
        // A null entity yields a null key instead of throwing.
        return entity == null ? null : entity.id;
    }

    @Override
    public boolean hasKey(VodKind entity) {
        // Dereferences entity, so unlike getKey a null argument is not accepted.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
