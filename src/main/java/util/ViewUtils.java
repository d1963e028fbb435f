package util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.skytv.mobile.R;

import java.util.Locale;
import java.util.Random;

/**
 * Helpers of the VOD loader.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Picks up to ten distinct indexes below total, in random order, stored under keys 0 to 9.
     * A total of ten or less gives the indexes 0 to total - 1.
     */
    public static SparseIntArray randomIndexes(int total) {
        SparseIntArray indexes = new SparseIntArray(10);
        int count = Math.min(10, Math.max(0, total));
        Random random = new Random();
        for (int i = 0; i < count; i++) {
            int index;
            do {
                index = count < 10 ? i : random.nextInt(total);
            } while (indexOfValue(indexes, i, index));
            indexes.put(i, index);
        }
        return indexes;
    }

    private static boolean indexOfValue(SparseIntArray indexes, int size, int value) {
        for (int i = 0; i < size; i++) {
            if (indexes.get(i) == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * Makes view focusable (in touch mode too) or not, and asks for focus when request is set;
     * requestFocus fails on an unfocusable view, so focusability comes first. The go screens call
     * it under four names.
     */
    public static void setFocus(View view, boolean focusable, boolean request) {
        if (view == null) return;
        view.setFocusable(focusable);
        view.setFocusableInTouchMode(focusable);
        if (request) {
            view.requestFocus();
        }
    }

    public static void setViewFocusable(View view, boolean focusable, boolean request) {
        setFocus(view, focusable, request);
    }

    public static void setFocusable(View view, boolean focusable, boolean request) {
        setFocus(view, focusable, request);
    }

    public static void setFocusState(View view, boolean focusable, boolean request) {
        setFocus(view, focusable, request);
    }

    /**
     * A short toast with text of textSize pixels at gravity, offset by x and y.
     */
    public static void showToast(Context context, String text, int gravity, int x, int y, int textSize) {
        if (context == null) return;
        View view = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
        TextView textView = view.findViewById(R.id.toast_text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setText(text);
        Toast toast = new Toast(context);
        toast.setGravity(gravity, x, y);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    /**
     * Seconds as H:MM:SS.
     */
    public static String formatTime(int sec) {
        if (sec < 0) sec = 0;
        return String.format(Locale.US, "%d:%02d:%02d", sec / 3600, sec / 60 % 60, sec % 60);
    }

    public static Locale getLocale() {
        return Locale.getDefault();
    }

    /**
     * Switches the app's resources to the language tag, or back to the system language when it
     * is empty.
     */
    public static void applyLanguage(Context context, String language) {
        Locale locale = TextUtils.isEmpty(language) ? Resources.getSystem().getConfiguration().locale
                : Locale.forLanguageTag(language);
        Locale.setDefault(locale);
        Resources res = context.getApplicationContext().getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
