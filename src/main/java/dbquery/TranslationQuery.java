package dbquery;

import com.googletranslationer.db.datas.TranslationEntry;

import org.greenrobot.greendao.query.Query;

/**
 * The translation lookup: parameter 0 is the source text, 1 the destination language. Delegates
 * to the greenDAO query, which must be used on the thread that built it.
 */
public class TranslationQuery {
    public final Query<TranslationEntry> query;

    public TranslationQuery(Query<TranslationEntry> query) {
        this.query = query;
    }

    public TranslationQuery setParameter(int index, Object value) {
        query.setParameter(index, value);
        return this;
    }

    public TranslationEntry unique() {
        return query.unique();
    }
}
