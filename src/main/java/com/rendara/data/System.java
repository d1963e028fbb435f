package com.rendara.data;

/**
 * The "system" part of a sign-in API request: sender app id, protocol version, nonce, time and sign.
 */
public class System {
    private String from;
    private String version;
    private String nonce;
    private String time;
    private String sign;

    public void setFrom(String from) {
        this.from = from;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    @Override
    public String toString() {
        return "System{from=" + from + ", version=" + version + ", time=" + time + "}";
    }
}
