package com.rendara.data;

/**
 * The outcome of one HTTP request: the body text, the HTTP code and the error message.
 */
public class HttpResult {
    private String result;
    private int code;
    private String errMsg;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    @Override
    public String toString() {
        return "HttpResult{code=" + code + ", errMsg=" + errMsg + ", result=" + result + "}";
    }
}
