package langutil;

import android.content.Context;

import com.android.skytv.mobile.R;

import java.util.Locale;

import app.vod.LocaleHelper;

/** The languages translation works with. */
public final class ContextHelper {

    /**
     * The translation target: the app's language as a translate language code ("en", "ja",
     * "zh-CN", "zh-TW"...), from LocaleHelper's server code.
     */
    public static String getDstLang(Context context) {
        String code = LocaleHelper.getLanguageCode(context);
        if ("zh".equals(code)) {
            return context.getString(R.string.google_translation_def_simplified_chinese_lang);
        }
        return "tw".equals(code) ? context.getString(R.string.google_translation_def_traditional_chinese_lang) : code;
    }

    public static Locale getDefaultLocale() {
        return Locale.getDefault();
    }
}
