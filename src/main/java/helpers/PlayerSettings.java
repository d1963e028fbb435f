package helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.skytv.mobile.R;

/**
 * Player preferences kept in the app's default SharedPreferences. The only setting is whether the
 * player decodes with MediaCodec (hardware), which defaults to true.
 */
public final class PlayerSettings {
    public Context context;
    public SharedPreferences prefs;

    public PlayerSettings(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    public boolean getUsingMediaCodec() {
        return prefs.getBoolean(context.getString(R.string.pref_key_using_media_codec), true);
    }

    public void setUsingMediaCodec(boolean enabled) {
        prefs.edit().putBoolean(context.getString(R.string.pref_key_using_media_codec), enabled).apply();
    }
}
