/*
 * Exercises the cutter settings screen under Robolectric after setUp has filled the music store
 * and made one row the system default ringtone. Tests check preference summaries, values stored
 * through SharedPref, language switching with recreation and task restart, cache clearing, the
 * library scan broadcast and choosing a new ringtone. Preferences are changed through their own
 * setters or through shared preferences, and the main looper is idled so listeners and posted
 * recreation run before assertions. The default locale is put back after each test because the
 * language test changes it for the whole process.
 */
package com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Activties;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.provider.MediaStore;

import androidx.appcompat.widget.Toolbar;

import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Utils.SharedPref;

import net.mivorio.dev58853.app253634.R;
import net.mivorio.dev58853.app253634.cutter.Utils.LocaleHelper;
import net.mivorio.dev58853.app253634.cutter.Views.CustomEditTextPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Locale;

import stubs.host.HostProviders;

/** The cutter settings screen, with the MediaStore host stand-in holding the system ringtone. */
@RunWith(RobolectricTestRunner.class)
public class Activity_SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured per test instance, as JUnit builds a new one for each test, so tearDown can undo
     * the language change.
     */
    private final Locale locale = Locale.getDefault();
    private ActivityController<Activity_Settings> controller;
    private Activity_Settings activity;

    @Before
    public void setUp() {
        HostProviders.register();
        HostProviders.fill(app);
        // Ringtone opens a player on the URI: the shadow player needs to know the media
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        // Set before any activity is built so the ringtone summary shows that title when the
        // screen opens.
        RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE, ringtoneRow("Spoken Alarm"));
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    /** The MediaStore row of the title, flagged as a ringtone. */
    private Uri ringtoneRow(String title) {
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        ContentValues v = new ContentValues();
        v.put(MediaStore.Audio.Media.IS_RINGTONE, 1);
        app.getContentResolver().update(uri, v, "title = ?", new String[]{title});
        try (Cursor c = app.getContentResolver().query(uri, new String[]{"_id"}, "title = ?", new String[]{title}, null)) {
            c.moveToFirst();
            return Uri.withAppendedPath(uri, c.getString(0));
        }
    }

    /**
     * setup runs create through resume; the controller is kept because a recreate replaces the
     * instance it returns.
     */
    private void open() {
        controller = Robolectric.buildActivity(Activity_Settings.class).setup();
        activity = controller.get();
    }

    private void idle() {
        // Runs only tasks that are already due, without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String summary(String key) {
        return activity.findPreference(key).getSummary().toString();
    }

    private ListPreference list(String key) {
        return (ListPreference) activity.findPreference(key);
    }

    @Test
    public void opensWithTitleUserNameAndCurrentRingtone() {
        open();
        assertEquals(app.getString(R.string.main_menu_settings), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        // With nothing saved the name summary falls back to the default display name; reopening
        // after SaveString shows the saved name, so the summary is read from SharedPref when the
        // screen is created.
        assertEquals(app.getString(R.string.default_display_name), summary("PREF_USERNAME"));
        assertEquals("Spoken Alarm", summary("defaultRingtone"));
        new SharedPref(app).SaveString("PREF_USERNAME", "Dana");
        open();
        assertEquals("Dana", summary("PREF_USERNAME"));
    }

    @Test
    public void editedNameSwitchesAndListsAreStored() {
        open();
        ((CustomEditTextPreference) activity.findPreference("PREF_USERNAME")).setText("Robin");
        ((SwitchPreference) activity.findPreference("PREF_RINGTONE")).setChecked(true);
        ((SwitchPreference) activity.findPreference("PREF_PRIVACY")).setChecked(true);
        // Setting values through the preferences writes them to SharedPref under the same keys,
        // and the name summary follows the new text.
        list("PREF_NOTIFICATION_SCHEDULE").setValue("Weekly");
        list("PREF_TIME_SCHEDULE").setValue("Evening");
        SharedPref stored = new SharedPref(app);
        assertEquals("Robin", stored.LoadString("PREF_USERNAME", null));
        assertEquals("Robin", summary("PREF_USERNAME"));
        assertTrue(stored.LoadBoolean("PREF_RINGTONE", false));
        assertTrue(stored.LoadBoolean("PREF_PRIVACY", false));
        assertEquals("Weekly", stored.LoadString("PREF_NOTIFICATION_SCHEDULE", null));
        assertEquals("Evening", stored.LoadString("PREF_TIME_SCHEDULE", null));
    }

    @Test
    public void arabicSetsTheLocaleRecreatesAndBackRestartsTheTask() {
        open();
        String before = LocaleHelper.getLanguage(app);
        // An unrecognised language value changes neither the stored language nor the
        // LanguageChanged flag.
        list("PREF_LANGUAGE_Settings").setValue("Klingon");
        idle();
        assertEquals(before, LocaleHelper.getLanguage(app));
        assertFalse(new SharedPref(app).LoadBoolean("LanguageChanged", false));

        // The instance is read again in case the ignored value recreated the activity.
        activity = controller.get();
        // Arabic stores "ar", applies it to the resources and recreates the screen, so the
        // controller now returns a new instance.
        list("PREF_LANGUAGE_Settings").setValue("Arabic");
        idle();
        assertEquals("ar", LocaleHelper.getLanguage(app));
        assertEquals("ar", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        Activity_Settings recreated = controller.get();
        assertNotSame(activity, recreated);
        // Back on the recreated screen restarts Activity_Settings with CLEAR_TASK and finishes the
        // current one, so the whole task reloads in the new language.
        recreated.onBackPressed();
        Intent restart = shadowOf(recreated).getNextStartedActivity();
        assertEquals(Activity_Settings.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(recreated.isFinishing());
        // the restarted screen leaves on back like any other
        open();
        activity.onBackPressed();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clearCacheDeletesTheFolderAndScanSendsTheBroadcast() throws Exception {
        // The cache folder is Downloads/<app name>/Cache/Music on external storage; a file goes
        // inside so clearing must delete a folder that is not empty.
        File music = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                app.getString(R.string.app_name) + "/Cache/Music");
        music.mkdirs();
        assertTrue(new File(music, "cut.mp3").createNewFile());
        open();
        // The click listeners are called directly with a null preference, so they must not read
        // their argument.
        activity.findPreference("PREF_CLEAR_CACHE").getOnPreferenceClickListener().onPreferenceClick(null);
        idle();
        assertFalse(music.exists());
        assertEquals(app.getString(R.string.settings_Cache_clear_toast), ShadowToast.getTextOfLatestToast());

        activity.findPreference("PREF_LIBRARY_SCAN").getOnPreferenceClickListener().onPreferenceClick(null);
        idle();
        // The scan is the most recent broadcast: a media-scanner request for the public Music
        // directory, followed by the refreshing toast.
        java.util.List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent scan = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)), scan.getData());
        assertEquals(app.getString(R.string.settings_Refreshing_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void choosingARingtoneMakesItTheSystemRingtone() {
        open();
        // Writing the row URI under defaultRingtone is all it takes; the screen reacts to the
        // preference change by making that row the system ringtone.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("defaultRingtone", ringtoneRow("Soft Melody").toString()).commit();
        idle();
        // The system ringtone URI must resolve to the Soft Melody row, still flagged is_ringtone,
        // and the summary shows its title.
        Uri current = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
        try (Cursor c = app.getContentResolver().query(current, new String[]{"title", "is_ringtone"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Soft Melody", c.getString(0));
            assertEquals(1, c.getInt(1));
        }
        assertEquals("Soft Melody", summary("defaultRingtone"));
    }
}
