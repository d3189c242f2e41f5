package net.mivorio.dev58853.app253634;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import net.mivorio.dev58853.app253634.SharedPref.Setting;

import stubs.backend.BackendServer;

/** Shared by the tests of the start, main and search screens: the backend stand-in and waiting. */
public final class StartTestSupport {
    private StartTestSupport() {
    }

    /** Starts the backend stand-in, points the app at it and clears what a previous test left. */
    public static BackendServer startBackend() {
        BackendServer backend = BackendServer.start(0);
        Setting.SERVER_URL = backend.baseUrl();
        Setting.ADS_SERVER = backend.adsUrl();
        Setting.isSubActivated = false;
        Setting.Dark_Mode = false;
        BillingClient.resetForTest();
        return backend;
    }

    /** Runs the main looper (and its clock) while background threads work, until cond holds. */
    public static void waitUntil(String what, BooleanSupplier cond) {
        for (int i = 0; i < 400 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out waiting for " + what, cond.getAsBoolean());
    }
}
