/*
 * Persists VodMovie records in VOD_MOVIE through greenDAO's AbstractDao, one row per object, with
 * six columns in a fixed order. bindValues turns an entity into statement bindings, readEntity
 * turns a cursor row back into an entity, and updateKeyAfterInsert copies the new row id in after
 * an insert. Column positions are shared between the Property ordinals, createTable, the bind
 * indexes and the cursor offsets, so they must change together.
 */
package com.models.vod.db.gens;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.prinolix.db.datas.VodMovie;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for VodMovie (table VOD_MOVIE).
 */
public class VodMovieDao extends AbstractDao<VodMovie, Long> {

    public static final String TABLENAME = "VOD_MOVIE";

    /**
     * Property ordinals match the createTable column order and the cursor offsets in readEntity;
     * PlayPos, for instance, is ordinal 5 and bind position 6.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property VodId = new Property(1, int.class, "vodId", false, "VOD_ID");
        public final static Property QueryKey = new Property(2, String.class, "queryKey", false, "QUERY_KEY");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Img = new Property(4, String.class, "img", false, "IMG");
        public final static Property PlayPos = new Property(5, int.class, "playPos", false, "PLAY_POS");
    }

    public VodMovieDao(DaoConfig config) {
        super(config);
    }

    public VodMovieDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * true adds IF NOT EXISTS, making the call harmless when VOD_MOVIE already exists.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"VOD_MOVIE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"VOD_ID\" INTEGER NOT NULL ," +
                "\"QUERY_KEY\" TEXT ," +
                "\"TITLE\" TEXT ," +
                "\"IMG\" TEXT ," +
                "\"PLAY_POS\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VOD_MOVIE\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VodMovie entity) {
        // Clearing first keeps a reused statement from carrying queryKey, title or img over from
        // the previously bound movie when this one's value is null.
        stmt.clearBindings();
        Long id = entity.id;
        // A null id is left unbound, so SQLite assigns the next AUTOINCREMENT row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // vodId and playPos are primitive ints and are always bound, as their NOT NULL columns
        // require.
        stmt.bindLong(2, entity.vodId);
        String queryKey = entity.queryKey;
        if (queryKey != null) {
            stmt.bindString(3, queryKey);
        }
        String title = entity.title;
        if (title != null) {
            stmt.bindString(4, title);
        }
        String img = entity.img;
        if (img != null) {
            stmt.bindString(5, img);
        }
        stmt.bindLong(6, entity.playPos);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VodMovie entity) {
        // Delegates to the DatabaseStatement overload so the binding logic lives in one place.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public VodMovie readEntity(Cursor cursor, int offset) {
        VodMovie entity = new VodMovie();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VodMovie entity, int offset) {
        // Fields are read at offset plus their ordinal; the text columns turn NULL back into null,
        // while the NOT NULL int columns are read directly.
        entity.id = cursor.isNull(offset) ? null : cursor.getLong(offset);
        entity.vodId = cursor.getInt(offset + 1);
        entity.queryKey = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.title = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.img = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.playPos = cursor.getInt(offset + 5);
    }

    @Override
    protected final Long updateKeyAfterInsert(VodMovie entity, long rowId) {
        // Stores the insert's row id in the entity so getKey and hasKey report it as persisted.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(VodMovie entity) {
        return entity == null ? null : entity.id;
    }

    @Override
    public boolean hasKey(VodMovie entity) {
        // Dereferences entity, so a null argument is not accepted here, unlike in getKey.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
