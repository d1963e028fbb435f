/*
 * Glide RequestManager whose builders come from as(), which makes CustomRequestBuilder instances;
 * asDrawable and asBitmap go through as(). setRequestOptions keeps the stored default options of
 * type CustomRequestOptions by wrapping any other RequestOptions before passing it on.
 */
package ui.detail;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public final class CustomRequestManager extends com.bumptech.glide.RequestManager {
    public CustomRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public final RequestBuilder as(Class transcodeClass) {
        return new CustomRequestBuilder<>(this.glide, this, transcodeClass, this.context);
    }

    @Override
    public final RequestBuilder load(String string) {
        // The base load(String) builds through asDrawable, which is overridden here, so the cast
        // succeeds.
        return (CustomRequestBuilder) super.load(string);
    }

    @Override
    public final RequestBuilder asDrawable() {
        return (CustomRequestBuilder) as(Drawable.class);
    }

    @Override
    public final RequestBuilder asBitmap() {
        // The base asBitmap goes through as(), so it already returns this builder type, with the
        // bitmap decode options applied.
        return (CustomRequestBuilder) super.asBitmap();
    }

    @Override
    public final void setRequestOptions(RequestOptions options) {
        if (options instanceof CustomRequestOptions) {
            super.setRequestOptions(options);
        } else {
            // Copies the given options into a new CustomRequestOptions, so the passed object
            // itself is not stored.
            super.setRequestOptions(new CustomRequestOptions().applyOptions(options));
        }
    }
}
