/*
 * Checks Sampler's down-sampling of signed audio bytes into per-bucket magnitudes, the paste
 * helper, the abs helper, and the async variant. The async variant computes on SAMPLER_THREAD and
 * delivers its answer on the main looper. All tests share the Sampler.INSTANCE singleton and its
 * executor.
 */
package com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Views.audiowave;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SamplerTest {

    @Test
    public void downSampleAveragesAbsoluteValuesPerBucket() {
        byte[] data = new byte[100];
        // Bucket k covers i = 10k..10k+9 and holds -k at even indices and k at odd ones. A signed
        // average of each bucket is 0, so the expected 0..9 holds only if magnitudes are averaged.
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i % 2 == 0 ? -(i / 10) : i / 10);
        assertArrayEquals(new byte[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9}, Sampler.INSTANCE.downSample(data, 10));
        // 1005 bytes into 10 buckets: the read stops short of the end, and the last bucket still counts
        byte[] odd = new byte[1005];
        java.util.Arrays.fill(odd, (byte) -5);
        // Every byte has magnitude 5, so each bucket averages 5 whatever its width or leftover
        // tail.
        assertArrayEquals(new byte[] {5, 5, 5, 5, 5, 5, 5, 5, 5, 5}, Sampler.INSTANCE.downSample(odd, 10));
    }

    @Test
    public void targetAsLargeAsInputIsPastedAsAbsoluteValues() {
        byte[] data = {-3, 4, -128};
        // With a target at least as long as the input, the magnitudes fill the front and the rest
        // stays 0. -128 comes out as 127.
        assertArrayEquals(new byte[] {3, 4, 127, 0, 0}, Sampler.INSTANCE.downSample(data, 5));
        assertArrayEquals(new byte[] {3, 4, 127}, Sampler.INSTANCE.downSample(data, 3));
        byte[] target = {-7, -7, -7};
        // paste hands back the very array it was given. The source's value lands at the front, and
        // the untouched -7s also come out as magnitudes.
        assertSame(target, SamplerKt.paste(target, new byte[] {1}));
        assertArrayEquals(new byte[] {1, 7, 7}, target);
        // An empty target gives an empty result instead of failing on the longer source.
        assertEquals(0, SamplerKt.paste(new byte[0], data).length);
    }

    @Test
    public void absMapsMinValueTo127() {
        // -128 has no positive byte, so it maps to 127, the same as -127.
        assertEquals(127, SamplerKt.getAbs((byte) -128));
        assertEquals(127, SamplerKt.getAbs((byte) -127));
        assertEquals(5, SamplerKt.getAbs((byte) -5));
        assertEquals(0, SamplerKt.getAbs((byte) 0));
        assertEquals(9, SamplerKt.getAbs((byte) 9));
    }

    @Test
    public void downSampleAsyncAnswersOnTheMainThread() throws Exception {
        AtomicReference<byte[]> answer = new AtomicReference<>();
        AtomicReference<Thread> thread = new AtomicReference<>();
        Sampler.INSTANCE.downSampleAsync(new byte[] {-1, -2, -3, -4}, 2, bytes -> {
            answer.set(bytes);
            thread.set(Thread.currentThread());
            return kotlin.Unit.INSTANCE;
        });
        // Gives the sampler executor up to five seconds to reach an empty task queued after the
        // down-sample job.
        SamplerKt.getSAMPLER_THREAD().submit(() -> { }).get(5, TimeUnit.SECONDS);
        // The callback is posted to the main looper, which only runs when idled here, so nothing
        // is set before this line.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper().getThread(), thread.get());
        assertEquals(2, answer.get().length);
    }
}
