package ui.detail;

import t0.l_2;

/**
 * Options subclass whose overrides only cast each chained result back to this class, so chained
 * calls keep returning this type. Behavior stays that of the base class.
 */
public final class CustomRequestOptions extends j1.f_2 {

    @Override
    public final j1.a_2 x(r0.k_2 transformation) {
        return (CustomRequestOptions) y(transformation, true);
    }

    /**
     * Used by CustomRequestManager to copy options of another type into a fresh instance of this
     * class.
     */
    public final CustomRequestOptions applyOptions(j1.a_2<?> options) {
        return (CustomRequestOptions) super.a(options);
    }

    @Override
    public final j1.a_2 a(j1.a_2 options) {
        return (CustomRequestOptions) super.a(options);
    }

    @Override
    public final j1.a_2 c() {
        return (CustomRequestOptions) super.c();
    }

    @Override
    public final Object clone() {
        // Routed through d_5 so both copy paths return this subclass.
        return (CustomRequestOptions) super.d_5();
    }

    @Override
    public final j1.a_2 d_5() {
        return (CustomRequestOptions) super.d_5();
    }

    @Override
    public final j1.a_2 e(Class resClass) {
        return (CustomRequestOptions) super.e(resClass);
    }

    @Override
    public final j1.a_2 f(l_2 strategy) {
        return (CustomRequestOptions) super.f(strategy);
    }

    @Override
    public final j1.a_2 h(a1.k_2 strategy) {
        return (CustomRequestOptions) super.h(strategy);
    }

    @Override
    public final j1.a_2 i(int resId) {
        return (CustomRequestOptions) super.i(resId);
    }

    /**
     * Unlike the other overrides, this does not call the base method. It sets v on this same
     * instance and returns it.
     */
    @Override
    public final j1.a_2 k() {
        v = true;
        return this;
    }

    @Override
    public final j1.a_2 l() {
        return (CustomRequestOptions) super.l();
    }

    @Override
    public final j1.a_2 m() {
        return (CustomRequestOptions) super.m();
    }

    @Override
    public final j1.a_2 n() {
        return (CustomRequestOptions) super.n();
    }

    @Override
    public final j1.a_2 p(int width, int height) {
        return (CustomRequestOptions) super.p(width, height);
    }

    @Override
    public final j1.a_2 q(int resId) {
        return (CustomRequestOptions) super.q(resId);
    }

    @Override
    public final j1.a_2 r() {
        return (CustomRequestOptions) super.r();
    }

    @Override
    public final j1.a_2 t(r0.f_2 option, Object obj) {
        return (CustomRequestOptions) super.t(option, obj);
    }

    @Override
    public final j1.a_2 u(r0.e_2 key) {
        return (CustomRequestOptions) super.u(key);
    }

    @Override
    public final j1.a_2 v() {
        return (CustomRequestOptions) super.v();
    }

    @Override
    public final j1.a_2 z() {
        return (CustomRequestOptions) super.z();
    }
}
