/*
 * Maps TranslationEntry objects to TRANSLATION_ENTRY rows for greenDAO. The column order _id,
 * SRC_TEXT, DST_TEXT, DST_LANG is the same in the Properties ordinals, the CREATE TABLE statement,
 * the bind indexes 1 to 4 and the cursor offsets 0 to 3, so changing a column means changing all
 * four places. createTable also builds a unique index on source text and destination language.
 * Reading a row copies DST_TEXT into both dstText and translatedText.
 */
package com.googletranslationer.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.googletranslationer.db.datas.TranslationEntry;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of the TRANSLATION_ENTRY table. A source text has at most one row per destination
 * language, so the lookup by (SrcText, DstLang) stays unique.
 */
public class TranslationEntryDao extends AbstractDao<TranslationEntry, Long> {

    public static final String TABLENAME = "TRANSLATION_ENTRY";

    public static class Properties {
        /**
         * Each ordinal equals the cursor offset from the row start and is one less than the bind
         * index.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property SrcText = new Property(1, String.class, "srcText", false, "SRC_TEXT");
        public static final Property DstText = new Property(2, String.class, "dstText", false, "DST_TEXT");
        public static final Property DstLang = new Property(3, String.class, "dstLang", false, "DST_LANG");
    }

    public TranslationEntryDao(DaoConfig config) {
        super(config);
    }

    public TranslationEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix applies to both the table and the index, so createAllTables with true
        // can run on an existing database.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"TRANSLATION_ENTRY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"SRC_TEXT\" TEXT," +
                "\"DST_TEXT\" TEXT," +
                "\"DST_LANG\" TEXT);");
        // SQLite rejects a second row with the same source text and language; rows whose DST_LANG
        // or SRC_TEXT is NULL are not held to this, since NULLs count as distinct in a unique
        // index.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_TRANSLATION_ENTRY_SRC_TEXT_DST_LANG ON \"TRANSLATION_ENTRY\"" +
                " (\"SRC_TEXT\" ASC,\"DST_LANG\" ASC);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRANSLATION_ENTRY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TranslationEntry entity) {
        // Clearing first makes a null field bind as NULL instead of keeping a value left by an
        // earlier entity on a reused statement.
        stmt.clearBindings();
        // A null id leaves _id NULL, so AUTOINCREMENT assigns the next row id.
        if (entity.id != null) stmt.bindLong(1, entity.id);
        if (entity.srcText != null) stmt.bindString(2, entity.srcText);
        if (entity.dstText != null) stmt.bindString(3, entity.dstText);
        if (entity.dstLang != null) stmt.bindString(4, entity.dstLang);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TranslationEntry entity) {
        // Same bindings as the DatabaseStatement version; the two must stay in step.
        stmt.clearBindings();
        if (entity.id != null) stmt.bindLong(1, entity.id);
        if (entity.srcText != null) stmt.bindString(2, entity.srcText);
        if (entity.dstText != null) stmt.bindString(3, entity.dstText);
        if (entity.dstLang != null) stmt.bindString(4, entity.dstLang);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id reads as a null key.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public TranslationEntry readEntity(Cursor cursor, int offset) {
        TranslationEntry entity = new TranslationEntry();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TranslationEntry entity, int offset) {
        entity.id = cursor.isNull(offset) ? null : cursor.getLong(offset);
        entity.srcText = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.dstText = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        // translatedText is filled only when reading; bindValues never writes it.
        entity.translatedText = entity.dstText;
        entity.dstLang = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
    }

    @Override
    protected final Long updateKeyAfterInsert(TranslationEntry entity, long rowId) {
        // Writing the row id back lets later updates and deletes find the row.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(TranslationEntry entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    public boolean hasKey(TranslationEntry entity) {
        // A null id means the entity was never inserted.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows updateKeyAfterInsert and readEntity into an existing object to change the entity.
        return true;
    }
}
