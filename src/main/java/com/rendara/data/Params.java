package com.rendara.data;

import com.google.gson.annotations.Since;

/**
 * The "params" part of a sign-in API request. NetManager picks the Gson version per method, and the
 * {@link Since} marks say which fields each version sends: 1.1 account and device, 1.2 the repeated
 * password, 1.3 the token, 1.4 the card, 1.6 the app id.
 */
public class Params {
    @Since(1.1)
    private String client_id;
    @Since(1.1)
    private String password;
    @Since(1.2)
    private String rpassword;
    @Since(1.1)
    private String sn;
    @Since(1.3)
    private String token;
    @Since(1.1)
    private String hardware;
    @Since(1.1)
    private String version;
    @Since(1.1)
    private String device_id;
    @Since(1.6)
    private String app_id;
    @Since(1.4)
    private String card_sn;
    @Since(1.4)
    private String card_pwd;

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRpassword(String rpassword) {
        this.rpassword = rpassword;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getHardware() {
        return hardware;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setCard_sn(String card_sn) {
        this.card_sn = card_sn;
    }

    public void setCard_pwd(String card_pwd) {
        this.card_pwd = card_pwd;
    }

    @Override
    public String toString() {
        return "Params{client_id=" + client_id + ", sn=" + sn + ", hardware=" + hardware + ", version=" + version + "}";
    }
}
