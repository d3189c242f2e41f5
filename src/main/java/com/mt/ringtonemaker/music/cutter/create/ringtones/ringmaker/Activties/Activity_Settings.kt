/*
 * Backs the app's settings screen. onCreate loads the preferences XML, fills in summaries, and
 * wires up the toolbar and the scan-library and clear-cache clicks. onSharedPreferenceChanged runs
 * only while registered between onStart and onStop; it copies edited values into SharedPref and
 * acts on them. Picking a ringtone looks up its title among MediaStore ringtone rows, internal
 * volume first and external second, and ChangeRingtone makes the matching file the system
 * ringtone. A language change sets the locale, raises a "LanguageChanged" flag and recreates the
 * screen; onBackPressed reads that flag to relaunch in a cleared task.
 */
package com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Activties

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.ContentValues
import android.content.Intent
import android.content.SharedPreferences
import android.database.Cursor
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.preference.ListPreference
import android.preference.Preference
import android.preference.PreferenceActivity
import android.preference.PreferenceGroup
import android.preference.PreferenceManager
import android.preference.PreferenceScreen
import android.preference.RingtonePreference
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.util.TypedValue
import android.view.WindowManager
import android.widget.BaseAdapter
import android.widget.Toast

import androidx.appcompat.widget.Toolbar

import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Utils.SharedPref

import java.io.File

import net.mivorio.dev58853.app253625.R
import net.mivorio.dev58853.app253634.Utils.updateOrInsertFileRow
import net.mivorio.dev58853.app253634.cutter.Utils.LocaleHelper
import net.mivorio.dev58853.app253634.cutter.Views.CustomEditTextPreference

class Activity_Settings : PreferenceActivity(), SharedPreferences.OnSharedPreferenceChangeListener{

