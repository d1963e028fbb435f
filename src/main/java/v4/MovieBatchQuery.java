package v4;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One request to the VOD API and its paging state: the envelope fields, the list paging (page is
 * one-based, startIndex = page - 1, number = limit = page size), the filters (parameter name to
 * values), the search and detail fields, and what the reply told (total).
 */
public class MovieBatchQuery {
    // Envelope
    public String version;
    public String tag;
    public boolean enabled;
    public String sysLanguage;
    public String method;
    public int requestMode;

    // List paging
    public boolean refresh;
    public int page;
    public int number;
    public int limit;
    public int startIndex;
    public int uiPage;
    public int sortType;
    public Map<String, List<String>> filters = new HashMap<>();
    // The cache key of the list: rows fetched for this query are stored under it.
    public String lastJson;

    // Search: scanType 1 sends videoSearch with searchValue.
    public int scanType;
    public String searchValue;
    public boolean searchFlag;

    // Detail
    public int vodId;

    // From the reply: the number of movies the list has on the server.
    public int total;

    /**
     * Appends a value to the named parameter.
     */
    public void addParam(String key, String value) {
        List<String> values = filters.get(key);
        if (values == null) {
            values = new ArrayList<>();
            filters.put(key, values);
        }
        values.add(value);
    }

    /**
     * The first value of the named parameter, or null.
     */
    public String getParam(String key) {
        List<String> values = filters.get(key);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /**
     * Puts the value into the map unless it is null, an empty text or an empty list.
     */
    public void putParam(Map<String, Object> map, String key, Object value) {
        if (value == null
                || (value instanceof String && TextUtils.isEmpty((String) value))
                || (value instanceof List && ((List<?>) value).isEmpty())) {
            return;
        }
        map.put(key, value);
    }
}
