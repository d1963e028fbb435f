package ui.detail;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * Builder whose overrides cast each chained result back to this class. Requests started through
 * CustomRequestManager therefore keep this type through every chained call.
 */
public final class CustomRequestBuilder<TranscodeType> extends RequestBuilder {

    @Override
    public final RequestBuilder H(Object o) {
        // Both load overloads go through J, so Object and String models take the same base path.
        return (CustomRequestBuilder<TranscodeType>) J(o);
    }

    @Override
    public final RequestBuilder I(String str) {
        return (CustomRequestBuilder<TranscodeType>) J(str);
    }

    @Override
    public final j1.a_2 x(r0.k_2 transformation) {
        return (CustomRequestBuilder<TranscodeType>) y(transformation, true);
    }

    /**
     * CustomRequestManager.a creates one of these for each transcode class.
     */
    public CustomRequestBuilder(Glide glide, RequestManager manager, Class transcodeClass, Context context) {
        super(glide, manager, transcodeClass, context);
    }

    @Override
    public final RequestBuilder A(j1.e_2 listener) {
        return (CustomRequestBuilder<TranscodeType>) super.A(listener);
    }

    @Override
    public final RequestBuilder B_2(j1.a_2 options) {
        return (CustomRequestBuilder<TranscodeType>) super.B_2(options);
    }

    @Override
    public final CustomRequestBuilder<TranscodeType> clone() {
        return (CustomRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public final j1.a_2 a(j1.a_2 options) {
        // Delegates to B_2, so applying options through a or through B_2 gives the same result.
        return (CustomRequestBuilder<TranscodeType>) super.B_2(options);
    }

    @Override
    public final j1.a_2 d_5() {
        // Copying goes through clone so the copy is this subclass, not the base builder.
        return this.clone();
    }

    @Override
    public final j1.a_2 e(Class resClass) {
        return (CustomRequestBuilder<TranscodeType>) super.e(resClass);
    }

    @Override
    public final j1.a_2 f(t0.l_2 strategy) {
        return (CustomRequestBuilder<TranscodeType>) super.f(strategy);
    }

    @Override
    public final j1.a_2 h(a1.k_2 strategy) {
        return (CustomRequestBuilder<TranscodeType>) super.h(strategy);
    }

    @Override
    public final j1.a_2 i(int resId) {
        return (CustomRequestBuilder<TranscodeType>) super.i(resId);
    }

    @Override
    public final j1.a_2 k() {
        // Does not call the base method. It only sets v on this same instance and returns it.
        v = true;
        return this;
    }

    @Override
    public final j1.a_2 l() {
        return (CustomRequestBuilder<TranscodeType>) super.l();
    }

    @Override
    public final j1.a_2 m() {
        return (CustomRequestBuilder<TranscodeType>) super.m();
    }

    @Override
    public final j1.a_2 n() {
        return (CustomRequestBuilder<TranscodeType>) super.n();
    }

    @Override
    public final j1.a_2 p(int width, int height) {
        return (CustomRequestBuilder<TranscodeType>) super.p(width, height);
    }

    @Override
    public final j1.a_2 q(int resId) {
        return (CustomRequestBuilder<TranscodeType>) super.q(resId);
    }

    @Override
    public final j1.a_2 r() {
        return (CustomRequestBuilder<TranscodeType>) super.r();
    }

    @Override
    public final j1.a_2 t(r0.f_2 option, Object obj) {
        return (CustomRequestBuilder<TranscodeType>) super.t(option, obj);
    }

    @Override
    public final j1.a_2 u(r0.e_2 key) {
        return (CustomRequestBuilder<TranscodeType>) super.u(key);
    }

    @Override
    public final j1.a_2 v() {
        return (CustomRequestBuilder<TranscodeType>) super.v();
    }

    @Override
    public final j1.a_2 z() {
        return (CustomRequestBuilder<TranscodeType>) super.z();
    }
}
