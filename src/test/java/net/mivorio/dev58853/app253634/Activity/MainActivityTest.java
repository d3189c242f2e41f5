/*
 * Drives MainActivity's three tabbed feeds and checks row contents, page-by-page loading as a list
 * reaches its end, the trailing progress row, and what a tab switch or a detach/attach keeps.
 * feed() is the shared entry point: it polls until a fragment of the wanted type has a recycler
 * whose adapter holds the expected count, so assertions run on a settled list. A page is ten songs
 * plus one progress row, which gives the counts 11, 21 and 26 seen below.
 */
package net.mivorio.dev58853.app253634.Activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import net.mivorio.dev58853.app253634.Fragment.HomeFragment;
import net.mivorio.dev58853.app253634.Fragment.MostViewFragment;
import net.mivorio.dev58853.app253634.Fragment.TopDownloadsFragment;
import net.mivorio.dev58853.app253634.R;
import net.mivorio.dev58853.app253634.StartTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends StartTestSupport {

    /** The list of a feed, once it holds this many rows (a page and the trailing progress row). */
    public static RecyclerView feed(MainActivity main, Class<? extends Fragment> type, int rows) {
        // A one-slot array lets the lambda store the found list, since captured locals must be
        // effectively final.
        RecyclerView[] list = new RecyclerView[1];
        waitUntil(type.getSimpleName() + " rows", () -> {
            // Fragments are rescanned on every poll because the wanted one may not exist or have a
            // view yet. The last match with a view wins.
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    list[0] = f.getView().findViewById(R.id.recycler);
                }
            }
            // The count must match exactly, so the poll ends only when that many rows are present,
            // e.g. 11 for a first page.
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() == rows;
        });
        return list[0];
    }

    private static void assertRow(RecyclerView list, int position, String title, String category, String views, String downloads) {
        assertEquals(title, text(list, position, R.id.tv_songlist_name));
        assertEquals(category, text(list, position, R.id.tv_songlist_cat));
        assertEquals(views, text(list, position, R.id.tv_songlist_vie));
        assertEquals(downloads, text(list, position, R.id.total_downlod));
    }

    @Test
    public void tabsShowTheThreeFeedsInTheirOrders() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Top Downloads", tabs.getTabAt(2).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_banner).getVisibility());

        RecyclerView home = feed(main, HomeFragment.class, 11);
        assertRow(home, 0, "Acoustic Guitar Hello", "Country", "1.6k Views", "350");
        assertEquals("Tower Bell Noon", text(home, 1, R.id.tv_songlist_name));

        RecyclerView most = feed(main, MostViewFragment.class, 11);
        assertRow(most, 0, "Text Tone", "Alerts", "5.2k Views", "2.0k");
        assertEquals("Cartoon Boing", text(most, 2, R.id.tv_songlist_name));

        // The third tab is selected before its feed is polled.
        tabs.getTabAt(2).select();
        RecyclerView top = feed(main, TopDownloadsFragment.class, 11);
        assertRow(top, 1, "Rooster Call", "Funny", "4.1k Views", "1.5k");
        assertEquals("Slide GUITAR Blues", text(top, 2, R.id.tv_songlist_name));

        // the ranked feeds page on too
        most.scrollBy(0, 100000);
        // Scrolling far past the end brings the progress row on screen. The count goes from 11 to
        // 21: ten new songs, still one progress row.
        waitUntil("most viewed page 2", () -> most.getAdapter().getItemCount() == 21);
        top.scrollBy(0, 100000);
        waitUntil("top downloads page 2", () -> top.getAdapter().getItemCount() == 21);
    }

    @Test
    public void homeLoadsTheNextPageAtTheEndAndTheEndHidesTheProgressRow() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView home = feed(main, HomeFragment.class, 11);
        // laid out at once, before the page that reaching the progress row asks for comes back
        home.scrollToPosition(10);
        // Without an explicit measure and layout, the scroll would only apply on a later layout
        // pass, and the holder at position 10 would not exist yet.
        home.measure(View.MeasureSpec.makeMeasureSpec(home.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(home.getHeight(), View.MeasureSpec.EXACTLY));
        home.layout(home.getLeft(), home.getTop(), home.getRight(), home.getBottom());
        assertEquals(View.VISIBLE, home.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.progressBar).getVisibility());

        home.scrollBy(0, 100000);
        waitUntil("page 2", () -> home.getAdapter().getItemCount() >= 21);
        home.scrollBy(0, 100000);
        // 26 rows means 25 songs plus the progress row, so the third page held only five songs.
        waitUntil("page 3", () -> home.getAdapter().getItemCount() == 26);
        // Position 10 was the progress row on page one and is now the first song of page two.
        assertEquals("Text Tone", text(home, 10, R.id.tv_songlist_name));
        assertEquals("Country Guitar Morning", text(home, 24, R.id.tv_songlist_name));

        // The page after the third is empty: the end of the feed.
        home.scrollBy(0, 100000);
        // The progress row stays at position 25 but is hidden. The count check below shows it is
        // not removed.
        waitUntil("the end hides the progress row", () -> row(home, 25, R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(26, home.getAdapter().getItemCount());
    }

    @Test
    public void homeKeepsItsLoadedPagesAcrossATabSwitch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView home = feed(main, HomeFragment.class, 11);
        home.scrollBy(0, 100000);
        waitUntil("page 2", () -> home.getAdapter().getItemCount() >= 21);
        // This count, taken after page two, is the figure the returning home tab must show again.
        int rows = home.getAdapter().getItemCount();
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        ViewPager pager = main.findViewById(R.id.view_pager);
        // The flag is true only while the pager reports SCROLL_STATE_IDLE.
        boolean[] settled = {false};
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                settled[0] = state == ViewPager.SCROLL_STATE_IDLE;
            }
        });
        tabs.getTabAt(2).select();
        // the frames of a device run the pager's scroll to its end, where it drops the pages out of its limit
        waitUntil("the scroll to the tab", () -> {
            // No frames are drawn here, so each poll calls computeScroll to step the pager's
            // scroller until it reports idle.
            pager.computeScroll();
            return settled[0];
        });
        tabs.getTabAt(0).select();
        // Home reappears with the same row count and row 10 is still page two's first song, so its
        // loaded pages were kept.
        assertEquals("Text Tone", text(feed(main, HomeFragment.class, rows), 10, R.id.tv_songlist_name));

        // a page that its pager adapter detaches and attaches again gets a new view, which starts the feed again
        Fragment fragment = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) fragment = f;
        }
        // commitNow runs detach and then attach synchronously, so getView() below already returns
        // the new view.
        main.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        RecyclerView fresh = fragment.getView().findViewById(R.id.recycler);
        // The new recycler has no adapter until its first page arrives.
        waitUntil("a new first page", () -> fresh.getAdapter() != null);
        assertEquals("Acoustic Guitar Hello", text(fresh, 0, R.id.tv_songlist_name));
    }
}
