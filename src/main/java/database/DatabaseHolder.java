package database;

import app.translation.TranslationStore;
import dbquery.TranslationQuery;

import com.googletranslationer.db.datas.TranslationEntry;

import org.greenrobot.greendao.query.Query;

/**
 * Holds the translation database that TranslationService.init opens and the home closes on exit.
 */
public class DatabaseHolder {
    public static DatabaseHolder instance;

    public static DatabaseHolder getInstance() {
        if (instance == null) {
            synchronized (DatabaseHolder.class) {
                if (instance == null) {
                    instance = new DatabaseHolder();
                }
            }
        }
        return instance;
    }

    public DatabaseSet databaseSet;

    /** The (source text, destination language) lookup; null before the database is open. */
    public TranslationQuery getTranslationQuery() {
        Query<TranslationEntry> query = TranslationStore.getInstance().queryEntries();
        return query == null ? null : new TranslationQuery(query);
    }
}
