package parser;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prinolix.db.datas.VodMovie;
import com.rendara.utils.JsonHelper;

/**
 * Parses one movie item of a list reply (data_list) or of vod_rel_vod: vod_id, name, vod_pic.
 */
public final class MovieParser {

    /**
     * Returns null for an item that is not an object or has no positive vod_id. The movie is
     * tagged with queryKey and starts with no play position (-1).
     */
    public static VodMovie parse(JsonElement element, String queryKey) {
        if (element == null || !element.isJsonObject()) {
            return null;
        }
        JsonObject item = element.getAsJsonObject();
        int vodId = JsonHelper.getAsInt(item, "vod_id");
        if (vodId <= 0) {
            return null;
        }
        VodMovie movie = new VodMovie();
        movie.vodId = vodId;
        movie.queryKey = queryKey;
        movie.title = JsonHelper.getAsString(item, "name");
        movie.img = JsonHelper.getAsString(item, "vod_pic");
        movie.playPos = -1;
        return movie;
    }
}
