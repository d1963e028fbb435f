/*
 * Maps MovieDetail objects to rows of GO_VODMOVIE_DETAIL and back for greenDAO. greenDAO calls
 * createTable or dropTable for the schema, bindValues to fill insert and update statements,
 * readEntity to build objects from query cursors, and updateKeyAfterInsert to copy the new row id
 * into the entity. Each column position is shared by four places: the createTable order, the
 * Properties ordinal, the bind index (ordinal plus one) and the cursor read (offset plus ordinal),
 * so all four must change together. The tabTitles list is packed into one text column by the
 * StringListCodec instance.
 */
package com.h3vod.data.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import app.db.StringListCodec;
import entities.MovieDetail;

/**
 * DAO for MovieDetail (table GO_VODMOVIE_DETAIL), keyed by id. tabTitles is stored as one text
 * through StringListCodec.
 */
public class GoVODMovieDetailDao extends AbstractDao<MovieDetail, Long> {

    /**
     * Table name used by greenDAO; it must equal the quoted literal in createTable and dropTable.
     */
    public static final String TABLENAME = "GO_VODMOVIE_DETAIL";

    /**
     * Column metadata for queries: each Property holds its ordinal, Java type, field name,
     * primary-key flag and column name; for example TabTitles has ordinal 10, so it is bound at
     * index 11 and read at offset + 10.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Area = new Property(2, String.class, "area", false, "AREA");
        public final static Property Language = new Property(3, String.class, "language", false, "LANGUAGE");
        public final static Property Year = new Property(4, String.class, "year", false, "YEAR");
        public final static Property Director = new Property(5, String.class, "director", false, "DIRECTOR");
        public final static Property Actor = new Property(6, String.class, "actor", false, "ACTOR");
        public final static Property Content = new Property(7, String.class, "content", false, "CONTENT");
        public final static Property ImageUrl = new Property(8, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property EpisodeCount = new Property(9, int.class, "episodeCount", false, "EPISODE_COUNT");
        public final static Property TabTitles = new Property(10, String.class, "tabTitles", false, "TAB_TITLES");
    }

    /**
     * One codec instance serves both directions, encoding tabTitles in bindValues and decoding it
     * in readEntity, so writes and reads use the same format.
     */
    private final StringListCodec tabTitlesConverter = new StringListCodec();

    public GoVODMovieDetailDao(DaoConfig config) {
        super(config);
    }

    public GoVODMovieDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true the IF NOT EXISTS clause makes the call do nothing when the table is
     * already there; with false, SQLite raises an error if the table exists.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"GO_VODMOVIE_DETAIL\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"NAME\" TEXT," +
                "\"AREA\" TEXT," +
                "\"LANGUAGE\" TEXT," +
                "\"YEAR\" TEXT," +
                "\"DIRECTOR\" TEXT," +
                "\"ACTOR\" TEXT," +
                "\"CONTENT\" TEXT," +
                "\"IMAGE_URL\" TEXT," +
                "\"EPISODE_COUNT\" INTEGER NOT NULL ," +
                "\"TAB_TITLES\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GO_VODMOVIE_DETAIL\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MovieDetail entity) {
        // greenDAO reuses compiled statements between entities, so old bindings must be cleared
        // first; otherwise a null id or null tabTitles would keep the previous entity's value
        // instead of binding NULL.
        stmt.clearBindings();
        // When id is null, parameter 1 stays NULL, and SQLite then assigns a new rowid to the
        // AUTOINCREMENT _id column on insert.
        if (entity.id != null) {
            stmt.bindLong(1, entity.id);
        }
        GoVODMovieDao.bindString(stmt, 2, entity.name);
        GoVODMovieDao.bindString(stmt, 3, entity.area);
        GoVODMovieDao.bindString(stmt, 4, entity.language);
        GoVODMovieDao.bindString(stmt, 5, entity.year);
        GoVODMovieDao.bindString(stmt, 6, entity.director);
        GoVODMovieDao.bindString(stmt, 7, entity.actor);
        GoVODMovieDao.bindString(stmt, 8, entity.content);
        GoVODMovieDao.bindString(stmt, 9, entity.imageUrl);
        // episodeCount is a primitive int and the column is NOT NULL, so it is always bound,
        // including when it is zero.
        stmt.bindLong(10, entity.episodeCount);
        // When tabTitles is null, index 11 stays NULL and the codec is not called; readEntity maps
        // that NULL back to null.
        if (entity.tabTitles != null) {
            stmt.bindString(11, tabTitlesConverter.encode(entity.tabTitles));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MovieDetail entity) {
        // Wraps the Android statement so that both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id yields a null key rather than the 0 that getLong would return.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public MovieDetail readEntity(Cursor cursor, int offset) {
        // Creates an empty MovieDetail and fills it through the three-argument readEntity, so all
        // column mapping lives in one method.
        MovieDetail entity = new MovieDetail();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MovieDetail entity, int offset) {
        entity.id = cursor.isNull(offset) ? null : cursor.getLong(offset);
        // name and title receive the same string, as do content and intro below; bindValues writes
        // back only name and content, so a change made only to title or intro is not stored.
        entity.name = entity.title = GoVODMovieDao.readString(cursor, offset + 1);
        entity.area = GoVODMovieDao.readString(cursor, offset + 2);
        entity.language = GoVODMovieDao.readString(cursor, offset + 3);
        entity.year = GoVODMovieDao.readString(cursor, offset + 4);
        entity.director = GoVODMovieDao.readString(cursor, offset + 5);
        entity.actor = GoVODMovieDao.readString(cursor, offset + 6);
        entity.content = entity.intro = GoVODMovieDao.readString(cursor, offset + 7);
        entity.imageUrl = GoVODMovieDao.readString(cursor, offset + 8);
        // No null check is needed because EPISODE_COUNT is declared NOT NULL.
        entity.episodeCount = cursor.getInt(offset + 9);
        // tabTitles and groups are set to the same decoded list object, so a change made through
        // one field is visible through the other; a NULL column sets both to null without calling
        // decode.
        entity.tabTitles = entity.groups = cursor.isNull(offset + 10) ? null
                : tabTitlesConverter.decode(cursor.getString(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(MovieDetail entity, long rowId) {
        // greenDAO calls this after an insert with SQLite's new row id; storing it in id lets
        // later updates or deletes of the same object find its row.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(MovieDetail entity) {
        return entity == null ? null : entity.id;
    }

    @Override
    public boolean hasKey(MovieDetail entity) {
        // True once the entity has an id, either assigned before insert or written back by
        // updateKeyAfterInsert.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
