/*
 * Runs SplashActivity and checks where it goes next. It opens MainActivity after fetching the ads
 * configuration, opens intActivity when there is no network, and still opens MainActivity when the
 * configuration is unreadable, refused or unreachable. runSplash polls until the splash starts
 * another activity, asserts the splash is finishing, and returns that intent; next() reduces it to
 * a class name. splashLog() gathers the splash's log messages for checks on the ad path. The tests
 * read the configuration both raw from the Admob_Ids preference and through Ad_Utils.getAdIds().
 */
package net.mivorio.dev58853.app253634.Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.billingclient.api.BillingClient;
import com.pixplicity.easyprefs.library.Prefs;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.stream.Collectors;

import net.mivorio.dev58853.app253634.R;
import net.mivorio.dev58853.app253634.SharedPref.Setting;
import net.mivorio.dev58853.app253634.StartTestSupport;
import net.mivorio.dev58853.app253634.ads.Ad_Utils;
import net.mivorio.dev58853.app253634.ads.Ads_ModelClass;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class SplashActivityTest extends StartTestSupport {

    /** Runs a splash until it starts the next screen, and answers that screen's intent. */
    private static Intent runSplash(Intent intent) {
        Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // Peeking leaves the intent queued, so the get below still returns it.
        waitUntil("the splash to move on", () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    private static String next(Intent intent) {
        return runSplash(intent).getComponent().getClassName();
    }

    private static List<String> splashLog() {
        return ShadowLog.getLogsForTag("SplashActivity").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void splashFetchesAdIdsAndOpensMain() {
        assertEquals(MainActivity.class.getName(), next(null));

        // The fetched configuration is stored raw under Admob_Ids.
        assertTrue(Prefs.getString("Admob_Ids", "").contains("stand-in-admob-splash-interstitial"));
        Ads_ModelClass ids = Ad_Utils.getAdIds();
        assertTrue(ids.isAdmob_status() && ids.isSplash_ads() && ids.isFb_status());
        assertEquals("stand-in-admob-banner", ids.getBanner_id());
        assertEquals("stand-in-fb-interstitial", ids.getFbinterstitial_id());
        // The splash interstitial was asked for and did not fill.
        assertTrue(splashLog().stream().anyMatch(m -> m.startsWith("Ad load failed")));
        assertFalse(Setting.isSubActivated);
    }

    @Test
    public void withoutNetworkIntActivityRunsTheSplashAgain() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be restored before the retry.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);

        Intent offline = runSplash(null);
        assertEquals(intActivity.class.getName(), offline.getComponent().getClassName());
        // Offline, no fetch happened, so the preference falls back to the given null.
        assertNull(Prefs.getString("Admob_Ids", null));

        shadowOf(cm).setActiveNetworkInfo(network);
        // intActivity is built with the exact intent the splash sent. Its button starts the splash
        // again and finishes itself.
        intActivity screen = Robolectric.buildActivity(intActivity.class, offline).setup().get();
        screen.findViewById(R.id.btn).performClick();
        Intent again = shadowOf(screen).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertEquals(MainActivity.class.getName(), next(again));
    }

    @Test
    public void subscriberSkipsTheSplashAd() {
        // The purchase is recorded before the splash runs. The splash then sets the flag and never
        // loads its ad, so no "Ad load failed" is logged.
        BillingClient.recordPurchaseForTest(Setting.remove_ads_one_month_id);

        assertEquals(MainActivity.class.getName(), next(null));
        assertTrue(Setting.isSubActivated);
        assertTrue(splashLog().contains("No need to show splash ads"));
        assertFalse(splashLog().stream().anyMatch(m -> m.startsWith("Ad load failed")));
    }

    @Test
    public void unreadableAdsConfigMeansNoAdsAndStillOpensMain() throws Exception {
        // "denied" comes with a refusal (403), which Volley hands to the retry policy
        for (String body : new String[] {"<html>maintenance</html>", "{\"Ads\":[]}", "denied"}) {
            // Port 0 picks any free port, and each body gets its own server.
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                // body.length() counts chars, which equals the byte count for these ASCII bodies.
                exchange.sendResponseHeaders(body.equals("denied") ? 403 : 200, body.length());
                exchange.getResponseBody().write(body.getBytes());
                exchange.close();
            });
            server.start();
            // An unparseable earlier value is seeded so that leftover configuration cannot turn
            // ads on.
            Prefs.putString("Admob_Ids", "not json");
            Setting.ADS_SERVER = "http://127.0.0.1:" + server.getAddress().getPort() + "/ads";
            try {
                // The body is the assertion message, so a failure names the response that caused
                // it.
                assertEquals(body, MainActivity.class.getName(), next(null));
            } finally {
                // Stopping in finally frees the port even when the assertion fails.
                server.stop(0);
            }
            assertFalse(body, Ad_Utils.getAdIds().isAdmob_status() || Ad_Utils.getAdIds().isSplash_ads());
        }
        // No ads server: the fetch fails and the app still moves on, without ads.
        Prefs.remove("Admob_Ids");
        // Cleared so the log check below sees only this run.
        ShadowLog.clear();
        // The socket is bound and then closed, leaving a port with no listener, so the fetch is
        // refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Setting.ADS_SERVER = "http://127.0.0.1:" + closed.getLocalPort() + "/ads";
        }
        assertEquals(MainActivity.class.getName(), next(null));
        assertTrue(splashLog().contains("No need to show splash ads"));
    }
}
