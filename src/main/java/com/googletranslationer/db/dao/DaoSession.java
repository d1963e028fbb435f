/*
 * Holds the one TranslationEntryDao of a session, built from a config cloned out of the master's
 * map with the session's own identity scope.
 */
package com.googletranslationer.db.dao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

import com.googletranslationer.db.datas.TranslationEntry;

public class DaoSession extends AbstractDaoSession {

    private final TranslationEntryDao translationEntryDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The clone keeps this session's identity scope apart from the master's config and from
        // other sessions.
        DaoConfig translationEntryDaoConfig = daoConfigMap.get(TranslationEntryDao.class).clone();
        translationEntryDaoConfig.initIdentityScope(type);
        translationEntryDao = new TranslationEntryDao(translationEntryDaoConfig, this);
        // Lets generic session calls find the DAO by entity class.
        registerDao(TranslationEntry.class, translationEntryDao);
    }

    public TranslationEntryDao getTranslationEntryDao() {
        return translationEntryDao;
    }
}
