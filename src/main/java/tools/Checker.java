package tools;

import com.google.gson.JsonObject;
import com.rendara.utils.JsonHelper;

/**
 * Reads the reply of the log upload: accepted when it is a JSON object whose "code" is 0.
 */
public final class Checker {

    private Checker() {
    }

    public static boolean isOk(String body) {
        JsonObject obj = JsonHelper.getAsObject(body);
        return obj != null && obj.has("code") && JsonHelper.getAsInt(obj, "code", -1) == 0;
    }
}
