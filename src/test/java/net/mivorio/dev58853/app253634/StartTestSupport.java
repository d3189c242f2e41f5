/*
 * Base for screen tests that run the app against a local backend. Before each test it starts the
 * server and points the static server and ads URLs at it. It also clears the static subscription
 * and dark-mode flags and resets the billing client, so no state leaks from an earlier test. After
 * each test it releases the shared player and stops the server. waitUntil pumps the main looper
 * and its clock while background threads work; row and text build on it to read views from list
 * rows.
 */
package net.mivorio.dev58853.app253634;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import net.mivorio.dev58853.app253634.SharedPref.Setting;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;

/** Base of the tests of the start, main and search screens: the app runs against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class StartTestSupport {
    protected BackendServer backend;

    @Before
    public void startBackend() {
        backend = BackendServer.start(0);
        Setting.SERVER_URL = backend.baseUrl();
        Setting.ADS_SERVER = backend.adsUrl();
        // These flags are static and would otherwise keep the value a previous test left.
        Setting.isSubActivated = false;
        Setting.Dark_Mode = false;
        BillingClient.resetForTest();
    }

    @After
    public void stopBackend() {
        // The player is static and stays null when no test played anything.
        if (Setting.exoPlayer != null) {
            Setting.exoPlayer.release();
        }
        backend.stop();
    }

    /** Runs the main looper (and its clock) while background threads work, until cond holds. */
    public static void waitUntil(String what, BooleanSupplier cond) {
        // At most 400 rounds. Each advances the looper clock by 25 ms, so delayed posts fire, and
        // sleeps 10 ms of real time so other threads can run. That is about 10 s of looper time.
        for (int i = 0; i < 400 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The condition is checked once more here, so a timeout fails with the name of what was
        // awaited.
        assertTrue("timed out waiting for " + what, cond.getAsBoolean());
    }

    /** The view with this id in a list's row, once the row is laid out. */
    public static View row(RecyclerView list, int position, int id) {
        // Scrolling only requests a layout; the holder exists once the looper has run the layout
        // pass.
        list.scrollToPosition(position);
        waitUntil("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    public static String text(RecyclerView list, int position, int id) {
        // The view with this id must be a TextView, or the cast fails.
        return ((TextView) row(list, position, id)).getText().toString();
    }
}
