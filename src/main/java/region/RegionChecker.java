package region;

import android.content.Context;

/** Whether the app shows Chinese: the context's language is Chinese. */
public class RegionChecker {
    public static boolean isCN(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage().contains("zh");
    }
}
