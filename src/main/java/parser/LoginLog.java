package parser;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rendara.R;
import com.rendara.data.UpdateApp;
import com.rendara.data.UsrInfo;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.CYUtil;
import com.rendara.utils.HostUtil;
import com.rendara.utils.JsonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the replies of the sign-in (1-1-2) and heartbeat (1-1-3) methods into UsrInfo and keeps
 * what the login loop asks next. A reply is
 * <pre>
 * {"code": 0 | error code, "msg": text,
 *  "data": {"state": 1 | -3 | -5 | -6 | -7 | -8, "token": text, "token_ttl": seconds,
 *           "expire": days left (text), "interval": heartbeat seconds,
 *           "notice": {"text": text, "duration": ms}, "imgs": [url...],
 *           "update": [{"package_name", "url", "version", "tips"}...]}}
 * </pre>
 * code -9 answers a heartbeat whose token the server no longer knows. The password is sent as the
 * lower-case hex md5 of the one typed.
 */
public final class LoginLog {
    public static final int CODE_TOKEN_INVALID = -9;
    private static final int MAX_EMPTY_RETRIES = 3;
    private static final long DEF_RETRY_DELAY = 60000L;

    private final Context context;
    private final String usrId;
    private final String pwd;
    private int failCode;
    private int emptyCount;
    private boolean loginAgain;
    private boolean hasInfo;
    private String infoText;
    private long infoDuration;
    private boolean hasImg;
    private long retryDelay = DEF_RETRY_DELAY;
    private List<UpdateApp> updates;

    public LoginLog(Context context, String usrId, String pwd) {
        this.context = context;
        this.usrId = usrId;
        this.pwd = pwd;
    }

    public String password() {
        return TextUtils.isEmpty(pwd) ? pwd : CYUtil.md5(pwd);
    }

    /** Takes one reply of the given method. */
    public void record(String valStr, String method) {
        hasInfo = hasImg = false;
        updates = null;
        loginAgain = false;
        UsrInfo usr = UsrInfo.Ins();
        JsonObject obj = JsonHelper.getAsObject(valStr);
        if (obj == null) {
            // No reply: sign in again a few times before giving up.
            failCode = -1;
            loginAgain = ++emptyCount <= MAX_EMPTY_RETRIES;
            usr.setState(0);
            usr.setToken(null, 0L);
            return;
        }
        emptyCount = 0;
        int code = JsonHelper.getAsInt(obj, "code", -1);
        JsonObject data = JsonHelper.getAsObject(obj, "data");
        int state = data == null ? 0 : JsonHelper.getAsInt(data, "state", 0);
        failCode = code != 0 ? code : state;
        usr.setMsgStr(JsonHelper.getAsString(obj, "msg", ""));
        if (code == CODE_TOKEN_INVALID) {
            loginAgain = true;
            usr.setState(0);
            usr.setToken(null, 0L);
            return;
        }
        usr.setState(state);
        if (data == null) {
            usr.setToken(null, 0L);
            return;
        }
        String expire = JsonHelper.getAsString(data, "expire");
        if (expire != null) {
            usr.setExpire(expire);
        }
        String token = JsonHelper.getAsString(data, "token");
        if (!TextUtils.isEmpty(token)) {
            usr.setToken(token, JsonHelper.getAsInt(data, "token_ttl", 0) * 1000L);
        } else if ("1-1-2".equals(method) || state != UsrInfo.STATE_OK) {
            usr.setToken(null, 0L);
        }
        int interval = JsonHelper.getAsInt(data, "interval", 0);
        retryDelay = interval > 0 ? interval * 1000L : DEF_RETRY_DELAY;
        // The server has accepted the id and password: keep the account for the next start.
        if ("1-1-2".equals(method) && (state == UsrInfo.STATE_OK || state == UsrInfo.STATE_EXPIRED)
                && TextUtils.equals(usrId, usr.getUsrID())) {
            usr.saveUserInfo(context);
        }
        readNotice(data);
        readImgs(data);
        readUpdates(data);
    }

    /** A notice counts when it differs from the one saved (the saved one is dropped at each start). */
    private void readNotice(JsonObject data) {
        JsonObject notice = JsonHelper.getAsObject(data, "notice");
        if (notice == null || context == null) {
            return;
        }
        String text = JsonHelper.getAsString(notice, "text", "");
        long duration = JsonHelper.getAsInt(notice, "duration", 0);
        AppAdapter adapter = AppAdapter.getInstance();
        String textKey = context.getString(R.string.notice_text);
        String durKey = context.getString(R.string.notice_duration);
        String durStr = String.valueOf(duration);
        if (TextUtils.equals(text, adapter.getStr(textKey)) && TextUtils.equals(durStr, adapter.getStr(durKey))) {
            return;
        }
        adapter.saveStr(textKey, text);
        adapter.saveStr(durKey, durStr);
        infoText = text;
        infoDuration = duration;
        hasInfo = true;
    }

    /** Banner urls, relative ones joined to the data host; they count when they changed. */
    private void readImgs(JsonObject data) {
        JsonArray arr = JsonHelper.getAsArray(data, "imgs");
        if (arr == null || context == null) {
            return;
        }
        JsonArray urls = new JsonArray();
        for (JsonElement el : arr) {
            if (el == null || !el.isJsonPrimitive()) {
                continue;
            }
            String url = el.getAsString().trim();
            if (url.isEmpty()) {
                continue;
            }
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                String host = HostUtil.Ins().getCurDataHost();
                url = url.startsWith("/") ? host + url : host + "/" + url;
            }
            urls.add(url);
        }
        AppAdapter adapter = AppAdapter.getInstance();
        String key = context.getString(R.string.cache_img_urls);
        String json = urls.toString();
        if (json.equals(adapter.getStr(key))) {
            return;
        }
        adapter.saveStr(key, json);
        hasImg = true;
    }

    private void readUpdates(JsonObject data) {
        JsonArray arr = JsonHelper.getAsArray(data, "update");
        if (arr == null) {
            return;
        }
        List<UpdateApp> list = new ArrayList<>();
        for (JsonElement el : arr) {
            if (el == null || !el.isJsonObject()) {
                continue;
            }
            JsonObject item = el.getAsJsonObject();
            UpdateApp app = new UpdateApp();
            app.setPackageName(JsonHelper.getAsString(item, "package_name"));
            app.setUrl(JsonHelper.getAsString(item, "url"));
            app.setVersion(JsonHelper.getAsInt(item, "version", 0));
            app.setTips(JsonHelper.getAsString(item, "tips", ""));
            if (!TextUtils.isEmpty(app.getUrl())) {
                list.add(app);
            }
        }
        updates = list;
    }

    public boolean needLoginAgain() {
        return loginAgain;
    }

    /** Records that the network looks unreachable, shown with the failure tips. */
    public void netBad(String text) {
        UsrInfo.Ins().setMsgStr(text);
    }

    public int failCode() {
        return failCode;
    }

    public boolean hasInfo() {
        return hasInfo;
    }

    /** The notice text. */
    public String infoTitle() {
        return infoText;
    }

    /** How long (ms) the notice is shown. */
    public long infoContent() {
        return infoDuration;
    }

    public boolean hasImg() {
        return hasImg;
    }

    /** The wait (ms) before the next heartbeat. */
    public long retryDelay() {
        return retryDelay;
    }

    public List updateList() {
        return updates;
    }
}
