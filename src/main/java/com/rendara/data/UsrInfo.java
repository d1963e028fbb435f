package com.rendara.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The signed-in account: id, password, device serial, token and its lifetime, the server's state
 * and expiry, the tips shown on failure and the public ip/address of the device.
 * State codes as the server sends them: 1 signed in; -3 expired (unpaid); -5 no or unknown account;
 * -6 server error; -7 exists; -8 wrong password or used on too many devices. 0 means not asked yet.
 */
public class UsrInfo {
    public static final int STATE_OK = 1;
    public static final int STATE_EXPIRED = -3;

    private static final String KEY_ID = "usr_id";
    private static final String KEY_PS = "usr_ps";
    private static final String KEY_SN = "usr_sn";

    private static UsrInfo instance;

    private String confName = "conf";
    private String usrID;
    private String usrPS;
    private String usrSN;
    private String usrTOKEN;
    private long tokenDeadline;
    private String xak;
    private String expire;
    private int state;
    private String msgStr;
    private String errTipsHead;
    private String errTips;
    private String ipStr;
    private String addStr;

    public static UsrInfo Ins() {
        if (instance == null) {
            synchronized (UsrInfo.class) {
                if (instance == null) {
                    instance = new UsrInfo();
                }
            }
        }
        return instance;
    }

    /** Names the preferences file that keeps the account between starts. */
    public void setConfName(String confName) {
        if (!TextUtils.isEmpty(confName)) {
            this.confName = confName;
        }
    }

    /** Loads the account saved by the last verified sign-in. */
    public synchronized void readUserInfo(Context ctx) {
        if (ctx == null) {
            return;
        }
        SharedPreferences sp = ctx.getSharedPreferences(confName, Context.MODE_PRIVATE);
        usrID = sp.getString(KEY_ID, null);
        usrPS = sp.getString(KEY_PS, null);
        usrSN = sp.getString(KEY_SN, null);
    }

    /** Saves the account once the server has accepted its id and password. */
    public synchronized void saveUserInfo(Context ctx) {
        if (ctx == null) {
            return;
        }
        ctx.getSharedPreferences(confName, Context.MODE_PRIVATE).edit()
                .putString(KEY_ID, usrID)
                .putString(KEY_PS, usrPS)
                .putString(KEY_SN, usrSN)
                .apply();
    }

    /** Forgets the session and the account in memory before a new sign-in. */
    public synchronized void reset() {
        usrID = usrPS = usrSN = usrTOKEN = null;
        tokenDeadline = 0L;
        xak = null;
        expire = null;
        state = 0;
        msgStr = null;
        errTipsHead = errTips = null;
    }

    public boolean isUsrBaseInfoOK() {
        return !TextUtils.isEmpty(usrID) && !TextUtils.isEmpty(usrPS) && !TextUtils.isEmpty(usrSN);
    }

    public boolean isLoginOK() {
        return state == STATE_OK && !TextUtils.isEmpty(usrTOKEN);
    }

    /** The account is known and signed in with a live token. */
    public boolean isInfoOK() {
        return isUsrBaseInfoOK() && isLoginOK() && !tokenExpired();
    }

    public boolean isExpireErr() {
        return state == STATE_EXPIRED;
    }

    public boolean tokenExpired() {
        return TextUtils.isEmpty(usrTOKEN) || java.lang.System.currentTimeMillis() >= tokenDeadline;
    }

    /** Sets the token and how long (ms) the server keeps it valid. */
    public synchronized void setToken(String token, long lifeMs) {
        usrTOKEN = token;
        tokenDeadline = TextUtils.isEmpty(token) ? 0L : java.lang.System.currentTimeMillis() + lifeMs;
    }

    public boolean ipIsOK() {
        return !TextUtils.isEmpty(ipStr);
    }

    public boolean addrIsOK() {
        return !TextUtils.isEmpty(addStr);
    }

    public String getUsrID() {
        return usrID;
    }

    public void setUsrID(String usrID) {
        this.usrID = usrID;
    }

    public String getUsrPS() {
        return usrPS;
    }

    public void setUsrPS(String usrPS) {
        this.usrPS = usrPS;
    }

    public String getUsrSN() {
        return usrSN;
    }

    public void setUsrSN(String usrSN) {
        this.usrSN = usrSN;
    }

    public String getUsrTOKEN() {
        return usrTOKEN;
    }

    public String getXak() {
        return xak;
    }

    public void setXak(String xak) {
        this.xak = xak;
    }

    public String getExpire() {
        return expire;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getMsgStr() {
        return msgStr;
    }

    public void setMsgStr(String msgStr) {
        this.msgStr = msgStr;
    }

    public String getErrTipsHead() {
        return errTipsHead;
    }

    public void setErrTipsHead(String errTipsHead) {
        this.errTipsHead = errTipsHead;
    }

    public String getErrTips() {
        return errTips;
    }

    public void setErrTips(String errTips) {
        this.errTips = errTips;
    }

    public String getIpStr() {
        return ipStr;
    }

    public void setIpStr(String ipStr) {
        this.ipStr = ipStr;
    }

    public String getAddStr() {
        return addStr;
    }

    public void setAddStr(String addStr) {
        this.addStr = addStr;
    }

    /** Drops the session and the shared instance on exit. */
    public void release() {
        reset();
        ipStr = addStr = null;
        synchronized (UsrInfo.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    @Override
    public String toString() {
        return "UsrInfo{usrID=" + usrID + ", usrSN=" + usrSN + ", state=" + state + ", expire=" + expire
                + ", hasToken=" + !TextUtils.isEmpty(usrTOKEN) + "}";
    }
}
