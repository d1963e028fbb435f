/*
 * Maps GoVODKind objects to GO_VODKIND rows whose key is not stored on the entity but computed
 * from pid and kid by keyOf. bindValues writes that computed key as _id and the remaining fields
 * in column order. readEntity skips the _id column and restores pid and kid from their own columns
 * through setIds, so getKey can always recompute the key. Because every entity yields a key,
 * hasKey is always true and updateKeyAfterInsert has nothing to write back.
 */
package com.h3vod.data.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.models.skygo.datas.GoVODKind;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for GoVODKind (table GO_VODKIND). The key is made from pid and kid, so a kind is stored
 * once per parent and inserting it again replaces it.
 */
public class GoVODKindDao extends AbstractDao<GoVODKind, Long> {

    public static final String TABLENAME = "GO_VODKIND";

    /**
     * Ordinals match the bind indexes minus one and the cursor offsets used in readEntity; Key
     * describes the computed _id column.
     */
    public static class Properties {
        public final static Property Key = new Property(0, Long.class, "key", true, "_id");
        public final static Property Pid = new Property(1, int.class, "pid", false, "PID");
        public final static Property Kid = new Property(2, int.class, "kid", false, "KID");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property Sort = new Property(4, int.class, "sort", false, "SORT");
        public final static Property Home = new Property(5, int.class, "home", false, "HOME");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        public final static Property Icon = new Property(7, String.class, "icon", false, "ICON");
        public final static Property UpdateTime = new Property(8, long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property Total = new Property(9, int.class, "total", false, "TOTAL");
        public final static Property Page = new Property(10, int.class, "page", false, "PAGE");
        public final static Property PageCount = new Property(11, int.class, "pageCount", false, "PAGE_COUNT");
        public final static Property LastTvPage = new Property(12, int.class, "lastTvPage", false, "LAST_TV_PAGE");
        public final static Property TvPageCount = new Property(13, int.class, "tvPageCount", false, "TV_PAGE_COUNT");
        public final static Property TailNum = new Property(14, int.class, "tailNum", false, "TAIL_NUM");
        public final static Property StartIndex = new Property(15, int.class, "startIndex", false, "START_INDEX");
        public final static Property Flag = new Property(16, int.class, "flag", false, "FLAG");
        public final static Property FocusIndex = new Property(17, int.class, "focusIndex", false, "FOCUS_INDEX");
        public final static Property Offset = new Property(18, int.class, "offset", false, "OFFSET");
        public final static Property Count = new Property(19, int.class, "count", false, "COUNT");
    }

    public GoVODKindDao(DaoConfig config) {
        super(config);
    }

