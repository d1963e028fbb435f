package util;

import com.stx.xhb.androidx.entity.BaseBannerInfo;

/**
 * One banner page: type 1 shows the drawable resId, any other type the image at url.
 */
public final class BannerItem implements BaseBannerInfo {

    public int resId;

    public int type;

    public String url;

    @Override
    public Object getXBannerUrl() {
        return type == 1 ? (Object) resId : url;
    }
}
