package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.skytv.mobile.R;

/**
 * Player settings of the go video view, kept in the app's default preferences.
 */
public final class PlayerSettings {

    public Context context;
    public SharedPreferences preferences;

    public PlayerSettings(Context context) {
        this.context = context.getApplicationContext();
        this.preferences = this.context.getSharedPreferences(this.context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Hardware (MediaCodec) decoding; on unless switched off.
     */
    public boolean getUsingMediaCodec() {
        return preferences.getBoolean(context.getString(R.string.pref_key_using_media_codec), true);
    }

    public void setUsingMediaCodec(boolean using) {
        preferences.edit().putBoolean(context.getString(R.string.pref_key_using_media_codec), using).apply();
    }
}
