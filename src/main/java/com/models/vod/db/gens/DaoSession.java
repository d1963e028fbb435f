/*
 * greenDAO session that builds one DAO for each of the four VOD tables from its own copy of the
 * master's configs, using the identity scope type chosen in DaoMaster.newSession. Each DAO is
 * registered against its entity class so the base session can route entity operations to it. clear
 * empties every identity scope, so later loads read from the database again.
 */
package com.models.vod.db.gens;

import com.prinolix.db.datas.VODPlayUrl;
import com.prinolix.db.datas.VodKind;
import com.prinolix.db.datas.VodMovie;
import com.prinolix.db.datas.VodSub;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds one DAO per table of the VOD schema, each with its own identity scope. The DAOs are
 * public fields as well as getters.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig vodKindDaoConfig;
    private final DaoConfig movieDaoConfig;
    private final DaoConfig playUrlDaoConfig;
    private final DaoConfig subDaoConfig;

    public final VodKindDao vodKindDao;
    public final VodMovieDao movieDao;
    public final VODPlayUrlDao playUrlDao;
    public final VodSubDao subDao;

    public DaoSession(Database db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The configs are cloned for each session, so each session's identity scope is its own,
        // and clear() here leaves other sessions untouched.
        vodKindDaoConfig = config(daoConfigMap, VodKindDao.class, type);
        movieDaoConfig = config(daoConfigMap, VodMovieDao.class, type);
        playUrlDaoConfig = config(daoConfigMap, VODPlayUrlDao.class, type);
        subDaoConfig = config(daoConfigMap, VodSubDao.class, type);

        vodKindDao = new VodKindDao(vodKindDaoConfig, this);
        movieDao = new VodMovieDao(movieDaoConfig, this);
        playUrlDao = new VODPlayUrlDao(playUrlDaoConfig, this);
        subDao = new VodSubDao(subDaoConfig, this);

        // Maps each entity class to its DAO for the generic insert, update and load calls of
        // AbstractDaoSession.
        registerDao(VodKind.class, vodKindDao);
        registerDao(VodMovie.class, movieDao);
        registerDao(VODPlayUrl.class, playUrlDao);
        registerDao(VodSub.class, subDao);
    }

    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
            Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // get returns null for a DAO class the master did not register, and clone then throws
        // NullPointerException; the four classes here match the master's list.
        DaoConfig config = daoConfigMap.get(daoClass).clone();
        // Sets up a cache of the chosen scope type; IdentityScopeType.None leaves no cache.
        config.initIdentityScope(type);
        return config;
    }

    /**
     * Drops cached entities only; stored rows are not touched.
     */
    public void clear() {
        vodKindDaoConfig.clearIdentityScope();
        movieDaoConfig.clearIdentityScope();
        playUrlDaoConfig.clearIdentityScope();
        subDaoConfig.clearIdentityScope();
    }
}
