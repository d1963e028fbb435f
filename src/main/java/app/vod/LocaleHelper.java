/*
 * Derives a short language code for the app. A saved app language wins, then the configuration's
 * first locale, then the JVM default locale. For Chinese, the script or region picks one of two
 * resource-defined Chinese tags. The result "zh-CN" becomes "zh" and "zh-TW" becomes "tw"; any
 * other language returns its bare language subtag.
 */
package app.vod;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.android.skytv.mobile.R;
import com.rendara.utils.AppAdapter;

import java.util.Locale;

public final class LocaleHelper {
	
	public static String getLanguageCode(Context context) {
		String language = "";
		
		//order: saved app language -> locales[0] -> locale
		Locale locale = null;
        // The for(;;) runs at most once, and each break leaves it early, so a non-empty saved
        // value skips the configuration lookup and a null context skips both.
        for (;;) {
        	if (context == null)
        		break;
            
            // Any failure reading the saved setting is swallowed and falls through to the
            // configuration locale.
            try {
                String key = context.getString(R.string.app_language);
                String saved = AppAdapter.getInstance().getStr(key);

                if (!TextUtils.isEmpty(saved)) {
                	language = saved;
                	break;
                }
            } catch (Throwable t) {
            }
            
            try {
            	// API 24 and up expose a locale list; older versions have only the single
            	// configuration locale.
            	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            		locale = context.getResources().getConfiguration().getLocales().get(0);
                    if (null != locale) {
                        language = locale.toLanguageTag();
                    }
            	} else {
                    locale = context.getResources().getConfiguration().locale;
                    if (null != locale) {
                        language = locale.toLanguageTag();
                    }
            	}
            } catch (Throwable t2) {
            }
	        
	        break;
        }

        //select countries specific lang code
        if (TextUtils.isEmpty(language)) {
            // An empty result, including the null-context case, falls back to the JVM default
            // locale.
            locale = Locale.getDefault();
        } else {//not empty
            locale = Locale.forLanguageTag(language);
        }
        
        // ctry starts as the region; for Chinese it may be replaced below by the script subtag.
        String ctry = locale.getCountry().trim();
        String lang = locale.getLanguage().trim();
        if (lang.equals("zh")) {
            Resources res = context.getResources();
            String zh_cn = res.getString(
            		R.string.
            		google_translation_def_simplified_chinese_lang
        		);
            String zh_tw = res.getString(
            		R.string.
            		google_translation_def_traditional_chinese_lang
        		);
            
            String[] traditionalTags = {
                "HK", "TW", "HANT",
            };

            //the script subtag follows "_#" in Locale.toString()
            String toStr = locale.toString().trim();
            
            // Example: a Traditional locale prints as zh_TW_#Hant, so ctry becomes "Hant" and
            // matches HANT ignoring case; zh_CN has no "_#", keeps ctry "CN" and takes the
            // simplified tag. The bound check skips a string ending in "_#".
            int scriptStart = 0;
            if(toStr.contains("_#"))
            	scriptStart = toStr.indexOf("_#") + "_#".length();
            if(scriptStart > 0 && scriptStart < toStr.length())
            	ctry = toStr.substring(scriptStart);
            
            if (!TextUtils.isEmpty(ctry) &&
            		(ctry.equalsIgnoreCase(traditionalTags[0]) ||
            				 ctry.equalsIgnoreCase(traditionalTags[1]) ||
            				 ctry.equalsIgnoreCase(traditionalTags[2]))
        		) {
                lang = zh_tw;
            } else {
                lang = zh_cn;
            }
        }
        
        return "zh-CN".equals(lang) ? "zh" : "zh-TW".equals(lang) ? "tw" : lang;
	}
}
