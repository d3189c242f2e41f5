/*
 * Verifies ViewUtil's touch listener: a press scales the view to 95 percent, a release brings it
 * back to full size, and the ordinary click listener still fires once. The view is the content of
 * a real activity so touch dispatch and animations run, and the main looper is advanced 300 ms
 * after each event so the scale animation can finish.
 */
package com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

@RunWith(RobolectricTestRunner.class)
public class ViewUtilTest {

    @Test
    public void pressShrinksByFivePercentReleaseRestoresAndClickFires() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        activity.setContentView(view);
        AtomicInteger clicks = new AtomicInteger();
        view.setOnClickListener(v -> clicks.incrementAndGet());
        ViewUtil.INSTANCE.SetOntouchListener(view);

        long now = SystemClock.uptimeMillis();
        // Down at (1, 1) with no meta state; both events share one down time, and the up comes 50
        // ms later.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0.95f, view.getScaleX(), 0.001f);
        assertEquals(0.95f, view.getScaleY(), 0.001f);

        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1f, view.getScaleX(), 0.001f);
        assertEquals(1f, view.getScaleY(), 0.001f);
        // Exactly one click shows the touch listener passes events on instead of consuming them.
        assertEquals(1, clicks.get());
    }
}
