package ui.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * Request manager that hands out CustomRequestBuilder instances, so every request it starts uses
 * the custom builder type.
 */
public final class CustomRequestManager extends com.bumptech.glide.RequestManager {
    public CustomRequestManager(Glide glide, g1.h_2 lifecycle, g1.m_2 treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public final RequestBuilder a(Class transcodeClass) {
        return new CustomRequestBuilder<>(this.c, this, transcodeClass, this.d);
    }

    @Override
    public final RequestBuilder e(String string) {
        return (CustomRequestBuilder) super.e(string);
    }

    @Override
    public final RequestBuilder c() {
        final Class<Drawable> clazz = Drawable.class;
        return (CustomRequestBuilder) a(clazz);
    }

    @Override
    public final RequestBuilder b() {
        final Class<Bitmap> clazz = Bitmap.class;
        // Bitmap requests also get RequestManager.m applied on top of the builder.
        return (CustomRequestBuilder) a(clazz).B_2(RequestManager.m);
    }

    @Override
    public final void h(j1.f_2 options) {
        // The base method is only ever given CustomRequestOptions here. Options of any other type
        // are first copied into a new instance.
        if (options instanceof CustomRequestOptions) {
            super.h(options);
        } else {
            super.h(new CustomRequestOptions().applyOptions(options));
        }
    }
}
