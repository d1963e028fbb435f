package app.translation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import b8.g_2;
import b8.h_2;
import b8.j_2;

import com.googletranslationer.db.dao.TranslationEntryDao;
import com.googletranslationer.db.datas.TranslationEntry;

/**
 * Process-wide single instance. While database is null, queryEntries returns null and saveEntry
 * does nothing.
 */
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
                // The second null check inside the lock keeps two first callers that race from
                // each creating an instance.
                if(instance == null)
                {
                    instance = new TranslationStore();
                }
            }
        }
        return instance;
    }

    @Nullable
    public TranslationDatabase database;

    /**
     * Builds the query over entries whose source text and target language match the empty-string condition.
     */
    @Nullable
    public g_2 queryEntries()
    {
        if(database == null)
            return null;

        h_2<TranslationEntry> queryBuilder = database.daoSession.translationEntryDao.queryBuilder();
        queryBuilder.j(
                new j_2.b_2(TranslationEntryDao.Properties.SrcText, ""),
                new j_2[]{new j_2.b_2(TranslationEntryDao.Properties.DstLang, "")}
        );
        return queryBuilder.b();
    }

    public void saveEntry(@Nullable TranslationEntry e)
    {
        if(database == null || e == null)
            return;

        // Insert failures are printed and swallowed, so the caller cannot tell whether the entry
        // was stored.
        try
        {
            database.daoSession.translationEntryDao.insert(e);
        }catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
