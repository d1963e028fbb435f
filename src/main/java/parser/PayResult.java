package parser;

import com.google.gson.JsonObject;
import com.rendara.utils.JsonHelper;

/**
 * Reads the reply of the card pay method (1-1-6): {"code": "成功" on success or another word,
 * "msg": text}.
 */
public final class PayResult {
    public String code;
    public String msg;

    public void parse(String json) {
        code = msg = null;
        JsonObject obj = JsonHelper.getAsObject(json);
        if (obj == null) {
            return;
        }
        code = JsonHelper.getAsString(obj, "code");
        msg = JsonHelper.getAsString(obj, "msg");
    }
}
