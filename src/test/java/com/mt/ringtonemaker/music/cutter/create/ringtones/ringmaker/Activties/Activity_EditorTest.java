/*
 * Robolectric tests of Activity_Editor. Each copies the mp3 fixture into external Music, opens the
 * editor on it and waits for the waveform or an error dialog. They cover the initial 0 to 15 s
 * selection and zooming, marker drags with the end clamped to the start, and playing the
 * selection. They also cover saving as ringtone, as a plain file and for a contact, plus the leave
 * buttons and unreadable input. Main-looper time is advanced by hand with idleFor, so playback
 * timings are checked in looper time.
 */
package com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Activties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.DataBase.DBHelper;
import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Views.PlayPauseView;

import net.mivorio.dev58853.app253625.R;
import net.mivorio.dev58853.app253634.cutter.SoundEditor.CheapSoundFile;
import net.mivorio.dev58853.app253634.cutter.SoundEditor.WaveformView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import stubs.host.HostProviders;

/** The editor opened by explicit intent on an mp3 of stubs/data/music (34.2 s, 576 samples a frame at 8 kHz). */
@RunWith(RobolectricTestRunner.class)
public class Activity_EditorTest {
    private Context ctx;
    private File song;

    @Before
    public void setUp() throws Exception {
        HostProviders.register();
        ctx = RuntimeEnvironment.getApplication();
        File dir = new File(Environment.getExternalStorageDirectory(), "Music");
        dir.mkdirs();
        song = new File(dir, "morning_bell.mp3");
        // REPLACE_EXISTING lets the copy succeed when the target already exists.
        Files.copy(new File("stubs/data/music/morning_bell.mp3").toPath(), song.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Every source the shadow player opens reports 34200 ms and no preparation delay, matching
        // the fixture's length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(34200, 0));
    }

    private Activity_Editor open(String path) throws InterruptedException {
        Intent intent = new Intent(ctx, Activity_Editor.class)
                .putExtra(Activity_Editor.KEY_SOUND_COLUMN_path, path)
                .putExtra(Activity_Editor.KEY_SOUND_COLUMN_title, "Morning Bell");
        Activity_Editor activity = Robolectric.buildActivity(Activity_Editor.class, intent).setup().get();
        WaveformView waveform = activity.findViewById(R.id.waveform);
        // Polls at most 250 times. Each round sleeps 20 ms of real time and advances the main
        // looper by 20 ms so posted results run. The loop stops early once the waveform is ready
        // or any dialog has appeared, and callers check which.
        for (int i = 0; i < 250 && !waveform.isInitialized() && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return activity;
    }

    /** "m:ss.hh" in seconds. */
    private static double seconds(Activity_Editor a, int id) {
        String[] t = ((TextView) a.findViewById(id)).getText().toString().split(":");
        // For "1:05.30" this gives 60 + 5.30 = 65.3; a text with no colon fails at t[1].
        return Integer.parseInt(t[0]) * 60 + Double.parseDouble(t[1]);
    }

    private static void drag(View marker, float from, float to) {
        // The tests read the effect as the difference between from and to: 100 to 120 counts as a
        // 20 pixel move.
        marker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 5, 0));
        marker.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, to, 5, 0));
        marker.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, to, 5, 0));
    }

    @Test
    public void showsTitleWaveformAndZoomsUpToTheEnds() throws Exception {
        Activity_Editor a = open(song.getPath());
        assertEquals("Morning Bell", ((TextView) a.findViewById(R.id.Editor_song_title)).getText().toString());
        WaveformView waveform = a.findViewById(R.id.waveform);
        assertTrue(waveform.isInitialized());
        assertEquals(0, seconds(a, R.id.starttext), 0.01);
        assertEquals(15, seconds(a, R.id.endtext), 0.2);

        View zoomIn = a.findViewById(R.id.zoom_in), zoomOut = a.findViewById(R.id.zoom_out);
        // The whole file fits at first.
        int width = waveform.maxPos();
        // setSoundFile picks the most detailed level that fits, so the whole file fits the width
        // but twice its length would not.
        assertTrue(width <= waveform.getWidth() && 2 * width > waveform.getWidth());
        while (zoomIn.isEnabled()) zoomIn.performClick();
        assertEquals(0, waveform.getZoomLevel());
        assertTrue(waveform.maxPos() > width);
        // 34.2 s at 8000 / 576 ≈ 13.89 frames a second is 475 frames; the finest level holds two
        // values a frame, 950 pixels.
        assertEquals(2 * 475, waveform.maxPos());
        assertTrue(zoomOut.isEnabled());
        assertEquals(15, seconds(a, R.id.endtext), 0.2);
        while (zoomOut.isEnabled()) zoomOut.performClick();
        // Five levels in all, numbered 0 to 4.
        assertEquals(4, waveform.getZoomLevel());
        assertTrue(zoomIn.isEnabled());
        // A pixel covers more time at the coarsest level, so rounding the end marker to it needs
        // the wider tolerance.
        assertEquals(15, seconds(a, R.id.endtext), 0.3);
    }

    @Test
    public void draggingMarkersMovesTheTimesAndEndNeverPrecedesStart() throws Exception {
        Activity_Editor a = open(song.getPath());
        WaveformView waveform = a.findViewById(R.id.waveform);
        View start = a.findViewById(R.id.startmarker), end = a.findViewById(R.id.endmarker);

        drag(start, 100, 120);
        double moved = waveform.pixelsToSeconds(20);
        assertEquals(moved, seconds(a, R.id.starttext), 0.01);
        // The label and the view's start agree, so the drag moved the selection itself, not just
        // the text.
        assertEquals(moved, waveform.pixelsToSeconds(waveform.getStart()), 0.01);

        // Dragging past the start clamps the end to it rather than swapping the markers.
        drag(end, 300, 0); // far left of the start
        assertEquals(seconds(a, R.id.starttext), seconds(a, R.id.endtext), 0.001);
        assertEquals(waveform.getStart(), waveform.getEnd());

        drag(end, 0, 30);
        // The end was clamped to the start, so moving it 30 pixels puts it at the start time plus
        // 30 pixels' worth.
        assertEquals(moved + waveform.pixelsToSeconds(30), seconds(a, R.id.endtext), 0.01);
        drag(start, 0, 200); // the start pushes the end along
        assertEquals(seconds(a, R.id.starttext), seconds(a, R.id.endtext), 0.001);
    }

    @Test
    public void playPlaysTheSelectionAndStopsAtTheEndMarker() throws Exception {
        Activity_Editor a = open(song.getPath());
        PlayPauseView play = a.findViewById(R.id.Play_Pause_View);
        play.performClick();
        assertTrue(play.isPlaying());
        assertEquals("Pause", play.getContentDescription());

        // After 1 s and then 2 s more of looper time, the mark buttons set start and end from the
        // playback position, giving about 1 s and 3 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        a.findViewById(R.id.mark_start).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        a.findViewById(R.id.mark_end).performClick();
        assertEquals(1, seconds(a, R.id.starttext), 0.2);
        assertEquals(3, seconds(a, R.id.endtext), 0.2);
        // Marking the end also stops playback.
        assertFalse(play.isPlaying());

        play.performClick();
        assertTrue(play.isPlaying());
        // Replaying covers the 2 s selection: still playing at 1.5 s, stopped by 2.5 s, with the
        // playback line cleared to -1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(play.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(play.isPlaying());
        assertEquals("Play", play.getContentDescription());
        assertEquals(-1, ((WaveformView) a.findViewById(R.id.waveform)).getPlayback());
    }

    @Test
    public void saveAsRingtoneStoresTheCutAndMakesItTheDefault() throws Exception {
        Activity_Editor a = open(song.getPath());
        a.findViewById(R.id.Editor_Ringtone).performClick();
        assertEquals("Saved and set as the ringtone", ShadowToast.getTextOfLatestToast());

        Cursor c = ctx.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA}, MediaStore.Audio.Media.IS_RINGTONE + "=1", null, null);
        assertTrue(c.moveToFirst());
        Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, c.getLong(0));
        String path = c.getString(1);
        c.close();
        assertTrue(path.startsWith(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES).getPath()));
        assertEquals(uri, RingtoneManager.getActualDefaultRingtoneUri(ctx, RingtoneManager.TYPE_RINGTONE));

        CheapSoundFile cut = CheapSoundFile.create(path, null);
        // Converts frames back to ms: 208 frames give 208 × 576 × 1000 / 8000 = 14976 ms, within
        // 150 of the 15 s selection.
        assertEquals(15000, cut.getNumFrames() * 576 * 1000L / 8000, 150);

        Cursor row = DBHelper.getInstance(ctx).getReadableDatabase().query(DBHelper.TABLE_MUSIC,
                new String[]{DBHelper.COLUMN_TYPE, DBHelper.COLUMN_ALERTED, DBHelper.COLUMN_SELECTED}, DBHelper.COLUMN_PATH + "=?", new String[]{path}, null, null, null);
        assertTrue(row.moveToFirst());
        // The editor also records the saved file in its own database as a ringtone with the
        // alerted and selected flags set.
        assertEquals("RINGTONE", row.getString(0));
        assertEquals(1, row.getInt(1));
        assertEquals(1, row.getInt(2));
        row.close();
    }

    @Test
    public void saveWritesTheFileOnlyAndContactOpensTheContactsScreen() throws Exception {
        Activity_Editor a = open(song.getPath());
        a.findViewById(R.id.Editor_Save).performClick();
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "Morning Bell.mp3");
        assertTrue(saved.exists());
        assertEquals("Saved to " + saved.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        Cursor c = ctx.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        // Plain save writes under Music, named after the title, and adds nothing to MediaStore.
        assertEquals(0, c.getCount());
        c.close();

        a.findViewById(R.id.Editor_Contacts).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_ContactsChoice.class.getName(), next.getComponent().getClassName());
        // The contacts path inserts the cut into MediaStore flagged as a ringtone and passes its
        // URI to the picker.
        Uri uri = next.getParcelableExtra(Activity_ContactsChoice.Companion.getRINGTONE_URI());
        assertNotNull(uri);
        c = ctx.getContentResolver().query(uri, new String[]{MediaStore.Audio.Media.IS_RINGTONE}, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals(1, c.getInt(0));
        c.close();
    }

    @Test
    public void backCancelAndDoneLeave() throws Exception {
        for (int id : new int[]{R.id.back_button, R.id.image_Cancel, R.id.Button_Done}) {
            // A fresh activity for each button, since each click finishes the one it was made on.
            Activity_Editor a = open(song.getPath());
            a.findViewById(id).performClick();
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void missingOrUnreadableFileShowsAnError() throws Exception {
        File junk = new File(song.getParentFile(), "junk.m4a");
        // The second path names an 8-byte file with no audio; both paths must produce the same
        // titled error.
        Files.write(junk.toPath(), new byte[]{0, 0, 0, 8, 'f', 'r', 'e', 'e'});
        for (String path : new String[]{new File(song.getParentFile(), "gone.mp3").getPath(), junk.getPath()}) {
            Activity_Editor a = open(path);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertNotNull(path, dialog);
            assertEquals("This file can't be opened: Morning Bell", shadowOf(dialog).getMessage().toString());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(a.isFinishing());
            // open stops waiting at any latest dialog, so without reset the next iteration would
            // return at once on the old one.
            ShadowAlertDialog.reset();
        }
    }
}
