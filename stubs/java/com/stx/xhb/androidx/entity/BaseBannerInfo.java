// Stand-in for com.stx.xhb.androidx.entity.BaseBannerInfo of the XBanner library (not on Maven Central):
// the data model of one banner page.
package com.stx.xhb.androidx.entity;

public interface BaseBannerInfo {

    /**
     * What the page shows: an image URL (String) or a drawable resource id (Integer).
     */
    Object getXBannerUrl();
}
