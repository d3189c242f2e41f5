/*
 * Searches songs by the text in the search field, one page at a time, and shows them in a
 * one-column grid list. loadSongs starts a LoadSongs task for the current pageNumber and query.
 * Its onEnd either appends the results and advances pageNumber, or, on an empty page, sets
 * endReached and shows the no-results view if that was page 1. Scrolling the NestedScrollView to
 * its bottom fetches the next page once the previous task has finished. Pressing search, on the
 * keyboard or the button, restarts from page 1. Tapping a song copies the list and position into
 * the shared Setting play fields, and the shared Setting.exoPlayer is stopped on start, back and
 * destroy.
 */
package net.mivorio.dev58853.app253634.Activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

import net.mivorio.dev58853.app253634.Adapter.SongAdapter;
import net.mivorio.dev58853.app253634.Fragment.RingtoneActionsFragment;
import net.mivorio.dev58853.app253634.Listener.ClickListenerRecorder;
import net.mivorio.dev58853.app253634.Listener.InterAdListener;
import net.mivorio.dev58853.app253634.Listener.RingtoneActionListener;
import net.mivorio.dev58853.app253634.Listener.RingtoneListener;
import net.mivorio.dev58853.app253634.Load.LoadSongs;
import net.mivorio.dev58853.app253634.Method.Methods;
import net.mivorio.dev58853.app253634.R;
import net.mivorio.dev58853.app253634.SharedPref.Setting;
import net.mivorio.dev58853.app253634.ads.Ad_Utils;

public class SearchActivity extends AppCompatActivity implements RingtoneActionListener {

    RecyclerView recyclerView;
    GridLayoutManager gridLayoutManager;
    /**
     * endReached becomes true when a page comes back empty, and it blocks scroll loading until
     * resetSearch clears it.
     */
    Boolean adapterCreated = false, endReached = false;
    LoadSongs songLoader;
    /**
     * This is the next page to request; it advances only after a non-empty page.
     */
    int pageNumber = 1;
    /**
     * Holds the results of every page loaded so far for the current query.
     */
    ArrayList songList;
    ProgressBar loadingProgress;
    Toolbar toolbar;
    public static SongAdapter adapter;
    Methods methods;
    EditText searchEditText;
    ImageView searchButton;
    private NestedScrollView nestedScrollView;
    private RelativeLayout bannerContainer;
    private AdView bannerAd;
    View noResultsView;

    private void setupAdapter() {
        if (!adapterCreated) {
            // The click handler copies the whole current result list into the shared play list,
            // records the tapped position and refreshes the rows.
            adapter = new SongAdapter(SearchActivity.this, songList, new ClickListenerRecorder() {
                @Override
                public void onClick(int playPos_rc) {
                    // The list is cleared before addAll, so the play list equals songList rather
                    // than being appended to an earlier one.
                    Setting.arrayList_play_rc.clear();
                    Setting.arrayList_play_rc.addAll(songList);
                    Setting.playPos_rc = playPos_rc;
                    adapter.notifyDataSetChanged();
                }
            }, SearchActivity.this);
            recyclerView.setAdapter(adapter);
        }
    }



    private void loadSongs() {
        // A new task is built on each call, and the request captures pageNumber and the field's
        // text at this moment.
        songLoader = new LoadSongs(new RingtoneListener() {
                @Override
                public void onEnd(String success, ArrayList arrayList) {
                    // An empty page means there are no more results for this query.
                    if (arrayList.size() == 0) {
                        endReached = true;
                        try {
                            // The adapter can still be null when the first page is empty; the
                            // catch lets the progress bar and no-results view still update.
                            adapter.hideHeader();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        loadingProgress.setVisibility(View.GONE);

                        // Only an empty first page means "no results"; an empty later page just
                        // ends paging.
                        if (pageNumber == 1) {
                            noResultsView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        pageNumber++;
                        songList.addAll(arrayList);
                        // INVISIBLE keeps the bar's layout space, unlike the GONE used when paging
                        // ends.
                        loadingProgress.setVisibility(View.INVISIBLE);
                        setupAdapter();

                    }
                }

                @Override
                public void onStart() {
                    // Clears any previous "no results" state before a request runs.
                    noResultsView.setVisibility(View.GONE);
                    loadingProgress.setVisibility(View.VISIBLE);
                }
            }, methods.getAPIRequest("song_search", pageNumber, "", "", searchEditText.getText().toString(), "", "", "", "", "", "", "", "", "", "", "", "", null));
            songLoader.execute();
        }

        // This method hides the keyboard
        private void hideKeyboard () {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }

        // Loads the next page once the scroll view reaches its bottom, unless a page is still
        // loading or the last page was reached
        private void onScrollChanged(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY){
            // This fires only at the exact bottom: with content 3000 px and viewport 1200 px, only
            // at scrollY 1800. The FINISHED check keeps a second request from starting while one
            // page is still loading.
            if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight() && !endReached
                    && songLoader.getStatus() == AsyncTask.Status.FINISHED) {
                loadSongs();
            }
        }

        private void loadBannerAd () {
            // Banners are shown only without an active subscription and when consent allows ad
            // requests.
            if (!Setting.isSubActivated) {
                boolean canRequestAds = App.getInstance().consentInformation.canRequestAds();
                if (canRequestAds) {
                    bannerAd.setAdSize(AdSize.SMART_BANNER);
                    bannerContainer.setVisibility(View.VISIBLE);
                    bannerContainer.addView(bannerAd);
                    // The container is shown and the view added either way, but an ad is requested
                    // only when a non-empty banner id exists.
                    if (Ad_Utils.getAdIds().getBanner_id() != null && !Ad_Utils.getAdIds().getBanner_id().isEmpty()) {
                        bannerAd.setAdUnitId(Ad_Utils.getAdIds().getBanner_id());
                        AdRequest adRequest = new AdRequest.Builder().setContentUrl("https://app.example/admin/index.php").build();
                        bannerAd.loadAd(adRequest);
                    }
                }
            }
        }

        /**
         * Restarts at page 1 with a cleared list; a page of the previous search still loading is
         * cancelled. Errors from the keyboard or from an adapter not yet created are caught, so the
         * new search still starts.
         */
        private void resetSearch () {
            songLoader.cancel(true);
            try {
                hideKeyboard();
                songList.clear();
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // These must be reset before loadSongs, because the request reads pageNumber when it
            // is built.
            pageNumber = 1;
            endReached = false;
            loadSongs();
        }

        @Override
        public void onBackPressed () {
            // The shared player is stopped on leaving; any failure is caught so back navigation
            // still goes ahead.
            try {
                Setting.exoPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onBackPressed();
        }

        @Override
        protected void onCreate (Bundle savedInstanceState){
            // The theme is chosen before super.onCreate and setContentView so the inflated views
            // use it.
            if (Setting.Dark_Mode) {
                setTheme(R.style.AppTheme2);
            } else {
                setTheme(R.style.AppTheme);
            }
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_search);

            nestedScrollView = findViewById(R.id.nested_scroll_view);
            // This first instance serves only forceRTLIfSupported; it is replaced further down.
            methods = new Methods(this);
            methods.forceRTLIfSupported(getWindow());

            toolbar = findViewById(R.id.toolbar2);
            setSupportActionBar(toolbar);
            setTitle(getResources().getString(R.string.search));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View v){
                    onBackPressed();
                }
            });

