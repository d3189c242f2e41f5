/*
 * Checks the rules MediaStoreFetcher and DBHelper apply when copying MediaStore audio into the app
 * database and searching it. Rows are inserted straight into the registered MediaStore provider,
 * the fetcher is run twice to show a repeat load neither duplicates rows nor calls a missing
 * callback, and the database is then read newest first. The search test fills the database
 * directly through checkandinsert, including a second row on a path already stored.
 */
package com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Utils;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.ContentValues;
import android.provider.MediaStore;

import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.DataBase.DBHelper;
import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Models.MusicFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.host.HostProviders;

/** The rules the cutter list rests on: 30 s, formats, one row per path, title search. */
@RunWith(RobolectricTestRunner.class)
public class MediaStoreFetcherTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Records each completion callback so the test can count them.
     */
    private final List<String> loaded = new ArrayList<>();

    @Before
    public void setUp() {
        HostProviders.register();
    }

    /**
     * Every row is flagged IS_MUSIC; only path, title, duration and date vary between calls.
     */
    private void insert(String path, String title, long durationMs, long dateAdded) {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Audio.Media.DATA, path);
        v.put(MediaStore.Audio.Media.TITLE, title);
        v.put(MediaStore.Audio.Media.DURATION, durationMs);
        v.put(MediaStore.Audio.Media.DATE_ADDED, dateAdded);
        v.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
    }

    private List<String> titles(List<MusicFile> files) {
        List<String> titles = new ArrayList<>();
        for (MusicFile f : files) titles.add(f.getMusicTitle());
        return titles;
    }

    private List<String> stored() {
        return titles(DBHelper.getInstance(app).FilterMusicByDate(new ArrayList<>()));
    }

    @Test
    public void keepsSupportedFilesOfThirtySecondsOrMoreOncePerPath() {
        String[] names = {"a.mp3", "b.mp3", "c.wav", "d.aac", "e.m4a", "f.AMR", "g.ogg", "h.flac", "i.MP3"};
        String[] titles = {"At thirty", "Just short", "Wave", "Aac", "M4a", "Amr", "Ogg", "Flac", "Upper mp3"};
        for (int i = 0; i < names.length; i++) {
            // The first file lasts exactly 30000 ms, the second 29999 ms, the rest 60000 ms; dates
            // rise by 10 per file, so later entries are newer.
            insert("/m/" + names[i], titles[i], i == 0 ? 30000 : i == 1 ? 29999 : 60000, 10 * i + 10);
        }
        // The first fetch reports done once; the second, with no callback, adds no entry to loaded
        // and no duplicate rows.
        new MediaStoreFetcher(app, () -> loaded.add("done"));
        new MediaStoreFetcher(app, null);
        assertEquals(Arrays.asList("done"), loaded);
        // Kept, newest first: the .AMR, m4a, aac and wav files and the 30000 ms mp3; the 29999 ms
        // file, ogg, flac and the .MP3 file are left out.
        assertEquals(Arrays.asList("Amr", "M4a", "Aac", "Wave", "At thirty"), stored());
    }

    @Test
    public void searchMatchesTitlesInAnyCaseNewestFirst() {
        DBHelper db = DBHelper.getInstance(app);
        db.checkandinsert("Night Bell", "/m/1.mp3", null, 1, 40000, 1, 0, null, null, null);
        db.checkandinsert("Rain", "/m/2.mp3", null, 2, 40000, 2, 0, null, null, null);
        db.checkandinsert("Bellow's Tune", "/m/3.mp3", null, 3, 40000, 3, 0, null, null, null);
        // Same path as the row before, so only one row stays for /m/3.mp3 with its first title, as
        // the size of 3 for an empty search confirms.
        db.checkandinsert("Duplicate", "/m/3.mp3", null, 4, 40000, 4, 0, null, null, null);
        // Matching ignores case and returns newest first by date added (3 before 1); the
        // apostrophe in "w's" is matched as text.
        assertEquals(Arrays.asList("Bellow's Tune", "Night Bell"), titles(db.SearchSongByTitle("BELL", new ArrayList<>())));
        assertEquals(Arrays.asList("Bellow's Tune"), titles(db.SearchSongByTitle("w's", new ArrayList<>())));
        assertEquals(3, db.SearchSongByTitle("", new ArrayList<>()).size());
    }
}
