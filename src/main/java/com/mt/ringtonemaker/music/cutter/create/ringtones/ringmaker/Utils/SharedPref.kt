/*
 * Wraps a private preferences file with typed save and load calls. Saves use apply, which updates
 * the in-memory copy at once and writes to disk later, so a load right after a save sees the new
 * value.
 */
package com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The cutter's own stored settings (a preferences file apart from the settings screen's defaults).
 */
class SharedPref(context: Context) {
    private val preferences: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun SaveBoolean(key: String, value: Boolean?) {
        // A null value is stored as false.
        preferences.edit().putBoolean(key, value ?: false).apply()
    }

    fun LoadBoolean(key: String, defaultValue: Boolean): Boolean {
        return preferences.getBoolean(key, defaultValue)
    }

    fun SaveString(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    /**
     * Returns the default, which may be null, when the key is missing.
     */
    fun LoadString(key: String, defaultValue: String?): String? {
        return preferences.getString(key, defaultValue)
    }

    companion object {
        const val PREFS_NAME = "cutter_prefs"
    }
}
