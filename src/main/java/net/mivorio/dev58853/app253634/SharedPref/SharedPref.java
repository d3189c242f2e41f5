/*
 * Opens the app-private SharedPreferences file "setting" on construction and answers the
 * night-mode flag from its "night_mode" key. Because the file name is fixed, instances made from
 * any Context read the same stored values.
 */
package net.mivorio.dev58853.app253634.SharedPref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored preferences.
 */
public class SharedPref {

    private static final String PREF_NAME = "setting";
    private static final String TAG_NIGHT_MODE = "night_mode";

    private SharedPreferences sharedPreferences;

    public SharedPref(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * True when the dark theme was chosen. Nothing chosen means the light theme.
     */
    public boolean getNightMode() {
        return sharedPreferences.getBoolean(TAG_NIGHT_MODE, false);
    }
}
