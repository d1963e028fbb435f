/*
 * RequestOptions subclass whose overridden option methods return their results cast to this type,
 * so option chains stay typed as CustomRequestOptions. CustomRequestManager uses applyOptions to
 * turn any other options object into one of these before storing it. Each override only forwards
 * to the base method, and a failed cast would surface as ClassCastException.
 */
package ui.detail;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class CustomRequestOptions extends RequestOptions {

    @Override
    public final RequestOptions transform(Transformation transformation) {
        return (CustomRequestOptions) super.transform(transformation);
    }

    /**
     * Accepts any BaseRequestOptions<?> and returns the concrete subclass, so it can be chained
     * straight after new CustomRequestOptions(). It merges the given options into this instance
     * through the base apply.
     */
    public final CustomRequestOptions applyOptions(BaseRequestOptions<?> options) {
        return (CustomRequestOptions) super.apply(options);
    }

    @Override
    public final RequestOptions apply(BaseRequestOptions options) {
        return (CustomRequestOptions) super.apply(options);
    }

    @Override
    public final RequestOptions centerCrop() {
        // This is the required form of the crop. The optional forms below skip image types that
        // have no matching transformation.
        return (CustomRequestOptions) super.centerCrop();
    }

    @Override
    public final RequestOptions clone() {
        // The copy is of this subclass.
        return (CustomRequestOptions) super.clone();
    }

    @Override
    public final RequestOptions decode(Class resClass) {
        return (CustomRequestOptions) super.decode(resClass);
    }

    @Override
    public final RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        // Chooses which data Glide keeps in its disk cache, source and/or transformed, for
        // requests using these options.
        return (CustomRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public final RequestOptions downsample(DownsampleStrategy strategy) {
        return (CustomRequestOptions) super.downsample(strategy);
    }

    @Override
    public final RequestOptions error(int resId) {
        return (CustomRequestOptions) super.error(resId);
    }

    /**
     * Locks this same instance and returns it.
     */
    @Override
    public final RequestOptions lock() {
        return (CustomRequestOptions) super.lock();
    }

    @Override
    public final RequestOptions optionalCenterCrop() {
        return (CustomRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public final RequestOptions optionalCenterInside() {
        return (CustomRequestOptions) super.optionalCenterInside();
    }

    @Override
    public final RequestOptions optionalCircleCrop() {
        return (CustomRequestOptions) super.optionalCircleCrop();
    }

    @Override
    public final RequestOptions override(int width, int height) {
        // Width and height are in pixels and replace the size that would otherwise come from the
        // target view.
        return (CustomRequestOptions) super.override(width, height);
    }

    @Override
    public final RequestOptions placeholder(int resId) {
        return (CustomRequestOptions) super.placeholder(resId);
    }

    @Override
    public final RequestOptions optionalFitCenter() {
        return (CustomRequestOptions) super.optionalFitCenter();
    }

    @Override
    public final RequestOptions set(Option option, Object obj) {
        // A later set with the same Option replaces the earlier value.
        return (CustomRequestOptions) super.set(option, obj);
    }

    @Override
    public final RequestOptions signature(Key key) {
        // The key is mixed into the cache key, so changing it bypasses images already cached under
        // the old key.
        return (CustomRequestOptions) super.signature(key);
    }

    @Override
    public final RequestOptions dontAnimate() {
        // Turns off the transition played when the image is shown.
        return (CustomRequestOptions) super.dontAnimate();
    }

    @Override
    public final RequestOptions dontTransform() {
        // Drops transformations set earlier, including those added by the optional crops above.
        return (CustomRequestOptions) super.dontTransform();
    }
}
