/*
 * Drives the cutter home screen under Robolectric against MediaStore rows registered through
 * HostProviders, checking list order, playback, search, the row menu, the empty state,
 * permissions, play counts and waveform caching. Each test calls start, which grants permissions
 * and fills the music store before building the activity, so that order decides what the first
 * fetch sees. Helpers measure and lay out the RecyclerView on every call so view holders exist for
 * the adapter positions. Clicks are followed by looper idling so posted work, dialogs and toasts
 * settle before assertions, and waveform work is polled with real sleeps because it runs off the
 * main thread.
 */
package com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Activties;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.DataBase.DBHelper;
import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Entities.WaveFormCompletionEvent;
import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Models.MusicFile;
import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Services.GenerateWaveFormCache;
import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Utils.MediaStoreFetcher;
import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Views.audiowave.AudioWaveView;

import net.mivorio.dev58853.app253634.Activity.App;
import net.mivorio.dev58853.app253634.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.host.HostProviders;

/** The cutter home on the MediaStore host stand-in filled from stubs/data/music. */
@RunWith(RobolectricTestRunner.class)
public class Activity_MainTest {
    /**
     * Titles expected from the filled store, in the newest-first order the list shows them.
     */
    private static final List<String> ALL = Arrays.asList(
            "Morning Bell", "Spoken Alarm", "Ocean Waves", "Soft Melody", "Voice Note");
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity_Main activity;

    @Before
    public void setUp() {
        HostProviders.register();
        // Every data source reports 34200 ms with no preparation delay, which the duration text
        // renders as 0:34 (whole seconds, truncated) and which the playback test's times are
        // derived from.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(34200, 0));
    }

