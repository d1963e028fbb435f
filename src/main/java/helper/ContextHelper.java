package helper;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Language helpers.
 */
public final class ContextHelper {

    /**
     * Switches the app's resources to the language tag (e.g. "en", "zh-TW"); an empty tag goes back
     * to the system language. Activities pick it up when they are recreated.
     */
    public static void setLanguage(Context context, String tag) {
        Locale locale;
        if (TextUtils.isEmpty(tag)) {
            locale = Resources.getSystem().getConfiguration().locale;
        } else {
            locale = Locale.forLanguageTag(tag);
        }
        Locale.setDefault(locale);
        Resources resources = context.getApplicationContext().getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /** The translation target language code (langutil.ContextHelper.getDstLang). */
    public static String getDstLanguage(Context context) {
        return langutil.ContextHelper.getDstLang(context);
    }
}
