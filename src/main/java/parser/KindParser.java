package parser;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prinolix.db.datas.VodKind;
import com.rendara.utils.JsonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the getTypeTags reply: data.data_list holds one entry per type with type_id, type_name
 * (the server name), show_name (the name in the requested language), type_sort, and the lists
 * class_list, area_list and lang_list of {id, name}, which are stored comma-joined.
 */
public final class KindParser {

    /**
     * Entries without a type_id or a type_name are skipped; an unreadable reply gives an empty
     * list, never null.
     */
    public static List<VodKind> parse(Context context, String json) {
        List<VodKind> kinds = new ArrayList<>();
        JsonObject data = JsonHelper.getAsObject(JsonHelper.getAsObject(json), "data");
        JsonArray list = JsonHelper.getAsArray(data, "data_list");
        int size = list == null ? 0 : list.size();
        for (int i = 0; i < size; i++) {
            JsonElement element = list.get(i);
            if (element == null || !element.isJsonObject()) {
                continue;
            }
            JsonObject item = element.getAsJsonObject();
            int typeId = JsonHelper.getAsInt(item, "type_id");
            String name = JsonHelper.getAsString(item, "type_name");
            if (typeId <= 0 || TextUtils.isEmpty(name)) {
                continue;
            }
            VodKind kind = new VodKind();
            kind.typeId = String.valueOf(typeId);
            kind.name = name;
            kind.displayName = JsonHelper.getAsString(item, "show_name");
            kind.sort = JsonHelper.getAsInt(item, "type_sort");
            String[] classes = joinPairs(JsonHelper.getAsArray(item, "class_list"));
            kind.subTypeIds = classes[0];
            kind.subTypeNames = classes[1];
            String[] areas = joinPairs(JsonHelper.getAsArray(item, "area_list"));
            kind.areaIds = areas[0];
            kind.areaNames = areas[1];
            String[] languages = joinPairs(JsonHelper.getAsArray(item, "lang_list"));
            kind.languageIds = languages[0];
            kind.languageNames = languages[1];
            kinds.add(kind);
        }
        return kinds;
    }

    /**
     * Joins the ids and the names of a {id, name} list with commas; a missing name repeats the id.
     * Entries without an id are skipped.
     */
    private static String[] joinPairs(JsonArray array) {
        StringBuilder ids = new StringBuilder();
        StringBuilder names = new StringBuilder();
        int size = array == null ? 0 : array.size();
        for (int i = 0; i < size; i++) {
            JsonElement element = array.get(i);
            if (element == null || !element.isJsonObject()) {
                continue;
            }
            String id = JsonHelper.getAsString(element.getAsJsonObject(), "id");
            if (TextUtils.isEmpty(id)) {
                continue;
            }
            String name = JsonHelper.getAsString(element.getAsJsonObject(), "name");
            if (ids.length() > 0) {
                ids.append(',');
                names.append(',');
            }
            ids.append(id);
            names.append(TextUtils.isEmpty(name) ? id : name);
        }
        return new String[]{ids.toString(), names.toString()};
    }
}
