/*
 * Subclasses Glide's RequestBuilder so that the builder returned by each overridden option and
 * load method has this subclass's type. Each override forwards to the base method and casts its
 * result, so a chain of calls keeps working on the same kind of builder. CustomRequestManager.as
 * is where instances come from. The casts rely on the base methods returning this builder or a
 * copy of its class. A base result of any other class would fail at the cast with
 * ClassCastException.
 */
package ui.detail;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * TranscodeType is used only in the casts. The class extends the raw RequestBuilder, so callers
 * still see raw return types.
 */
public final class CustomRequestBuilder<TranscodeType> extends RequestBuilder {

    @Override
    public final RequestBuilder load(Object o) {
        // Both load overloads go through the base load, so Object and String models take the same
        // base path.
        return (CustomRequestBuilder<TranscodeType>) super.load(o);
    }

    @Override
    public final RequestBuilder load(String str) {
        return (CustomRequestBuilder<TranscodeType>) super.load(str);
    }

    @Override
    public final BaseRequestOptions transform(Transformation transformation) {
        return (CustomRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    /**
     * CustomRequestManager.as creates one of these for each transcode class.
     */
    public CustomRequestBuilder(Glide glide, RequestManager manager, Class transcodeClass, Context context) {
        super(glide, manager, transcodeClass, context);
    }

    @Override
    public final RequestBuilder addListener(RequestListener listener) {
        // Adds to the listeners already on this builder rather than replacing them, as the base
        // addListener does.
        return (CustomRequestBuilder<TranscodeType>) super.addListener(listener);
    }

    @Override
    public final RequestBuilder apply(BaseRequestOptions options) {
        // The base apply merges the given options into this builder. Manager-wide defaults reach
        // builders as CustomRequestOptions because CustomRequestManager.setRequestOptions wraps
        // them.
        return (CustomRequestBuilder<TranscodeType>) super.apply(options);
    }

    @Override
    public final CustomRequestBuilder<TranscodeType> clone() {
        // The copy keeps this runtime class, which is what lets the cast succeed.
        return (CustomRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public final BaseRequestOptions decode(Class resClass) {
        return (CustomRequestBuilder<TranscodeType>) super.decode(resClass);
    }

    @Override
    public final BaseRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (CustomRequestBuilder<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @Override
    public final BaseRequestOptions downsample(DownsampleStrategy strategy) {
        return (CustomRequestBuilder<TranscodeType>) super.downsample(strategy);
    }

    @Override
    public final BaseRequestOptions error(int resId) {
        // The resource id is a drawable shown when the load fails.
        return (CustomRequestBuilder<TranscodeType>) super.error(resId);
    }

    @Override
    public final BaseRequestOptions lock() {
        // Locks this same instance and returns it.
        return (CustomRequestBuilder<TranscodeType>) super.lock();
    }

    /**
     * The optional crops apply only to image types that have a matching transformation and skip
     * the others instead of failing.
     */
    @Override
    public final BaseRequestOptions optionalCenterCrop() {
        return (CustomRequestBuilder<TranscodeType>) super.optionalCenterCrop();
    }

    @Override
    public final BaseRequestOptions optionalCenterInside() {
        return (CustomRequestBuilder<TranscodeType>) super.optionalCenterInside();
    }

    @Override
    public final BaseRequestOptions optionalCircleCrop() {
        return (CustomRequestBuilder<TranscodeType>) super.optionalCircleCrop();
    }

    @Override
    public final BaseRequestOptions override(int width, int height) {
        // Fixes the target size in pixels instead of taking it from the view.
        return (CustomRequestBuilder<TranscodeType>) super.override(width, height);
    }

    @Override
    public final BaseRequestOptions placeholder(int resId) {
        // The resource id is a drawable shown while the load is in progress.
        return (CustomRequestBuilder<TranscodeType>) super.placeholder(resId);
    }

    @Override
    public final BaseRequestOptions optionalFitCenter() {
        return (CustomRequestBuilder<TranscodeType>) super.optionalFitCenter();
    }

    @Override
    public final BaseRequestOptions set(Option option, Object obj) {
        // Stores a value keyed by the Option; a later set with the same Option replaces it.
        return (CustomRequestBuilder<TranscodeType>) super.set(option, obj);
    }

    @Override
    public final BaseRequestOptions signature(Key key) {
        // The key becomes part of the cache key, so a new key forces a fresh load instead of a
        // cached image.
        return (CustomRequestBuilder<TranscodeType>) super.signature(key);
    }

    @Override
    public final BaseRequestOptions dontAnimate() {
        return (CustomRequestBuilder<TranscodeType>) super.dontAnimate();
    }

    @Override
    public final BaseRequestOptions dontTransform() {
        // Removes any transformation set earlier on this builder, including those added by the
        // optional crops.
        return (CustomRequestBuilder<TranscodeType>) super.dontTransform();
    }
}
