/*
 * Applies a list handed over by the home's ActListener once it runs on the UI thread; only mode 3
 * does anything, turning each non-empty string into a URL banner page for the activity's XBanner.
 */
package ui;

import android.text.TextUtils;

import com.renbevia.MainActivity;
import com.stx.xhb.androidx.XBanner;

import java.util.ArrayList;
import java.util.List;

import util.BannerItem;

/**
 * Runs a list result of the home's ActListener on the UI thread. Mode 3 shows the list as the
 * banner's image URLs; an empty list keeps the banner as it is.
 */
public final class ListRunnable implements Runnable {

    public MainActivity.ActListener listener;

    public List<String> list;

    public final int mode;

    public ListRunnable(MainActivity.ActListener listener, List<String> list, int mode) {
        this.listener = listener;
        this.list = list;
        this.mode = mode;
    }

    @Override
    public void run() {
        MainActivity activity = this.listener.activity;
        // A listener whose activity is gone leaves nothing to update.
        if (null == activity) return;
        //
        switch (this.mode) {
            case 3: {
                XBanner xBanner = MainActivity.getXBanner(activity);
                if (null == xBanner || null == this.list || this.list.isEmpty()) return;
                //
                ArrayList<BannerItem> bannerList = new ArrayList<>(this.list.size());
                for (String url : this.list) {
                    if (TextUtils.isEmpty(url)) continue;
                    BannerItem item = new BannerItem();
                    // Type 2 makes BannerItem return the url rather than a resource id.
                    item.type = 2;
                    item.url = url;
                    bannerList.add(item);
                }
                // A list of only empty strings leaves the current banner pages in place.
                if (!bannerList.isEmpty()) {
                    xBanner.setBannerData(bannerList);
                }
            }
            break;
            default:
                break;
        }
    }
}
