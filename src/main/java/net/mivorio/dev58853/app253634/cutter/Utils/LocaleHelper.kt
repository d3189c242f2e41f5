/*
 * Keeps the chosen language code in a private SharedPreferences file and pushes it into both the
 * JVM default locale and the resources' configuration. setLocale stores and applies at once, while
 * onCreate only reapplies the stored code, so a screen whose resources should follow the choice
 * has to call it.
 */
package net.mivorio.dev58853.app253634.cutter.Utils

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * The language the user chose in the cutter settings: stored, and applied to the resources of the
 * screens that call onCreate.
 */
object LocaleHelper {
    private const val PREFS_NAME = "LocaleHelper"
    private const val SELECTED_LANGUAGE = "Locale.Helper.Selected.Language"

    /**
     * Applies the stored language, if one was chosen; otherwise the resources stay as they are.
     */
    @JvmStatic
    fun onCreate(context: Context?) {
        if (context == null) return
        val language = prefs(context).getString(SELECTED_LANGUAGE, null) ?: return
        updateResources(context, language)
    }

    /**
     * The chosen language code, else the current default one.
     */
    @JvmStatic
    fun getLanguage(context: Context): String {
        // The !! holds because setLocale only stores non-null codes and the fallback is non-null;
        // a code just saved is returned at once, since SharedPreferences reads come from memory.
        return prefs(context).getString(SELECTED_LANGUAGE, Locale.getDefault().language)!!
    }

    /**
     * Stores the language code and applies it.
     */
    @JvmStatic
    fun setLocale(context: Context, language: String) {
        prefs(context).edit().putString(SELECTED_LANGUAGE, language).apply()
        updateResources(context, language)
    }

    private fun prefs(context: Context) =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    @Suppress("DEPRECATION")
    private fun updateResources(context: Context, language: String) {
        val locale = Locale(language)
        Locale.setDefault(locale)
        val resources = context.resources
        val configuration = Configuration(resources.configuration)
        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, resources.displayMetrics)
        // Given an activity, the application's resources get the same configuration too; the
        // identity check skips that second update when context already is the application.
        if (context.applicationContext !== context && context.applicationContext != null) {
            val appResources = context.applicationContext.resources
            appResources.updateConfiguration(configuration, appResources.displayMetrics)
        }
    }
}
