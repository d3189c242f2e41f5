package net.mivorio.dev58853.app253634.Activity;

import static net.mivorio.dev58853.app253634.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;

import com.android.billingclient.api.BillingClient;
import com.pixplicity.easyprefs.library.Prefs;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import net.mivorio.dev58853.app253634.R;
import net.mivorio.dev58853.app253634.SharedPref.Setting;
import net.mivorio.dev58853.app253634.StartTestSupport;
import net.mivorio.dev58853.app253634.ads.Ad_Utils;
import net.mivorio.dev58853.app253634.ads.Ads_ModelClass;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = StartTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Runs a splash until it starts the next screen, and answers that screen's intent. */
    private static Intent runSplash(Intent intent) {
        Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        waitUntil("the splash to move on", () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    private static List<String> splashLog() {
        return ShadowLog.getLogsForTag("SplashActivity").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void splashFetchesAdIdsAndOpensMain() {
        Intent next = runSplash(null);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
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
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);

        Intent next = runSplash(null);
        assertEquals(intActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(null, Prefs.getString("Admob_Ids", null));

        shadowOf(cm).setActiveNetworkInfo(network);
        intActivity offline = Robolectric.buildActivity(intActivity.class, next).setup().get();
        offline.findViewById(R.id.btn).performClick();
        Intent again = shadowOf(offline).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(offline.isFinishing());

        assertEquals(MainActivity.class.getName(), runSplash(again).getComponent().getClassName());
    }

    @Test
    public void subscriberSkipsTheSplashAd() {
        BillingClient.recordPurchaseForTest(Setting.remove_ads_one_month_id);

        assertEquals(MainActivity.class.getName(), runSplash(null).getComponent().getClassName());
        assertTrue(Setting.isSubActivated);
        assertTrue(splashLog().contains("No need to show splash ads"));
        assertFalse(splashLog().stream().anyMatch(m -> m.startsWith("Ad load failed")));
    }

    @Test
    public void unreadableAdsConfigMeansNoAdsAndStillOpensMain() throws Exception {
        String[] bodies = {"<html>maintenance</html>", "{\"Ads\":[]}"};
        for (String body : bodies) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            server.createContext("/", exchange -> {
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            });
            server.start();
            Prefs.putString("Admob_Ids", "not json");
            Setting.ADS_SERVER = "http://127.0.0.1:" + server.getAddress().getPort() + "/ads";
            try {
                assertEquals(body, MainActivity.class.getName(), runSplash(null).getComponent().getClassName());
            } finally {
                server.stop(0);
            }
            assertFalse(body, Ad_Utils.getAdIds().isAdmob_status() || Ad_Utils.getAdIds().isSplash_ads());
        }
        // Backend down: the fetch fails and the app still moves on, without ads.
        Prefs.remove("Admob_Ids");
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        Setting.ADS_SERVER = "http://127.0.0.1:" + closedPort + "/ads";
        assertEquals(MainActivity.class.getName(), runSplash(null).getComponent().getClassName());
        assertTrue(splashLog().contains("No need to show splash ads"));
    }
}
