/*
 * Keeps one shared store of translation entries, reached through a greenDAO session on the
 * database field. getInstance creates the store lazily. database starts null and must be assigned
 * before queryEntries or saveEntry do anything. While it is null, queryEntries returns null and
 * saveEntry returns at once.
 */
package app.translation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import database.DatabaseSet;

import com.googletranslationer.db.dao.TranslationEntryDao;
import com.googletranslationer.db.datas.TranslationEntry;

public final class TranslationStore
{
    @Nullable
    public static TranslationStore instance;

    @NonNull
    public static TranslationStore getInstance()
    {
        if(instance == null)
        {
            synchronized (TranslationStore.class)
            {
                // The second check, made inside the lock, stops a thread that waited on the lock
                // from replacing an instance that another thread has just created.
                if(instance == null)
                {
                    instance = new TranslationStore();
                }
            }
        }
        return instance;
    }

    @Nullable
    public DatabaseSet database;

    /**
     * Builds the query over entries by source text (parameter 0) and target language (parameter 1);
     * both start as "" until the caller sets them.
     */
    @Nullable
    public Query<TranslationEntry> queryEntries()
    {
        if(database == null)
            return null;

        QueryBuilder<TranslationEntry> queryBuilder = database.daoSession.getTranslationEntryDao().queryBuilder();
        queryBuilder.where(
                TranslationEntryDao.Properties.SrcText.eq(""),
                TranslationEntryDao.Properties.DstLang.eq("")
        );
        return queryBuilder.build();
    }

    public void saveEntry(@Nullable TranslationEntry e)
    {
        if(database == null || e == null)
            return;

        try
        {
            // Any exception from insert is caught and printed, so callers cannot tell whether the
            // entry was stored.
            database.daoSession.getTranslationEntryDao().insert(e);
        }catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
