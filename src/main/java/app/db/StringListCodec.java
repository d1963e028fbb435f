/*
 * Joins a list of strings with semicolons and splits such a string back into a list. Elements
 * holding a semicolon or empty elements do not survive the round trip: ["a;b"] decodes as
 * ["a","b"], ["a",""] as ["a"], and an empty list encodes to an empty string that decodes to an
 * empty list.
 */
package app.db;

import android.text.TextUtils;

import java.util.ArrayList;

public final class StringListCodec {

    public String encode(ArrayList<String> list) {
        StringBuilder builder = new StringBuilder();
        final String join = ";";
        int l = list.size(), e = l - 1;
        for (int i=0; i<e; i++) {
            builder.append(list.get(i));
            builder.append(join);
        }
        if (l>0) builder.append(list.get(e));
        return builder.toString();
    }

    public ArrayList<String> decode(String joined) {
        ArrayList<String> arrayList = new ArrayList<>();
        final String splitter = ";";
        String[] array = TextUtils.isEmpty(joined)? null : joined.split(splitter);
        int l = array==null? 0 : array.length;
        for (int i=0; i<l; i++) arrayList.add(array[i]);
        return arrayList;
    }
}
