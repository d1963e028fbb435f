package app.region;

import android.content.Context;

/** region.RegionChecker under the name the VOD category parser uses. */
public class RegionChecker extends region.RegionChecker {
    public static boolean isCn(Context context) {
        return isCN(context);
    }
}
