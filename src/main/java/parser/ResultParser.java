/*
 * Turns a translate reply into source-to-translation pairs: parse joins the translated and source
 * pieces of every segment, then either keeps the whole translation under the single-line key or
 * splits both sides on the tag and pairs them by index; put stores each non-empty pair in result
 * and in the TranslationStore.
 */
package parser;

import android.content.Context;
import android.text.TextUtils;

import app.translation.TranslationStore;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.googletranslationer.R;
import com.googletranslationer.db.datas.TranslationEntry;

import androidx.collection.ArrayMap;

/**
 * Reads a translate reply ([[["dst","src",...],...],null,"srcLang",...]) into source line ->
 * translated line (tag "\n"), or the whole translation under the single-line key (tag ""), and
 * stores each pair so later lookups of the same text and language hit.
 */
public class ResultParser {
    public int count;
    public ArrayMap<String, String> result = new ArrayMap<>();

    public void parse(Context context, String srcText, String hostLang, String reply, String dstLang, String tag) {
        StringBuilder src = new StringBuilder();
        StringBuilder dst = new StringBuilder();
        // Only the reply's first element, the segment list, is read; a reply that is not a JSON
        // array of arrays throws out of parse.
        JsonArray segments = JsonParser.parseString(reply).getAsJsonArray().get(0).getAsJsonArray();
        for (JsonElement segment : segments) {
            JsonArray parts = segment.getAsJsonArray();
            if (parts.size() < 2 || parts.get(0).isJsonNull() || parts.get(1).isJsonNull()) {
                continue;
            }
            dst.append(parts.get(0).getAsString());
            src.append(parts.get(1).getAsString());
        }
        if (TextUtils.isEmpty(tag)) {
            put(context.getString(R.string.google_translation_single_line_key), srcText, dst.toString(), dstLang);
        } else {
            // Lines pair by index and stop at the shorter side, so "Hi\nBye" against "Salut\nCiao"
            // gives Hi->Salut and Bye->Ciao.
            String[] srcLines = src.toString().split(tag);
            String[] dstLines = dst.toString().split(tag);
            for (int i = 0; i < srcLines.length && i < dstLines.length; i++) {
                put(srcLines[i].trim(), srcLines[i].trim(), dstLines[i], dstLang);
            }
        }
        // count is the size of result after this call, including entries from any earlier parse on
        // this object.
        count = result.size();
    }

    private void put(String key, String srcText, String dstText, String dstLang) {
        dstText = dstText.trim();
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(dstText)) {
            return;
        }
        result.put(key, dstText);
        TranslationStore.getInstance().saveEntry(new TranslationEntry(null, srcText, dstText, dstLang));
    }
}