    /**
     * Created in onCreate; until then it is null and every safe call on it does nothing.
     */
    internal var sharedPref: SharedPref? = null
    /**
     * Indexed by getCursor, and onSharedPreferenceChanged tries index 0 before index 1, so this
     * order sets which volume is searched first.
     */
    internal var volumeUris: Array<Uri> = arrayOf(MediaStore.Audio.Media.INTERNAL_CONTENT_URI,MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)
    /**
     * Created in onCreate on the main thread, so every runnable posted here runs later on that
     * thread, after the current callback returns.
     */
    internal var mHandler: Handler? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        sharedPref = SharedPref(this)
        mHandler=Handler()
        // Set after super.onCreate but before setContentView, so the layout inflates with
        // SettingsStyle.
        setTheme(R.style.SettingsStyle)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = getResources().getColor(R.color.app_decorview_color)
        setContentView(R.layout.activity_settings_cutter)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)

        val defaultsPrefs = PreferenceManager.getDefaultSharedPreferences(this)

        // When the key is absent, getString returns the default URI string, so the check below is
        // true.
        val DefaultRingtone = defaultsPrefs.getString(KEY_PREF_RINGTONE, android.provider.Settings.System.DEFAULT_RINGTONE_URI.toString())


        // Writing the value persists the key, so the ringtone preference then holds the system
        // default URI. Any other stored URI is left untouched.
        if (Uri.parse(DefaultRingtone) == Settings.System.DEFAULT_RINGTONE_URI)
        {
            PreferenceManager.getDefaultSharedPreferences(
                this)
                .edit().putString(KEY_PREF_RINGTONE,
                Settings.System.DEFAULT_RINGTONE_URI.toString()
                ).apply()
        }

        // Must come before the findPreference calls below; without it they return null and the
        // casts fail.
        addPreferencesFromResource(R.xml.preferences)
        val UserNamePref = findPreference(KEY_PREF_User_Name) as  CustomEditTextPreference
        // The summary comes from the SharedPref copy, not from the default preferences, and falls
        // back to default_display_name.
        UserNamePref.setSummary(sharedPref?.LoadString(KEY_PREF_User_Name, resources.getString(R.string.default_display_name)))
        refreshRingtoneSummary()
        toolbar.isClickable=true
        // Resolves homeAsUpIndicator against the current theme to a drawable resource id, or 0 if
        // it cannot resolve one.
        toolbar.setNavigationIcon(resolveThemeAttribute(this, com.facebook.R.attr.homeAsUpIndicator))
        toolbar.title=getString(R.string.main_menu_settings)
        toolbar.setTitleTextColor(resources.getColor(R.color.white))
        toolbar.setNavigationOnClickListener{
            navigateBack(toolbar)
        }
        var scanLibraryPref=findPreference(KEY_PREF_PUSH_LIBRARY)
        scanLibraryPref.setOnPreferenceClickListener{
            onScanLibraryClick(scanLibraryPref)
        }
        var clearCachePref=findPreference(KEY_PREF_CLEAR_CACHE)
        clearCachePref.setOnPreferenceClickListener{
            onClearCacheClick(clearCachePref)
        }
    }

    /**
     * Only the keys checked below get a reaction; any other key is ignored. Most branches mirror
     * the new value into SharedPref under the same key.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {

        if (key == KEY_PREF_User_Name)
        {
            val pref = findPreference(key)
            sharedPref?.SaveString(KEY_PREF_User_Name,sharedPreferences?.getString(key, "")!!)
            pref.setSummary(sharedPreferences?.getString(key, ""))
        }
        else if (key == KEY_PREF_PUSH_RINGTONE)
        {
            val pref = sharedPreferences?.getBoolean(key, false)
            sharedPref?.SaveBoolean(KEY_PREF_PUSH_RINGTONE,pref)
        }
        else if (key == KEY_PREF_PUSH_NOTIFICATION_SCHEDULE)
        {
            val pref = sharedPreferences?.getString(key, "")
            sharedPref?.SaveString(KEY_PREF_PUSH_NOTIFICATION_SCHEDULE,pref!!)
        }
        else if (key == KEY_PREF_PUSH_TIME_SCHEDULE)
        {
            val pref = sharedPreferences?.getString(key, "")
            sharedPref?.SaveString(KEY_PREF_PUSH_TIME_SCHEDULE,pref!!)
        }
        else if (key == KEY_PREF_RINGTONE)
        {
            // The title is the only link to MediaStore. For example, title "Beep" first queries
            // internal rows with is_ringtone != 0 and title "Beep"; only if none match is the
            // external volume queried.
            val ringtone =
                RingtoneManager.getRingtone(this, Uri.parse(sharedPreferences?.getString(KEY_PREF_RINGTONE, "DEFAULT_RINGTONE_URI")))
            val ringtonetitle = ringtone.getTitle(this)
            val cursor = getCursor(ringtonetitle, 0)
            if (cursor!!.count > 0)
            {
                ChangeRingtone(cursor, ringtonetitle)
            }
            else
            {
                // Closed here because ChangeRingtone closes only the cursor it is given, which is
                // the new external one.
                cursor.close()
                ChangeRingtone(getCursor(ringtonetitle, 1), ringtonetitle)
            }
        }
        else if (key == KEY_PREF_PRIVACY)
        {
            val pref = sharedPreferences?.getBoolean(key, false)
            sharedPref?.SaveBoolean(KEY_PREF_PRIVACY,pref)
            Log.e("KEY_PREF_PRIVACY", pref.toString())
        }
        else if (key == PREF_LANGUAGE_Settings)
        {
            // Read before setLocale so the comparison below can tell whether the language really
            // changed.
            val prevlang=LocaleHelper.getLanguage(this)
            val listpref=findPreference(PREF_LANGUAGE_Settings) as ListPreference
            val langName=sharedPreferences?.getString(key, "")!!
            Log.d(TAG, "onSharedPreferenceChanged: $langName")
            listpref.setSummary(langName)
            // A value other than these three leaves the locale unchanged, though the summary is
            // still updated and the screen recreated.
            when(langName){
                "Arabic"->LocaleHelper.setLocale(this, "ar")
                "English"->LocaleHelper.setLocale(this, "en")
                "Turkey"->LocaleHelper.setLocale(this, "tr")
            }
            // Example: with "en" active, choosing "Arabic" sets "ar" and raises the flag. Choosing
            // "English" again leaves it lowered.
            if(LocaleHelper.getLanguage(this)!=prevlang) {
                sharedPref?.SaveBoolean("LanguageChanged", true)
            }
            // Rebuilds the activity so its strings load under the new locale.
            recreate()
        }
    }

    override fun onStart() {
        super.onStart()
        preferenceScreen.sharedPreferences
            .registerOnSharedPreferenceChangeListener(this)
    }

    override fun onStop() {
        super.onStop()
        preferenceScreen.sharedPreferences
            .unregisterOnSharedPreferenceChangeListener(this)
    }

    companion object {

        val KEY_PREF_User_Name = "PREF_USERNAME"
        val KEY_PREF_PUSH_RINGTONE = "PREF_RINGTONE"
        val KEY_PREF_PUSH_NOTIFICATION_SCHEDULE = "PREF_NOTIFICATION_SCHEDULE"
        val KEY_PREF_PUSH_TIME_SCHEDULE = "PREF_TIME_SCHEDULE"
        val KEY_PREF_PUSH_LIBRARY = "PREF_LIBRARY_SCAN"
        val KEY_PREF_RINGTONE = "defaultRingtone"
        val KEY_PREF_CLEAR_CACHE = "PREF_CLEAR_CACHE"
        val KEY_PREF_PRIVACY = "PREF_PRIVACY"
        val PREF_LANGUAGE_Settings = "PREF_LANGUAGE_Settings"

        val TAG = "PreferenceActivity"

        /**
         * An attribute id of 0 short-circuits to 0. resourceId is also 0 when the attribute
         * resolves to a plain value rather than a resource.
         */
        private fun resolveThemeAttribute(activity: Activity, attrResId: Int): Int {
            if (attrResId == 0) return 0
            val outValue = TypedValue()
            val theme = activity.theme
            theme.resolveAttribute(attrResId, outValue, true)
            return outValue.resourceId
        }
    }

    private fun refreshRingtoneSummary() {
          GetCurrentRingtone()

    }
    private fun navigateBack(toolbar: Toolbar?) {
        onBackPressed()

    }
    /**
     * Returning true marks the click as handled. Posting lets the click return before the
     * broadcast is sent.
     */
    private fun onScanLibraryClick(scanLibraryPref: Preference?): Boolean {
        mHandler?.post{
            scanMusicFolder()
        }
        return true
    }



    @SuppressLint("WrongConstant")
    private fun scanMusicFolder() {
        // Asks the media scanner to scan the public Music directory.
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        intent.data=Uri.fromFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC))
        sendBroadcast(intent)
        runOnUiThread{Toast.makeText(this,R.string.settings_Refreshing_toast,Toast.LENGTH_LONG).show()}

    }
    private fun onClearCacheClick(clearCachePref: Preference?): Boolean {
        // Posted twice so the cache is cleared after the pending handler work
        mHandler?.post {
            mHandler?.post {
                ClearCache()
            }
        }
        return true
    }

    fun ClearCache() {
        // Target is Downloads/<app_name>/Cache/Music on external storage.
        val folderPath =Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/"+getString(com.kikt.view.R.string.app_name)+"/Cache/Music"
        val cache=File(folderPath)
        deleteRecursive(cache)
        // The toast appears whenever no directory remains at the path, including when none existed
        // to begin with.
        if(!cache.isDirectory)
        {
            Toast.makeText(this, R.string.settings_Cache_clear_toast, Toast.LENGTH_LONG).show()
        }
    }


    /**
     * Deletes depth-first, because a directory must be empty before File.delete can remove it. A
     * null listFiles result becomes an empty list. Failed deletes are ignored.
     */
    fun deleteRecursive(fileOrDirectory: File) {
        if (fileOrDirectory.isDirectory)
            for (child in fileOrDirectory.listFiles().orEmpty())
                deleteRecursive(child)

        fileOrDirectory.delete()
    }

    /**
     * Walks nested groups and notifies each PreferenceScreen's root adapter, so rows redraw with
     * updated summaries.
     */
    private fun notifyAdaptersRecursively(pg: PreferenceGroup) {
        if (pg is PreferenceScreen) {
            ((pg.getRootAdapter())as BaseAdapter).notifyDataSetChanged();
        }


        val preferenceCount = pg.getPreferenceCount();

        for (i in 0 until preferenceCount) {
            var p = pg.getPreference(i);
            if (p is PreferenceGroup) {
                notifyAdaptersRecursively(p)
            }
        }
    }


    /**
     * Shows the title of the ringtone the system actually uses, which is read from RingtoneManager
     * rather than from the stored preference.
     */
    fun GetCurrentRingtone()
    {
        val uri = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE)
        val ringtone = RingtoneManager.getRingtone(this, uri)
        val ringtonetitle = ringtone.getTitle(this)
        var RingtonePref = findPreference(KEY_PREF_RINGTONE)
        (RingtonePref as RingtonePreference).setSummary(ringtonetitle)
        listView.invalidateViews()
        listView.invalidateViews()
        val root = preferenceScreen;
        notifyAdaptersRecursively(root);
    }

       /**
        * For each matching row, the MediaStore entry for that file path is updated in place, so the
        * entry and its file stay (a path with no entry under that volume gets a new one). Every row
        * in turn becomes the system ringtone, so the last row wins. The cursor is closed after.
        */
       fun ChangeRingtone(cursor: Cursor?, ringtoneTitle: String) {
        // Column indexes follow the projection order in getCursor: 0 is DATA, 2 MIME_TYPE, 3 SIZE
        // and 4 ARTIST. Column 1 is skipped in favour of ringtoneTitle.
        while (cursor!!.moveToNext()) {
            val values = ContentValues()
                values.put(MediaStore.MediaColumns.DATA, cursor.getString(0))
                values.put(MediaStore.MediaColumns.TITLE, ringtoneTitle)
                values.put(MediaStore.MediaColumns.MIME_TYPE, cursor.getString(2))
                values.put(MediaStore.MediaColumns.SIZE, cursor.getString(3))
                values.put(MediaStore.MediaColumns.ARTIST, cursor.getString(4))
                values.put(MediaStore.Audio.Media.IS_RINGTONE, 1)
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, 0)
                // Picks the internal or external audio content URI from the file path.
                val uri = MediaStore.Audio.Media.getContentUriForPath(cursor.getString(0))
            try {
                val newUri = contentResolver.updateOrInsertFileRow(uri!!, cursor.getString(0), values)
                RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, newUri)
                // Posted so the summary re-reads the system ringtone after this update.
                mHandler?.post {
                    refreshRingtoneSummary()
                }
            }

            catch (e: Throwable)
            {
                // A failed row shows this dialog, and the loop then moves on to the next row.
                val builder = AlertDialog.Builder(this)
                builder.setTitle("error")
                builder.setMessage("error while setting new ringtone")
                builder.setPositiveButton("Ok") { dialog, which ->
                }
                val dialog = builder.create()
                dialog.show()
            }
        }
        cursor.close()
    }

    fun getCursor(ringtoneTitle: String, volumeIndex: Int): Cursor? {
        // volumeIndex picks the volume from volumeUris: 0 is internal storage, 1 is external.
        val uri = volumeUris[volumeIndex]
        val proj = arrayOf(MediaStore.MediaColumns.DATA,MediaStore.MediaColumns.TITLE,MediaStore.MediaColumns.MIME_TYPE,MediaStore.MediaColumns.SIZE,MediaStore.MediaColumns.ARTIST)
        // The title is bound through ? rather than pasted into the SQL. It must match exactly, and
        // only rows flagged as ringtones qualify.
        val selection = "is_ringtone != 0  AND title = ? "
        val selectionArgs = arrayOf(ringtoneTitle)
        return contentResolver.query(uri, proj, selection, selectionArgs, null)
    }

    override fun onBackPressed() {
        // The flag is cleared first, so the relaunch happens once per language change.
        if(sharedPref?.LoadBoolean("LanguageChanged", false) == true){
            sharedPref?.SaveBoolean("LanguageChanged", false)
            // Reuses the intent that started this screen; the flags start it again as the root of
            // a fresh task.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            finishAffinity()
        }
        super.onBackPressed()
    }
}
