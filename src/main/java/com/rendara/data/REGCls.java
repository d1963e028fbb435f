package com.rendara.data;

/**
 * The body of a sign-in API request: {"method", "system", "params"}.
 */
public class REGCls {
    private String method;
    private System system;
    private Params params;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public System getSystem() {
        return system;
    }

    public void setSystem(System system) {
        this.system = system;
    }

    public void setParams(Params params) {
        this.params = params;
    }

    @Override
    public String toString() {
        return "REGCls{method=" + method + ", system=" + system + ", params=" + params + "}";
    }
}
