// Stand-in for com.stx.xhb.androidx.XBanner of the XBanner library (not on Maven Central): a banner view that
// shows one page of its data at a time, loaded through its XBannerAdapter, and turns the pages by itself
// while autoplay runs. Only the members the app calls.
package com.stx.xhb.androidx;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.stx.xhb.androidx.entity.BaseBannerInfo;

import java.util.ArrayList;
import java.util.List;

public class XBanner extends FrameLayout {

    /**
     * Loads one page's data into its view. Without an override the image is loaded with Glide from the
     * model's URL or resource id.
     */
    public interface XBannerAdapter {
        default void loadBanner(XBanner banner, Object model, View view, int position) {
            if (!(view instanceof ImageView)) return;
            Object url = model instanceof BaseBannerInfo ? ((BaseBannerInfo) model).getXBannerUrl() : model;
            if (url instanceof Integer) {
                Glide.with(banner.getContext()).load((Integer) url).into((ImageView) view);
            } else if (url != null) {
                Glide.with(banner.getContext()).load(url.toString()).into((ImageView) view);
            }
        }
    }

    private static final int AUTO_PLAY_TIME = 5000;

    private final ImageView pageView;
    private final List<Object> models = new ArrayList<>();
    private XBannerAdapter adapter;
    private int currentItem;
    private boolean autoPlaying;

    private final Runnable nextPageTask = new Runnable() {
        @Override
        public void run() {
            if (!autoPlaying) return;
            if (models.size() > 1) {
                currentItem = (currentItem + 1) % models.size();
                showPage();
            }
            postDelayed(this, AUTO_PLAY_TIME);
        }
    };

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pageView = new ImageView(context);
        pageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(pageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBannerData(List<? extends BaseBannerInfo> models) {
        this.models.clear();
        if (models != null) {
            this.models.addAll(models);
        }
        currentItem = 0;
        showPage();
    }

    public void loadImage(XBannerAdapter adapter) {
        this.adapter = adapter;
        showPage();
    }

    public void startAutoPlay() {
        stopAutoPlay();
        autoPlaying = true;
        postDelayed(nextPageTask, AUTO_PLAY_TIME);
    }

    public void stopAutoPlay() {
        autoPlaying = false;
        removeCallbacks(nextPageTask);
    }

    private void showPage() {
        if (adapter == null || models.isEmpty()) return;
        adapter.loadBanner(this, models.get(currentItem), pageView, currentItem);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(nextPageTask);
    }
}