    public GoVODKindDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id has no AUTOINCREMENT because its value always comes from keyOf, never from SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"GO_VODKIND\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"PID\" INTEGER NOT NULL ," +
                "\"KID\" INTEGER NOT NULL ," +
                "\"TYPE\" INTEGER NOT NULL ," +
                "\"SORT\" INTEGER NOT NULL ," +
                "\"HOME\" INTEGER NOT NULL ," +
                "\"NAME\" TEXT," +
                "\"ICON\" TEXT," +
                "\"UPDATE_TIME\" INTEGER NOT NULL ," +
                "\"TOTAL\" INTEGER NOT NULL ," +
                "\"PAGE\" INTEGER NOT NULL ," +
                "\"PAGE_COUNT\" INTEGER NOT NULL ," +
                "\"LAST_TV_PAGE\" INTEGER NOT NULL ," +
                "\"TV_PAGE_COUNT\" INTEGER NOT NULL ," +
                "\"TAIL_NUM\" INTEGER NOT NULL ," +
                "\"START_INDEX\" INTEGER NOT NULL ," +
                "\"FLAG\" INTEGER NOT NULL ," +
                "\"FOCUS_INDEX\" INTEGER NOT NULL ," +
                "\"OFFSET\" INTEGER NOT NULL ," +
                "\"COUNT\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GO_VODKIND\"");
    }

    /**
     * pid in the high 32 bits, kid in the low 32 bits.
     */
    public static long keyOf(int pid, int kid) {
        // Masking kid stops sign extension. For pid 1 and kid -1 the result is 0x00000001FFFFFFFF,
        // whereas without the mask -1 would fill the upper half and erase pid. For pid 1 and kid 2
        // the key is 4294967298 (1 << 32 plus 2). Distinct (pid, kid) pairs always give distinct
        // keys.
        return ((long) pid << 32) | (kid & 0xffffffffL);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GoVODKind entity) {
        // Clearing first makes the skipped name or icon bindings NULL instead of values left over
        // from the previous row.
        stmt.clearBindings();
        // The key is bound on every write, so any entity with the same pid and kid targets the
        // same row.
        stmt.bindLong(1, keyOf(entity.pid, entity.kid));
        stmt.bindLong(2, entity.pid);
        stmt.bindLong(3, entity.kid);
        stmt.bindLong(4, entity.type);
        stmt.bindLong(5, entity.sort);
        stmt.bindLong(6, entity.home);
        if (entity.name != null) {
            stmt.bindString(7, entity.name);
        }
        if (entity.icon != null) {
            stmt.bindString(8, entity.icon);
        }
        stmt.bindLong(9, entity.updateTime);
        stmt.bindLong(10, entity.total);
        stmt.bindLong(11, entity.page);
        stmt.bindLong(12, entity.pageCount);
        stmt.bindLong(13, entity.lastTvPage);
        stmt.bindLong(14, entity.tvPageCount);
        stmt.bindLong(15, entity.tailNum);
        stmt.bindLong(16, entity.startIndex);
        stmt.bindLong(17, entity.flag);
        stmt.bindLong(18, entity.focusIndex);
        stmt.bindLong(19, entity.offset);
        stmt.bindLong(20, entity.count);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GoVODKind entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public GoVODKind readEntity(Cursor cursor, int offset) {
        GoVODKind entity = new GoVODKind();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GoVODKind entity, int offset) {
        // _id at offset 0 is not read, because PID and KID hold the same information; they are
        // passed to setIds.
        entity.setIds(cursor.getInt(offset + 1), cursor.getInt(offset + 2));
        entity.type = cursor.getInt(offset + 3);
        entity.sort = cursor.getInt(offset + 4);
        entity.home = cursor.getInt(offset + 5);
        entity.name = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.icon = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        // UPDATE_TIME is read with getLong, matching its long Property; the other numeric columns
        // are ints.
        entity.updateTime = cursor.getLong(offset + 8);
        entity.total = cursor.getInt(offset + 9);
        entity.setPage(cursor.getInt(offset + 10));
        entity.setPageCount(cursor.getInt(offset + 11));
        entity.lastTvPage = cursor.getInt(offset + 12);
        entity.tvPageCount = cursor.getInt(offset + 13);
        entity.tailNum = cursor.getInt(offset + 14);
        entity.startIndex = cursor.getInt(offset + 15);
        entity.flag = cursor.getInt(offset + 16);
        entity.focusIndex = cursor.getInt(offset + 17);
        entity.offset = cursor.getInt(offset + 18);
        entity.count = cursor.getInt(offset + 19);
    }

    @Override
    protected final Long updateKeyAfterInsert(GoVODKind entity, long rowId) {
        // Nothing is written back because the entity has no key field; rowId equals the bound
        // keyOf value, since _id is the rowid alias.
        return rowId;
    }

    @Override
    public Long getKey(GoVODKind entity) {
        // Recomputed from the current pid and kid, so changing either field makes the object point
        // at a different row.
        return entity == null ? null : keyOf(entity.pid, entity.kid);
    }

    @Override
    public boolean hasKey(GoVODKind entity) {
        // Every entity has a computed key, so greenDAO treats each one as already stored, and
        // save() always chooses update over insert.
        return true;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
