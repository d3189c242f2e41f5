/*
 * Exercises SearchActivity's search box, its result list paging inside a NestedScrollView, the
 * no-results label, and the banner subscribers do not get. open() builds the screen and waits for
 * the initial empty-text search. type() submits a word as the keyboard's search action. count()
 * reads the adapter size, or 0 before an adapter exists. Counts here hold songs only; the bottom
 * loader is the separate load_video view.
 */
package net.mivorio.dev58853.app253634.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.core.widget.NestedScrollView;
import androidx.media3.common.Player;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.mivorio.dev58853.app253634.Fragment.RingtoneActionsFragment;
import net.mivorio.dev58853.app253634.R;
import net.mivorio.dev58853.app253634.SharedPref.Setting;
import net.mivorio.dev58853.app253634.StartTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchActivityTest extends StartTestSupport {
    private SearchActivity search;
    private RecyclerView list;

    private void open() {
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        list = search.findViewById(R.id.recycler);
        // The screen opens with the empty text's results: every ringtone, first page.
        waitUntil("first results", () -> count() == 10);
    }

    private int count() {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private void type(String word) {
        EditText box = search.findViewById(R.id.search_view);
        box.setText(word);
        // Setting the text does not search by itself; the search editor action does.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private void scrollToBottom() {
        NestedScrollView scroll = search.findViewById(R.id.nested_scroll_view);
        // Child height minus viewport height is the largest scroll offset, so the content's bottom
        // meets the viewport's bottom.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
    }

    @Test
    public void searchListsExactlyTheMatchingRingtones() {
        open();
        assertEquals(View.VISIBLE, search.findViewById(R.id.connected_banner).getVisibility());

        type("guitar");
        waitUntil("guitar results", () -> count() == 5);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < count(); i++) {
            titles.add(text(list, i, R.id.tv_songlist_name));
        }
        // Matching ignores case ("guitar picking", "Slide GUITAR Blues") and keeps the backend's
        // order.
        assertEquals(Arrays.asList("Acoustic Guitar Hello", "Steel Guitar Sunset", "guitar picking",
                "Slide GUITAR Blues", "Country Guitar Morning"), titles);

        row(list, 1, R.id.play).performClick();
        // Play on row 1 loads that ringtone's audio into the shared Setting.exoPlayer.
        assertTrue(Setting.exoPlayer.getCurrentMediaItem().localConfiguration.uri.toString().endsWith("/audio/19.mp3"));
        row(list, 1, R.id.ringtone).performClick();
        // The sheet is added under the tag "tag", which the lookup below relies on.
        waitUntil("the actions sheet", () -> search.getSupportFragmentManager().findFragmentByTag("tag") != null);
        RingtoneActionsFragment sheet = (RingtoneActionsFragment) search.getSupportFragmentManager().findFragmentByTag("tag");
        assertEquals("Steel Guitar Sunset", sheet.requireArguments().getString("ringtoneName"));

        search.onBackPressed();
        // Leaving the screen stops the shared player and returns it to idle.
        assertEquals(Player.STATE_IDLE, Setting.exoPlayer.getPlaybackState());
    }

    @Test
    public void pagingStopsAtTheEndAndUnknownWordsShowNoResults() {
        open();
        // 19 titles contain an "e": two pages.
        type("e");
        waitUntil("first page", () -> count() == 10);
        // back at the bottom while page 2 loads: no second request for it
        scrollToBottom();
        ((NestedScrollView) search.findViewById(R.id.nested_scroll_view)).scrollTo(0, 0);
        // If this second bottom scroll sent another request for page two, the wait for exactly 19
        // would not be met.
        scrollToBottom();
        waitUntil("second page", () -> count() == 19);
        scrollToBottom();
        // The page after the last one is empty and hides load_video. The next two lines check that
        // a further bottom scroll brings no more rows.
        waitUntil("the end", () -> search.findViewById(R.id.load_video).getVisibility() == View.GONE);
        ((NestedScrollView) search.findViewById(R.id.nested_scroll_view)).scrollTo(0, 0);
        scrollToBottom();
        assertEquals(View.GONE, search.findViewById(R.id.load_video).getVisibility());
        assertEquals(19, count());

        // a new search while a page of the previous one loads
        type("e");
        // The superseded loader is kept so the test waits for it too. The count must still be
        // guitar's five, not mixed with results for "e".
        AsyncTask<?, ?, ?> previous = search.songLoader;
        type("guitar");
        waitUntil("both loads over", () -> previous.getStatus() == AsyncTask.Status.FINISHED
                && search.songLoader.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals(5, count());
        assertEquals(View.GONE, search.findViewById(R.id.tvNoResults).getVisibility());

        type("zzz");
        waitUntil("no results", () -> search.findViewById(R.id.tvNoResults).getVisibility() == View.VISIBLE);
        assertEquals(0, count());

        // Empty text lists every ringtone again, from the first page.
        type("");
        waitUntil("all again", () -> count() == 10);
        assertEquals(View.GONE, search.findViewById(R.id.tvNoResults).getVisibility());
    }

    @Test
    public void subscribersGetNoBanner() {
        // Set before open so the banner setup already sees it.
        Setting.isSubActivated = true;
        open();
        assertEquals(View.GONE, search.findViewById(R.id.connected_banner).getVisibility());
    }
}
