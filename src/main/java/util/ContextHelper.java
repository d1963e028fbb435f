package util;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.android.skytv.mobile.R;
import com.rendara.utils.AppAdapter;

import java.util.Locale;

/**
 * Applies the app language saved under app_language to an activity's base context.
 */
public final class ContextHelper {

    /**
     * Returns the context unchanged when no language is saved (the system language is used).
     */
    public static Context wrapContext(Context context) {
        String tag = null;
        try {
            tag = AppAdapter.getInstance().getStr(context.getString(R.string.app_language));
        } catch (Throwable ignored) {
        }
        if (TextUtils.isEmpty(tag)) {
            return context;
        }
        Locale locale = Locale.forLanguageTag(tag);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
