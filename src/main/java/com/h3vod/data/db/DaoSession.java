/*
 * Builds a session over one database. For each of the ten DAOs it copies the master's DaoConfig,
 * gives the copy an identity scope of the requested type, constructs the DAO on it and registers
 * the DAO under its entity class. The configs are built before the DAOs because each DAO is
 * constructed with its config. Registering the DAOs lets the session's generic entity calls find
 * the right DAO by the object's class. clear() empties every identity scope, after which loads
 * read rows again instead of returning cached instances.
 */
package com.h3vod.data.db;

import com.models.skygo.datas.GoSearchMovie;
import com.models.skygo.datas.GoVODKind;
import com.models.skygo.datas.GoVODMovie;
import com.models.skygo.datas.GoVODMovieUrl;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.models.vod.datas.VODMovieUrl;
import com.models.vod.datas.VODMovieDetail;
import com.models.vod.datas.SrcName2Oth;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

import entities.MovieDetail;

/**
 * Holds one DAO per table of the schema, each with its own identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Kept as fields so clear() can reach each DAO's identity scope after construction.
     */
    private final DaoConfig goVODKindDaoConfig;
    private final DaoConfig goVODMovieDaoConfig;
    private final DaoConfig goSearchMovieDaoConfig;
    private final DaoConfig goVODMovieUrlDaoConfig;
    private final DaoConfig goVODMovieDetailDaoConfig;
    private final DaoConfig vodKindDaoConfig;
    private final DaoConfig vodMovieDaoConfig;
    private final DaoConfig vodMovieUrlDaoConfig;
    private final DaoConfig vodMovieDetailDaoConfig;
    private final DaoConfig srcName2OthDaoConfig;

    private final GoVODKindDao goVODKindDao;
    private final GoVODMovieDao goVODMovieDao;
    private final GoSearchMovieDao goSearchMovieDao;
    private final GoVODMovieUrlDao goVODMovieUrlDao;
    private final GoVODMovieDetailDao goVODMovieDetailDao;
    private final VODKindDao vodKindDao;
    private final VODMovieDao vodMovieDao;
    private final VODMovieUrlDao vodMovieUrlDao;
    private final VODMovieDetailDao vodMovieDetailDao;
    private final SrcName2OthDao srcName2OthDao;

    /**
     * daoConfigMap comes from DaoMaster; if a DAO class is missing from it, config() throws a
     * NullPointerException on the get result.
     */
    public DaoSession(Database db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        goVODKindDaoConfig = config(daoConfigMap, GoVODKindDao.class, type);
        goVODMovieDaoConfig = config(daoConfigMap, GoVODMovieDao.class, type);
        goSearchMovieDaoConfig = config(daoConfigMap, GoSearchMovieDao.class, type);
        goVODMovieUrlDaoConfig = config(daoConfigMap, GoVODMovieUrlDao.class, type);
        goVODMovieDetailDaoConfig = config(daoConfigMap, GoVODMovieDetailDao.class, type);
        vodKindDaoConfig = config(daoConfigMap, VODKindDao.class, type);
        vodMovieDaoConfig = config(daoConfigMap, VODMovieDao.class, type);
        vodMovieUrlDaoConfig = config(daoConfigMap, VODMovieUrlDao.class, type);
        vodMovieDetailDaoConfig = config(daoConfigMap, VODMovieDetailDao.class, type);
        srcName2OthDaoConfig = config(daoConfigMap, SrcName2OthDao.class, type);

        goVODKindDao = new GoVODKindDao(goVODKindDaoConfig, this);
        goVODMovieDao = new GoVODMovieDao(goVODMovieDaoConfig, this);
        goSearchMovieDao = new GoSearchMovieDao(goSearchMovieDaoConfig, this);
        goVODMovieUrlDao = new GoVODMovieUrlDao(goVODMovieUrlDaoConfig, this);
        goVODMovieDetailDao = new GoVODMovieDetailDao(goVODMovieDetailDaoConfig, this);
        vodKindDao = new VODKindDao(vodKindDaoConfig, this);
        vodMovieDao = new VODMovieDao(vodMovieDaoConfig, this);
        vodMovieUrlDao = new VODMovieUrlDao(vodMovieUrlDaoConfig, this);
        vodMovieDetailDao = new VODMovieDetailDao(vodMovieDetailDaoConfig, this);
        srcName2OthDao = new SrcName2OthDao(srcName2OthDaoConfig, this);

        registerDao(GoVODKind.class, goVODKindDao);
        registerDao(GoVODMovie.class, goVODMovieDao);
        registerDao(GoSearchMovie.class, goSearchMovieDao);
        registerDao(GoVODMovieUrl.class, goVODMovieUrlDao);
        // goVODMovieDetailDao is registered under MovieDetail, so session-level entity calls on a
        // MovieDetail object are routed to this DAO.
        registerDao(MovieDetail.class, goVODMovieDetailDao);
        registerDao(VODKind.class, vodKindDao);
        registerDao(VODMovie.class, vodMovieDao);
        registerDao(VODMovieUrl.class, vodMovieUrlDao);
        registerDao(VODMovieDetail.class, vodMovieDetailDao);
        registerDao(SrcName2Oth.class, srcName2OthDao);
    }

    /**
     * Clones the master's config so that sessions do not share an identity scope; filling or
     * clearing one session's cache leaves the other sessions untouched.
     */
    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
            Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        DaoConfig config = daoConfigMap.get(daoClass).clone();
        // With IdentityScopeType.None, greenDAO creates no scope, so this session caches no
        // entities.
        config.initIdentityScope(type);
        return config;
    }

    /**
     * Drops cached entities from every scope, for example after rows were changed with raw SQL.
     * Objects already handed out stay as they are, but later loads no longer return them and build
     * fresh ones instead.
     */
    public void clear() {
        goVODKindDaoConfig.clearIdentityScope();
        goVODMovieDaoConfig.clearIdentityScope();
        goSearchMovieDaoConfig.clearIdentityScope();
        goVODMovieUrlDaoConfig.clearIdentityScope();
        goVODMovieDetailDaoConfig.clearIdentityScope();
        vodKindDaoConfig.clearIdentityScope();
        vodMovieDaoConfig.clearIdentityScope();
        vodMovieUrlDaoConfig.clearIdentityScope();
        vodMovieDetailDaoConfig.clearIdentityScope();
        srcName2OthDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the single DAO built in the constructor, so all calls through it share
     * this session's identity scope.
     */
    public GoVODKindDao getGoVODKindDao() {
        return goVODKindDao;
    }

    public GoVODMovieDao getGoVODMovieDao() {
        return goVODMovieDao;
    }

    public GoSearchMovieDao getGoSearchMovieDao() {
        return goSearchMovieDao;
    }

    public GoVODMovieUrlDao getGoVODMovieUrlDao() {
        return goVODMovieUrlDao;
    }

    public GoVODMovieDetailDao getGoVODMovieDetailDao() {
        return goVODMovieDetailDao;
    }

    public VODKindDao getVODKindDao() {
        return vodKindDao;
    }

    public VODMovieDao getVODMovieDao() {
        return vodMovieDao;
    }

    public VODMovieUrlDao getVODMovieUrlDao() {
        return vodMovieUrlDao;
    }

    public VODMovieDetailDao getVODMovieDetailDao() {
        return vodMovieDetailDao;
    }

    public SrcName2OthDao getSrcName2OthDao() {
        return srcName2OthDao;
    }
}
