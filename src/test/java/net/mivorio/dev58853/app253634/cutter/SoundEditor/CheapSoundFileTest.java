/*
 * Reads each sample file through CheapSoundFile.create and checks sample rate, samples per frame,
 * duration, the spread of frame gains and the zoom-level height tables. Each writer is checked by
 * cutting a frame range with WriteFile and reading the output back: frame count, rate and gains
 * must match that slice of the source. Further cases cover an unsupported type, a missing file,
 * and short junk files under every handled extension. The last test checks that SaveCache writes
 * one scaled height byte per frame into the app cache, in a file named by the source path's hash
 * code.
 */
package net.mivorio.dev58853.app253634.cutter.SoundEditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import net.mivorio.dev58853.app253634.Activity.App;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

/** Each reader on its file of stubs/data/music, each writer by reading its cut back. */
@RunWith(RobolectricTestRunner.class)
public class CheapSoundFileTest {
    /**
     * A relative path, resolved against the test's working directory.
     */
    private static final File MUSIC = new File("stubs/data/music");
    // file, duration in ms, sample rate, samples per frame
    private static final Object[][] FILES = {
            {"morning_bell.mp3", 34200, 8000, 576},
            {"short_chime.mp3", 12168, 8000, 576},
            {"spoken_alarm.wav", 32000, 8000, 1024},
            {"ocean_waves.aac", 33152, 8000, 1024},
            {"soft_melody.m4a", 35000, 8000, 1024},
            {"voice_note.AMR", 36000, 8000, 160},
    };

    /**
     * A fresh directory for each test, removed afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static CheapSoundFile read(String path) throws IOException {
        // Passes null as the second argument of create.
        return CheapSoundFile.create(path, null);
    }

    @Test
    public void readersFindTheFramesAndGainsThatFollowLoudness() throws IOException {
        for (Object[] f : FILES) {
            String name = (String) f[0];
            CheapSoundFile sf = read(new File(MUSIC, name).getPath());
            assertEquals(name, (int) f[2], sf.getSampleRate());
            assertEquals(name, (int) f[3], sf.getSamplesPerFrame());
            // Duration = frames × samples per frame × 1000 / rate, with 1000L first to keep it in
            // long. For example, 475 frames × 576 × 1000 / 8000 = 34200 ms.
            long ms = 1000L * sf.getNumFrames() * sf.getSamplesPerFrame() / sf.getSampleRate();
            assertTrue(name + " lasts " + ms, Math.abs(ms - (int) f[1]) < 300);
            // Tones, speech and silence: the gains take several values, the quiet frames the lowest.
            Set<Integer> distinct = new HashSet<>();
            // min starts high and max at 0, so the first gain sets both.
            int min = Integer.MAX_VALUE, max = 0;
            for (int g : sf.getFrameGains()) {
                distinct.add(g);
                min = Math.min(min, g);
                max = Math.max(max, g);
            }
            // The gains must take at least three values, and the loudest must exceed twice the
            // quietest.
            assertTrue(name + " gains " + distinct, distinct.size() >= 3 && max > 2 * min);

            sf.computeDoublesForAllZoomLevels();
            // Level 0 holds two values per frame and level 1 one per frame.
            assertEquals(2 * sf.getNumFrames(), sf.getLenByZoomLevel(0));
            assertEquals(sf.getNumFrames(), sf.getLenByZoomLevel(1));
            for (int level = 1; level < sf.getNumZoomLevels(); level++) {
                // Each zoom factor is half the one before it, compared with a 1e-9 tolerance for
                // doubles.
                assertEquals(sf.getZoomFactorByZoomLevel(level - 1) / 2, sf.getZoomFactorByZoomLevel(level), 1e-9);
            }
            // lo starts at 1 and hi at 0, so any height within [0, 1] moves both.
            double lo = 1, hi = 0;
            for (double h : sf.getValuesByZoomLevel(1)) {
                lo = Math.min(lo, h);
                hi = Math.max(hi, h);
            }
            // Level 1 heights lie in [0, 1], with quiet frames below 0.2 and a peak above 0.8.
            assertTrue(name, lo >= 0 && lo < 0.2 && hi > 0.8 && hi <= 1);
        }
    }

    @Test
    public void writersCutTheFramesOfTheSelection() throws IOException {
        for (Object[] f : FILES) {
            String name = (String) f[0];
            CheapSoundFile sf = read(new File(MUSIC, name).getPath());
            // The cut starts at a quarter of the frames and spans a third, so it ends near 7/12,
            // inside the file.
            int start = sf.getNumFrames() / 4, count = sf.getNumFrames() / 3;
            // Dots in the source name become dashes, so only the writer's extension picks the
            // reader, e.g. cut-soft_melody-m4a.aac.
            File out = new File(tmp.getRoot(), "cut-" + name.replace('.', '-') + "." + sf.getOutputExtension());
            sf.WriteFile(out, start, count);
            CheapSoundFile cut = read(out.getPath());
            assertEquals(name, count, cut.getNumFrames());
            assertEquals(name, sf.getSampleRate(), cut.getSampleRate());
            assertEquals(name, sf.getSamplesPerFrame(), cut.getSamplesPerFrame());
            int[] expected = new int[count];
            // Expected gains are the source gains from start to start + count.
            System.arraycopy(sf.getFrameGains(), start, expected, 0, count);
            assertArrayEquals(name, expected, cut.getFrameGains());
        }
        // An m4a cut is written as ADTS AAC, which the aac reader parses.
        assertEquals("aac", read(new File(MUSIC, "soft_melody.m4a").getPath()).getOutputExtension());
    }

    @Test
    public void otherTypesMissingAndBrokenFiles() throws IOException {
        // An unhandled type gives null, not an exception.
        assertNull(read(new File(MUSIC, "night_rain.ogg").getPath()));
        try {
            // A missing path must throw FileNotFoundException.
            read(new File(tmp.getRoot(), "gone.mp3").getPath());
            fail("missing file read");
        } catch (FileNotFoundException expected) {
        }
        File junk = tmp.newFile("junk.wav");
        Files.write(junk.toPath(), new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13});
        for (String ext : new String[]{"wav", "mp3", "aac", "m4a", "amr"}) {
            // Each copy ends in one handled extension, so that extension's reader gets the junk
            // and must throw IOException.
            File f = tmp.newFile("junk." + ext + "x." + ext);
            Files.write(f.toPath(), Files.readAllBytes(junk.toPath()));
            try {
                read(f.getPath());
                fail("junk " + ext + " read");
            } catch (IOException expected) {
            }
        }
    }

    @Test
    public void saveCacheWritesOneHeightBytePerFrameWhereTheListReadsIt() throws IOException {
        String path = new File(MUSIC, "spoken_alarm.wav").getPath();
        CheapSoundFile sf = read(path);
        sf.computeDoublesForAllZoomLevels();
        // The cache file is named after the hash code of the path given here, under
        // App.UILapplication.getCache().
        sf.SaveCache(path);
        byte[] cache = Files.readAllBytes(new File(App.UILapplication.getCache(), String.valueOf(path.hashCode())).toPath());
        // One byte per frame.
        assertEquals(sf.getNumFrames(), cache.length);
        double[] heights = sf.getValuesByZoomLevel(1);
        for (int i = 0; i < cache.length; i++) {
            // Each byte is round(height × 127), so heights in [0, 1] map to 0…127.
            assertEquals(Math.round(heights[i] * 127), cache[i]);
        }
    }
}
