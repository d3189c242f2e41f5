/*
 * Loads the ringtone feeds the way the screens do. Each test starts a local backend on a free port
 * and points the static server URL at it. Methods then builds the request and LoadSongs posts it
 * and hands the parsed items to a listener. load waits for the listener's onEnd by sleeping and
 * draining the main looper, because the reply arrives there. allPages walks page numbers until an
 * empty page and turns each feed into a string of ids whose order can be compared.
 */
package net.mivorio.dev58853.app253634.Load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import net.mivorio.dev58853.app253634.Listener.RingtoneListener;
import net.mivorio.dev58853.app253634.Method.Methods;
import net.mivorio.dev58853.app253634.SharedPref.Setting;
import net.mivorio.dev58853.app253634.item.ItemRingtone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;

/** The feeds as the screens load them: Methods builds the request, LoadSongs posts and parses. */
@RunWith(RobolectricTestRunner.class)
public class LoadSongsTest {

    private BackendServer server;
    private Methods methods;

    @Before
    public void startBackend() {
        // Port 0 lets the system pick a free port; baseUrl carries the chosen one.
        server = BackendServer.start(0);
        // SERVER_URL is static, so each test points it at its own server.
        Setting.SERVER_URL = server.baseUrl();
        methods = new Methods(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** One page as a screen loads it; returns onEnd's success code followed by the items. */
    private List<Object> load(String method, int page, String searchText) throws InterruptedException {
        AtomicReference<List<Object>> end = new AtomicReference<>();
        // A one-element array, so the anonymous listener can write to it. It is asserted right
        // after execute, so onStart must run before execute returns.
        boolean[] started = {false};
        new LoadSongs(new RingtoneListener() {
            @Override
            public void onStart() {
                started[0] = true;
            }

            @Override
            public void onEnd(String success, ArrayList<ItemRingtone> list) {
                // Index 0 holds the success code and the items follow, which is why item reads
                // index i + 1.
                List<Object> result = new ArrayList<>();
                result.add(success);
                result.addAll(list);
                end.set(result);
            }
        }, methods.getAPIRequest(method, page, "", "", searchText, "", "", "", "", "", "", "", "", "", "", "", "", null)).execute();
        assertTrue(started[0]);
        // Polls at most 250 times with a 20 ms sleep, about 5 s. The result is whatever end holds
        // then, null if onEnd never came.
        for (int i = 0; i < 250 && end.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return end.get();
    }

    private static ItemRingtone item(List<Object> result, int i) {
        return (ItemRingtone) result.get(i + 1);
    }

    /** The ids of every page from 1 until the first empty one, pages joined by "|". */
    private String allPages(String method, String searchText) throws InterruptedException {
        StringBuilder pages = new StringBuilder();
        // Tries pages 1 to 9 only; if none of them is empty, the walk fails below.
        for (int page = 1; page < 10; page++) {
            List<Object> result = load(method, page, searchText);
            // The success code must be "1" even on the empty page that ends the walk.
            assertEquals("1", result.get(0));
            // Size 1 means only the code and no items, so the previous page was the last.
            if (result.size() == 1) {
                return pages.toString();
            }
            StringBuilder ids = new StringBuilder();
            for (int i = 0; i < result.size() - 1; i++) {
                ids.append(ids.length() == 0 ? "" : ",").append(item(result, i).getId());
            }
            pages.append(pages.length() == 0 ? "" : "|").append(ids);
        }
        throw new AssertionError(method + " never ended");
    }

    @Test
    public void eachFeedComesInItsOrderPageByPageAndEndsWithAnEmptyPage() throws Exception {
        // 25 items at 10 per page give pages of 10, 10 and 5; the empty fourth page ends the walk.
        assertEquals("25,24,23,22,21,20,19,18,17,16|15,14,13,12,11,10,9,8,7,6|5,4,3,2,1",
                allPages("all_songs", ""));
        assertEquals("15,12,22,5,9,19,3,14,24,20|8,25,1,18,11,16,7,2,17,13|23,6,21,10,4",
                allPages("most_viewed", ""));
        assertEquals("15,12,5,22,9,19,3,24,14,20|8,25,1,18,11,16,7,17,13,2|23,6,21,10,4",
                allPages("top_downloads", ""));
        // Titles containing the text in any case: "Slide GUITAR Blues", "guitar picking", ...
        assertEquals("25,19,14,5,1", allPages("song_search", "gUiTaR"));
        // With no match, page 1 is already empty, so the joined string is "".
        assertEquals("", allPages("song_search", "no such ringtone"));

        // Each item carries what a row shows and plays.
        ItemRingtone first = item(load("most_viewed", 1, ""), 0);
        assertEquals("Text Tone", first.getTitle());
        assertEquals("Alerts", first.getCategory_name());
        assertEquals("5230", first.getTotal_views());
        assertEquals("1980", first.getTotal_download());
        assertEquals("15", first.getRadio_id());
        // The audio URL is the base with "api/" replaced by "audio/15.mp3", named after the radio
        // id.
        assertEquals(server.baseUrl().replace("api/", "audio/15.mp3"), first.getUrl_fm());
    }

    @Test
    public void emptySearchTextListsAllAndAFailedCallEndsEmpty() throws Exception {
        // The search screen asks once with an empty box when it opens.
        assertEquals("25,24,23,22,21,20,19,18,17,16|15,14,13,12,11,10,9,8,7,6|5,4,3,2,1",
                allPages("song_search", ""));

        // With the server stopped the call fails: onEnd still comes, with code "0" and no items.
        server.stop();
        List<Object> failed = load("all_songs", 1, "");
        assertEquals("0", failed.get(0));
        assertEquals(1, failed.size());
    }

    @Test
    public void aPostedViewAndDownloadShowInTheNextFetch() throws Exception {
        // Page 3, index 4, is the 25th and last item of most_viewed (10 + 10 + 5).
        ItemRingtone last = item(load("most_viewed", 3, ""), 4);
        assertEquals("Simple Beep", last.getTitle());
        assertEquals("120", last.getTotal_views());
        assertEquals("12", last.getTotal_download());

        // What a row's play button and the actions sheet's download send.
        methods.okhttpViewPost(last);
        methods.download(last.getId());

        ItemRingtone again = null;
        // Up to 50 tries with 20 ms sleeps. The posts may land after the calls return, so the
        // search is repeated until both counts have risen by one.
        for (int i = 0; i < 50; i++) {
            again = item(load("song_search", 1, "Simple Beep"), 0);
            if (again.getTotal_views().equals("121") && again.getTotal_download().equals("13")) {
                break;
            }
            Thread.sleep(20);
        }
        assertEquals("121", again.getTotal_views());
        assertEquals("13", again.getTotal_download());
    }
}