            songList = new ArrayList();
            loadingProgress = findViewById(R.id.load_video);
            noResultsView = findViewById(R.id.tvNoResults);

            recyclerView = findViewById(R.id.recycler);
            recyclerView.setHasFixedSize(true);
            // With one span, every row is full width; the lookup reads the static adapter, which
            // must exist once rows are laid out.
            gridLayoutManager = new GridLayoutManager(this, 1);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (adapter.isHeader(position) ? gridLayoutManager.getSpanCount() : 1);
                }
            });
            recyclerView.setLayoutManager(gridLayoutManager);

            // The cast picks NestedScrollView's own listener type for the lambda.
            nestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY);
            });

            searchEditText = findViewById(R.id.search_view);
            // Consumes only the keyboard's search action and lets every other action pass on.
            searchEditText.setOnEditorActionListener((v, actionId, event) -> {
                return onSearchEditorAction(v, actionId, event);
            });

            searchButton = findViewById(R.id.search);
            searchButton.setOnClickListener(v -> {
                onSearchClicked(v);
            });

            // This replaces the earlier Methods instance; loadSongs, at the end of onCreate and in
            // later searches, uses this one.
            methods = new Methods(SearchActivity.this, new InterAdListener() {
                @Override
                public void onClick ( int position, String type){
                    Setting.arrayList_play_rc.clear();
                    Setting.arrayList_play_rc.addAll(songList);
                    Setting.playPos_rc = position;
                    adapter.notifyDataSetChanged();
                }
            });

            // The AdView is created in code, and loadBannerAd adds it to the container.
            bannerAd = new AdView(SearchActivity.this);
            bannerContainer = findViewById(R.id.connected_banner);
            loadBannerAd();
            // The first load runs with whatever text the field holds at creation.
            loadSongs();

        }

        @Override
        public void onDestroy () {
            try {
                Setting.exoPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onDestroy();
        }

        /**
         * Opens RingtoneActionsFragment as a bottom sheet, passing the name, url and id under
         * those keys in its arguments.
         */
        @Override
        public void onPerformMainAction (String ringtoneName, String
        ringtoneUrl, String ringtoneId){
            Bundle info = new Bundle();
            info.putString("ringtoneName", ringtoneName);
            info.putString("ringtoneUrl", ringtoneUrl);
            info.putString("ringtoneId", ringtoneId);
            FragmentManager fragmentManager = getSupportFragmentManager();
            RingtoneActionsFragment bottomSheet = new RingtoneActionsFragment();
            bottomSheet.setArguments(info);
            bottomSheet.show(fragmentManager, "tag");

        }

        @Override
        protected void onStart () {
            // The shared player is stopped each time the activity becomes visible, before
            // super.onStart.
            try {
                Setting.exoPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onStart();
        }

        private boolean onSearchEditorAction(TextView v, int actionId, KeyEvent event){
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                resetSearch();
                return true;
            }
            return false;
        }

        /**
         * The button and the keyboard action both restart the search the same way.
         */
        private void onSearchClicked(View v){
            resetSearch();
        }

        @Override
        protected void attachBaseContext (Context base){
            // Wrapping the base context with ViewPump applies its interceptors to the views this
            // activity inflates.
            super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
        }
    }
