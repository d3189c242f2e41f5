/*
 * Shows the "all_songs" ringtone feed in a one-column grid and loads further pages as the user
 * scrolls. onCreateView resets the paging state, wires the grid and scroll listener, and requests
 * the first page. Each finished request goes through the RingtoneListener in loadSongs, which
 * appends the results, mirrors them into the shared Setting playback list and calls setupAdapter.
 * setupAdapter creates the adapter for the first page and only notifies it once a scroll load has
 * set loading. A row's main action opens RingtoneActionsFragment with that ringtone's name, URL
 * and id.
 */
package net.mivorio.dev58853.app253634.Fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class HomeFragment extends Fragment implements RingtoneActionListener {

    /**
     * Set in onAttach, which runs before onCreateView, so it is non-null by the time
     * createAdDialog uses it.
     */
    Context context;
    /**
     * Every ringtone loaded so far, in page order; both the adapter and the shared playback list
     * are filled from this one list.
     */
    ArrayList ringtones;
    RecyclerView recyclerView;
    /**
     * This instance's adapter. The span lookup and the listeners all read this field.
     */
    public RingtoneAdapter adapter;
    /**
     * loading becomes true when a scroll load starts and is only cleared by a new view, so it
     * decides whether setupAdapter builds or notifies; endReached is set by an empty page and
     * stops further requests.
     */
    Boolean loading = false, endReached = false;
    ProgressBar loadProgress;
    /**
     * Page number the next request asks for; it only advances after a non-empty page.
     */
    int pageNumber = 1;
    GridLayoutManager gridLayoutManager;
    LoadSongs songLoader;
    Methods apiMethods;
    private int pendingPosition = 0;
    private AlertDialog adDialog;
    public View view;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept so that createAdDialog can build its dialog from it.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.home_fragment, container, false);
        ringtones = new ArrayList();
        // A new view starts the feed again from its first page.
        loading = false; endReached = false; pageNumber = 1;
        loadProgress = view.findViewById(R.id.load_video);
        recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        // One span per row, so the grid lays items out as a single column.
        gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With a span count of 1 both branches return 1; a header would take a wider row
                // only if the count were raised. The adapter field is assigned before setAdapter,
                // so it is set whenever the layout asks about a position.
                return adapter.isHeader(position) ? gridLayoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (!endReached) {
                    // new Handler() binds to the thread running the scroll callback; the
                    // zero-delay post runs the load after the current callback returns rather than
                    // inside it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loading = true;
                            loadSongs();
                        }
                    }, 0);
                } else {
                    // Once a page has come back empty, further scrolling hides the adapter's
                    // header instead of asking for more.
                    adapter.hideHeader();
                }
            }
        });

        // Builds the request used by loadSongs; its ad callback only redraws the list.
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
        // Each call creates a new loader for page pageNumber of "all_songs"; songLoader holds only
        // the latest one.
        songLoader = new LoadSongs(
                new RingtoneListener() {
                    @Override
                    public void onStart() {
                        // The spinner appears only while nothing is listed yet, so later pages
                        // load without it.
                        if (ringtones.size() == 0) {
                            loadProgress.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onEnd(String success, ArrayList list) {
                        // An empty page marks the end of the feed. If the very first page is
                        // empty, adapter is still null, hideHeader throws, and the catch hides the
                        // spinner instead.
                        if (list.size() == 0) {
                            endReached = true;
                            try {
                                adapter.hideHeader();
                            } catch (Exception e) {
                                loadProgress.setVisibility(View.GONE);
                                e.printStackTrace();
                            }
                        } else {
                            // Only a non-empty page advances the counter: after pages 1 and 2
                            // succeed, the next request asks for page 3.
                            pageNumber++;
                            ringtones.addAll(list);
                            loadProgress.setVisibility(View.INVISIBLE);
                            // The shared playback list is replaced with every ringtone loaded so
                            // far and its position reset to 0, even if a tap had set another
                            // position.
                            Setting.arrayList_play_rc.clear();
                            Setting.arrayList_play_rc.addAll(ringtones);
                            Setting.playPos_rc = 0;
                            setupAdapter();
                        }
                    }
                }, apiMethods.getAPIRequest("all_songs", pageNumber, "",
                "", "",
                "", "",
                "", "",
                "", "",
                "", "",
                "", "",
                "", "", null));
        songLoader.execute();
    }

    private void setupAdapter() {
        // loading stays false until the first scroll load, so only the first page after a new view
        // builds an adapter; later pages go to the else branch.
        if (!loading) {
            FragmentActivity activity = getActivity();
            // If the page arrives while the fragment has no activity, no adapter is built and the
            // results stay only in ringtones.
            if (activity != null) {
                adapter = new RingtoneAdapter(activity, ringtones,
                        new ClickListenerRecorder() {
                            @Override
                            public void onClick(int position) {
                                // A tap makes the whole loaded list the playback queue, starting
                                // at the tapped position, then redraws every row.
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

        // getActivity() must be non-null here; the three values go under fixed keys, and the
        // fragment is shown through the activity's fragment manager with the tag "tag".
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
        // Builds a dark, non-cancelable "Loading Ad" dialog and keeps it in adDialog; nothing in
        // this class shows it.
        adDialog =  new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_DARK).setCancelable(false).setTitle("Loading Ad").setMessage("Please wait, while ad is being loaded.").create();
    }
}
