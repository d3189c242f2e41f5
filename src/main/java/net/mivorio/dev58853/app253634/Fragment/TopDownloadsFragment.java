/*
 * Loads the "top_downloads" ringtone feed page by page into a one-column grid and fetches more as
 * the list is scrolled. onCreateView resets paging, configures the grid and endless-scroll
 * listener, and requests page one. When a request ends, the listener in loadSongs appends a
 * non-empty page, refreshes the shared Setting playback list and calls setupAdapter, which builds
 * the adapter once and afterwards just notifies it. A row's main action opens
 * RingtoneActionsFragment with that ringtone's details.
 */
package net.mivorio.dev58853.app253634.Fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.mivorio.dev58853.app253634.Adapter.RingtoneAdapter;
import net.mivorio.dev58853.app253634.EndlessRecyclerViewScroll.EndlessRecyclerViewScrollListener;
import net.mivorio.dev58853.app253634.Listener.ClickListenerRecorder;
import net.mivorio.dev58853.app253634.Listener.InterAdListener;
import net.mivorio.dev58853.app253634.Listener.RingtoneActionListener;
import net.mivorio.dev58853.app253634.Listener.RingtoneListener;
import net.mivorio.dev58853.app253634.Load.LoadSongs;
import net.mivorio.dev58853.app253634.Method.Methods;
import net.mivorio.dev58853.app253634.R;
import net.mivorio.dev58853.app253634.SharedPref.Setting;

public class TopDownloadsFragment extends Fragment implements RingtoneActionListener {

    /**
     * Holds every loaded ringtone in page order; the adapter and the shared playback list are both
     * built from it.
     */
    ArrayList ringtones;
    RecyclerView recyclerView;
    /**
     * This instance's adapter. The span lookup and click listeners depend on it being set.
     */
    public RingtoneAdapter adapter;
    /**
     * Neither flag is reset outside onCreateView: loading chooses between building and notifying
     * the adapter, and endReached stops requests after an empty page.
     */
    Boolean loading = false, endReached = false;
    ProgressBar loadProgress;
    /**
     * Page requested next; it moves up by one only when a page returns items.
     */
    int pageNumber = 1;
    GridLayoutManager gridLayoutManager;
    LoadSongs songLoader;
    Methods apiMethods;
    private int pendingPosition = 0;
    private AlertDialog adDialog;
    public View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.home_fragment, container, false);
        ringtones = new ArrayList();
        // A new view starts the feed again from its first page.
        loading = false; endReached = false; pageNumber = 1;
        loadProgress = view.findViewById(R.id.load_video);
        recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        // One span means one item per row.
        gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Since the span count is 1, both branches return 1. The field is assigned before
                // setAdapter, so it is set when the grid asks for span sizes.
                return adapter.isHeader(position) ? gridLayoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (!endReached) {
                    // Set before loading so that setupAdapter notifies the existing adapter.
                    loading = true;
                    // The request is started directly inside the scroll callback.
                    loadSongs();
                } else {
                    // Once endReached is set, scrolling hides the adapter's header instead of
                    // loading.
                    adapter.hideHeader();
                }
            }
        });

        // Source of the API request passed to each loader; its ad callback only refreshes the
        // rows.
        apiMethods = new Methods(getActivity(), new InterAdListener() {
            @Override
            public void onClick(int position, String type) {
                adapter.notifyDataSetChanged();
            }
        });
        loadSongs();
        createAdDialog();
        return view;
    }

    private void loadSongs() {
        {
            // Each call builds a new loader for "top_downloads" at the current pageNumber and
            // starts it at once.
            songLoader = new LoadSongs(
                    new RingtoneListener() {
                        @Override
                        public void onStart() {
                            // The spinner is shown only when the list is still empty, that is, for
                            // the first page.
                            if (ringtones.size() == 0) {
                                loadProgress.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onEnd(String success, ArrayList list) {
                            // An empty response ends the feed. If it is the first response,
                            // adapter is null, hideHeader throws, and the spinner is hidden with
                            // GONE in the catch.
                            if (list.size() == 0) {
                                endReached = true;
                                try {
                                    adapter.hideHeader();
                                } catch (Exception e) {
                                    loadProgress.setVisibility(View.GONE);
                                    e.printStackTrace();
                                }
                            } else {
                                // Counting only non-empty pages means pages 1 to 3 succeeding
                                // leads the next request to ask for page 4.
                                pageNumber++;
                                ringtones.addAll(list);
                                loadProgress.setVisibility(View.INVISIBLE);
                                // After every page the shared playback list becomes a copy of all
                                // loaded ringtones, and its position is reset to 0.
                                Setting.arrayList_play_rc.clear();
                                Setting.arrayList_play_rc.addAll(ringtones);
                                Setting.playPos_rc = 0;
                                setupAdapter();
                            }
                        }
                    }, apiMethods.getAPIRequest("top_downloads", pageNumber, "",
                    "", "",
                    "", "",
                    "", "",
                    "", "",
                    "", "",
                    "", "",
                    "", "", null));
            songLoader.execute();
        }
    }

    /**
     * The first page builds the adapter; a later page, loaded while loading is true, notifies it
     * instead of replacing it.
     */
    private void setupAdapter() {
        if (!loading) {
            FragmentActivity activity = getActivity();
            // With no activity attached, no adapter is built and the page remains only in
            // ringtones.
            if (activity != null) {
                adapter = new RingtoneAdapter(activity, ringtones,
                        new ClickListenerRecorder() {
                            @Override
                            public void onClick(int position) {
                                // A tap turns the loaded list into the playback queue at the
                                // tapped position and redraws all rows.
                                Setting.arrayList_play_rc.clear();
                                Setting.arrayList_play_rc.addAll(ringtones);
                                Setting.playPos_rc = position;
                                adapter.notifyDataSetChanged();
                            }
                        }, this);
                recyclerView.setAdapter(adapter);
            }
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPerformMainAction(String ringtoneName, String ringtoneUrl, String ringtoneId) {

        // getActivity() must not be null; the three strings are passed as arguments and the
        // fragment is shown as a dialog tagged "tag".
        Bundle bundle = new Bundle();
        bundle.putString("ringtoneName", ringtoneName);
        bundle.putString("ringtoneUrl", ringtoneUrl);
        bundle.putString("ringtoneId", ringtoneId);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        RingtoneActionsFragment actionsFragment = new RingtoneActionsFragment();
        actionsFragment.setArguments(bundle);
        actionsFragment.show(fragmentManager, "tag");
    }

    private void createAdDialog() {
        // Creates the dark "Loading Ad" dialog that cannot be cancelled and stores it in adDialog
        // without showing it.
        adDialog =  new AlertDialog.Builder(getContext(), AlertDialog.THEME_DEVICE_DEFAULT_DARK).setCancelable(false).setTitle("Loading Ad").setMessage("Please wait, while ad is being loaded.").create();
    }
}