    /**
     * Permissions and music must be in place before the activity is built, because setup runs the
     * creation path that checks permissions and fetches the store; the 1000 ms idle lets posted
     * loading and list updates finish.
     */
    private void start(boolean granted, boolean music) {
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS,
                    Manifest.permission.WRITE_CONTACTS);
        }
        if (music) HostProviders.fill(app);
        activity = Robolectric.buildActivity(Activity_Main.class).setup().get();
        idle(1000);
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Polls up to 300 rounds of 100 ms real sleep plus 10 ms of looper time, about 30 s in all,
     * since background waveform jobs advance on real threads while their results are delivered
     * through the main looper; the final assert fails the test if the condition never came true.
     */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Fixed 1080 by 1920 measure and layout is what makes the RecyclerView bind view holders, as
     * nothing else drives layout here; it is redone on every call so rows added or removed by an
     * adapter change are bound before being read.
     */
    private RecyclerView list() {
        RecyclerView rv = activity.findViewById(R.id.recycler_view);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /**
     * Throws NullPointerException if no holder is bound at that position after layout.
     */
    private View row(int position) {
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        RecyclerView rv = list();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) row(i).findViewById(R.id.item_title)).getText().toString());
        }
        return titles;
    }

    /**
     * Clicks the row's overflow button, then calls the latest popup's item listener directly with
     * the wanted item instead of clicking a popup view; the 10 ms idle runs whatever the handler
     * posts.
     */
    private void menu(int position, int item) {
        row(position).findViewById(R.id.item_popup_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        idle(10);
    }

    /**
     * Sets the WRITE_SETTINGS app op for this uid and package to allowed or errored, which decides
     * whether the default-ringtone action may write system settings.
     */
    private void setCanWrite(boolean allowed) {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    @Test
    public void listsLongSupportedMusicNewestFirstThenDrawsWaveforms() throws Exception {
        start(true, true);
        assertEquals(ALL, titles());
        assertEquals("0:34", ((TextView) row(0).findViewById(R.id.item_duration)).getText().toString());
        // The 10 s idle gives the activity time to start GenerateWaveFormCache, expected as the
        // first service it started.
        idle(10000);
        assertEquals(GenerateWaveFormCache.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // the rows' jobs compute each cache; the completion event redraws the visible row
        for (int i = 0; i < ALL.size(); i++) {
            AudioWaveView wave = row(i).findViewById(R.id.item_wave);
            waitFor(() -> wave.getScaledData().length > 0);
        }
    }

    @Test
    public void playPausesResumesAndSwitchesRows() {
        start(true, true);
        View first = row(0);
        AudioWaveView wave = first.findViewById(R.id.item_wave);
        TextView time = first.findViewById(R.id.item_duration);
        ImageView play = first.findViewById(R.id.item_play_button);
        // The first click starts playback and swaps the icon to pause.
        play.performClick();
        assertEquals(R.drawable.ic_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        idle(3000);
        float progress = wave.getProgress();
        // After 3 s of looper time on a 34.2 s track, progress is about 3 / 34.2 ≈ 8.8 percent,
        // inside the 5 to 15 window, and the remaining 31.2 s shows as 0:31.
        assertTrue(progress > 5 && progress < 15);
        assertEquals("0:31", time.getText().toString());
        play.performClick(); // pause
        assertEquals(R.drawable.thumb_ic_play, shadowOf(play.getDrawable()).getCreatedFromResId());
        idle(3000);
        // While paused, 3 more seconds must leave the progress unchanged.
        assertEquals(progress, wave.getProgress(), 0.01);
        play.performClick(); // resume from the same spot
        idle(1000);
        // Resuming at about 3.0 s and playing 1 s leaves 30.2 s, shown as 0:30; a restart from
        // zero would read 0:33.
        assertEquals("0:30", time.getText().toString());
        ((ImageView) row(1).findViewById(R.id.item_play_button)).performClick();
        // Starting another row resets the first row's wave progress to zero and puts its icon back
        // to play.
        assertEquals(0f, wave.getProgress(), 0.01);
        assertEquals(R.drawable.thumb_ic_play, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void toolbarSearchNarrowsByTitleAndClearingRestores() {
        start(true, true);
        Toolbar toolbar = activity.findViewById(R.id.toolbar_cutter);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.cutter_search).getActionView();
        // setQuery with submit false still reaches the query-text listener, so the list narrows
        // without a submit; "ocean" matches "Ocean Waves" regardless of case.
        search.setQuery("ocean", false);
        idle(10);
        assertEquals(Arrays.asList("Ocean Waves"), titles());
        // the rebuilt lists still open the editor
        menu(0, R.id.popup_song_edit);
        assertEquals("Ocean Waves", shadowOf(activity).getNextStartedActivity().getStringExtra(Activity_Editor.KEY_SOUND_COLUMN_title));
        // An empty query restores all five rows in the original order, and tapping row 1's wave
        // opens the editor for the second title, so positions map to the restored list.
        search.setQuery("", false);
        idle(10);
        assertEquals(ALL, titles());
        row(1).findViewById(R.id.item_wave).performClick();
        assertEquals("Spoken Alarm", shadowOf(activity).getNextStartedActivity().getStringExtra(Activity_Editor.KEY_SOUND_COLUMN_title));
    }

    @Test
    public void rowMenuEditsDeletesAssignsAndSetsDefaultRingtone() {
        start(true, true);
        // FilterMusicByDate with an empty filter returns rows newest first, so its first path is
        // the file shown at row 0.
        String path = DBHelper.getInstance(app).FilterMusicByDate(new ArrayList<>()).get(0).getMusicPath();
        menu(0, R.id.popup_song_edit);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_Editor.class.getName(), edit.getComponent().getClassName());
        assertEquals(path, edit.getStringExtra(Activity_Editor.KEY_SOUND_COLUMN_path));
        assertEquals("Morning Bell", edit.getStringExtra(Activity_Editor.KEY_SOUND_COLUMN_title));
        // Tapping the waveform opens the editor with the same path as the Edit menu item.
        row(0).findViewById(R.id.item_wave).performClick();
        assertEquals(path, shadowOf(activity).getNextStartedActivity().getStringExtra(Activity_Editor.KEY_SOUND_COLUMN_path));

        menu(0, R.id.popup_song_assign_to_contact);
        Intent contacts = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_ContactsChoice.class.getName(), contacts.getComponent().getClassName());
        assertEquals(path, contacts.getStringExtra(Activity_ContactsChoice.Companion.getFILE_NAME()));

        setCanWrite(false);
        // With writing denied, the action opens the manage-write-settings screen and leaves the
        // default ringtone unset.
        menu(0, R.id.popup_song_set_default_ringtone);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
        setCanWrite(true);
        menu(0, R.id.popup_song_set_default_ringtone);
        // Once allowed, a success toast appears and the system default points to a MediaStore row
        // whose _data column equals the file path.
        assertEquals(app.getString(R.string.default_ringtone_success_message), ShadowToast.getTextOfLatestToast());
        try (Cursor c = app.getContentResolver().query(RingtoneManager.getActualDefaultRingtoneUri(app,
                RingtoneManager.TYPE_RINGTONE), new String[]{"_data"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(path, c.getString(0));
        }
        // Setting the ringtone also records a RINGTONE history entry for that path as the first
        // history record.
        List<MusicFile> history = DBHelper.getInstance(app).getHistoryRecords();
        assertEquals(path, history.get(0).getMusicPath());
        assertEquals("RINGTONE", history.get(0).getType());

        // Delete asks for confirmation naming the title; confirming removes the file from disk and
        // its row, leaving the other four in order.
        menu(0, R.id.popup_song_delete);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Remove Morning Bell?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        assertFalse(new File(path).exists());
        assertEquals(ALL.subList(1, ALL.size()), titles());
    }

    @Test
    public void noMusicShowsTheEmptyState() {
        start(true, false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.history_empty_state_Container).getVisibility());
        assertNotNull(((ImageView) activity.findViewById(R.id.history_empty_state)).getDrawable());
        assertEquals(app.getString(R.string.nothing_here_only_cool_ghosts),
                ((TextView) activity.findViewById(R.id.no_data_text1)).getText().toString());
        // a waveform finished while no row shows
        activity.getFragment().onMessageEvent(new WaveFormCompletionEvent("/music/gone.mp3"));
    }

    @Test
    public void withoutStoragePermissionItAsksAndFetchesNothing() {
        // Without the storage grant the activity requests READ_EXTERNAL_STORAGE first, creates no
        // fragment and stores nothing, even though the store holds music.
        start(false, true);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(activity.getFragment());
        assertTrue(DBHelper.getInstance(app).FilterMusicByDate(new ArrayList<>()).isEmpty());
    }

    @Test
    public void playerMetaChangedRaisesThePlayCountOfThatSong() {
        start(true, true);
        // The broadcast names the track by title; only the matching stored row's play count goes
        // from 0 to 1, every other stays 0, and the title is used as the assertion message.
        app.sendBroadcast(new Intent("com.android.music.metachanged").putExtra("track", "Soft Melody"));
        idle(10);
        for (MusicFile f : DBHelper.getInstance(app).FilterMusicByDate(new ArrayList<>())) {
            assertEquals(f.getMusicTitle(), f.getMusicTitle().equals("Soft Melody") ? 1 : 0, f.getPlayCount());
        }
    }

    @Test
    public void serviceCachesTheWaveformOfEachStoredFile() throws Exception {
        // Runs the waveform service without the activity; the fetcher is built only to copy the
        // store into the database, with no completion callback.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        HostProviders.fill(app);
        new MediaStoreFetcher(app, null);
        // startCommand(0, 1) passes no flags and start id 1, after which the service writes one
        // cache file per stored path.
        Robolectric.buildService(GenerateWaveFormCache.class).create().startCommand(0, 1);
        for (MusicFile f : DBHelper.getInstance(app).FilterMusicByDate(new ArrayList<>())) {
            // The cache file is named by the decimal String.hashCode of the path inside the
            // application cache directory; a nonempty file means that waveform was computed.
            File cache = new File(App.UILapplication.getCache(), String.valueOf(f.getMusicPath().hashCode()));
            waitFor(() -> cache.length() > 0);
        }
    }
}
