/*
 * Shows a searchable list of ringtones as RecyclerView rows with title, category, view and
 * download counts, a favourite toggle and play/pause controls. Every row drives one ExoPlayer kept
 * in Setting.exoPlayer, which the constructor creates and stores there. Each bound holder
 * registers its own listener on that player, so state changes reach every row that is bound at the
 * time. Row clicks hand title, url and id to RingtoneActionListener; play clicks also report the
 * row's index in the unfiltered list to ClickListenerRecorder and post a view through Methods.
 * SongFilter swaps the displayed list, while originalRingtones keeps the full list for searching
 * and for mapping ids back to positions.
 */
package net.mivorio.dev58853.app253634.Adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.text.CueGroup;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

import net.mivorio.dev58853.app253634.DBHelper.DBHelper;
import net.mivorio.dev58853.app253634.Listener.ClickListenerRecorder;
import net.mivorio.dev58853.app253634.Listener.RingtoneActionListener;
import net.mivorio.dev58853.app253634.Method.Methods;
import net.mivorio.dev58853.app253634.R;
import net.mivorio.dev58853.app253634.SharedPref.Setting;
import net.mivorio.dev58853.app253634.item.ItemRingtone;

public class SongAdapter extends RecyclerView.Adapter {

    public String ringtonename;

    File appDownloadDir, ringtoneFile;
    /**
     * View type for ringtone rows; headerViewType (0) is the only other type, used for the
     * progress-bar row.
     */
    private final int songViewType = 1;
    /**
     * The list currently displayed, which SongFilter replaces with a filtered copy; every position
     * passed to bind and click code indexes this list.
     */
    private ArrayList ringtones;
    /**
     * The full list as given to the constructor, never replaced, so search and position lookup
     * always see every ringtone.
     */
    private ArrayList originalRingtones;
    private Context context;
    ProgressDialog progressDialog;
    private DBHelper dbHelper;
    private Methods methods;
    private RingtoneActionListener actionListener;
    private ClickListenerRecorder recorder;
    private SongFilter filter;


    /**
     * Both list fields start as the same object, so until a filter runs the displayed and full
     * lists are identical.
     */
    public SongAdapter(Context context, ArrayList<ItemRingtone> ringtones, ClickListenerRecorder recorder, RingtoneActionListener actionListener) {
        this.context = context;
        this.ringtones = ringtones;
        this.originalRingtones = ringtones;
        this.recorder = recorder;
        methods = new Methods(context);
        dbHelper = new DBHelper(context);
        this.actionListener = actionListener;

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Downloading data Please wait...");
        progressDialog.setCancelable(false);

        // Replaces the shared player on every adapter construction; listeners added later in
        // onBindViewHolder attach to this instance.
        Setting.exoPlayer = new ExoPlayer.Builder(context).build();

        // Builds the path Downloads/<app_name>/ringtone.mp3 from the public downloads directory
        // and the app_name string.
        appDownloadDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + context.getString(R.string.app_name));
        ringtoneFile = new File(appDownloadDir, "ringtone.mp3");
    }

    /**
     * Linear search of the full list by id, so the result is an index that stays valid whatever
     * filter is active; an unknown id falls through to 0.
     */
    private int findPositionById(String id) {
        for (int i = 0; i < originalRingtones.size(); i++) {
            ItemRingtone item = (ItemRingtone) originalRingtones.get(i);
            if (id.equals(item.getId())) {
                return i;
            }
        }
        return 0;
    }
    private final int headerViewType = 0;

    /**
     * Hides the shared loading bar of the progress row.
     */
    public void hideHeader() {
        // No progress row exists while every position is a song, so there may be no bar yet.
        if (ProgressViewHolder.getLoadingBar() != null) ProgressViewHolder.getLoadingBar().setVisibility(View.GONE);
    }

    /**
     * True only for the position one past the last displayed ringtone.
     */
    public boolean isHeader(int position) {
        return position == ringtones.size();
    }

    /**
     * Shortens a count to one decimal with a thousands suffix from 1000 up, e.g. 1500 has
     * floor(log10) 3, base 1, so 1500/10^3 gives "1.5k", and 12345678 has floor(log10) 7, base 2,
     * giving "12.3M".
     */
    public String format(Number number) {
        char[] suffix = {' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        long numValue = number.longValue();
        // Fractions are dropped by longValue first; for 0 or negatives log10 gives -Infinity or
        // NaN, the int cast leaves value below 3, and the grouped format "#,##0" is used, so 999
        // prints as "999".
        int value = (int) Math.floor(Math.log10(numValue));
        int base = value / 3;
        if (value >= 3 && base < suffix.length) {
            return new DecimalFormat("#0.0").format(numValue / Math.pow(10, base * 3)) + suffix[base];
        } else {
            return new DecimalFormat("#,##0").format(numValue);
        }
    }

    /**
     * Creates the filter lazily and reuses it, so all searches go through one SongFilter.
     */
    public Filter getFilter() {
        if (filter == null) {
            filter = new SongFilter();
        }
        return filter;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof SongViewHolder) {

            // Favourite state comes from the database on every bind rather than being cached in
            // the item.
            final Boolean isFav = isFavorite(position); // check favourite
            final ItemRingtone ringtone = (ItemRingtone) ringtones.get(position);
            if (isFav) {
                SongViewHolder.getFavIcon((SongViewHolder) holder).setImageDrawable(context.getResources().getDrawable(R.drawable.ic_love));
                SongViewHolder.getFavIcon((SongViewHolder) holder).setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.pink)));

            } else {
                SongViewHolder.getFavIcon((SongViewHolder) holder).setImageDrawable(context.getResources().getDrawable(R.drawable.ic_love_hollow));
                SongViewHolder.getFavIcon((SongViewHolder) holder).setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)));
            }

            SongViewHolder.getFavIcon((SongViewHolder) holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row is read again at click time because the bind position may be stale;
                    // NO_POSITION means the row has left the adapter. A true result is shown as
                    // favourite.
                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    if (dbHelper.addORremoveFav((ItemRingtone) ringtones.get(holder.getAdapterPosition()))) {
                        SongViewHolder.getFavIcon((SongViewHolder) holder).setImageDrawable(context.getResources().getDrawable(R.drawable.ic_love));
                        SongViewHolder.getFavIcon((SongViewHolder) holder).setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.pink)));
                        Toast.makeText(context, context.getString(R.string.add_to_fav), Toast.LENGTH_SHORT).show();

                    } else {
                        SongViewHolder.getFavIcon((SongViewHolder) holder).setImageDrawable(context.getResources().getDrawable(R.drawable.ic_love_hollow));
                        SongViewHolder.getFavIcon((SongViewHolder) holder).setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)));
                        Toast.makeText(context, context.getString(R.string.remove_from_fav), Toast.LENGTH_SHORT).show();
                    }
                }
            });



            // set data
            SongViewHolder.getTitleView((SongViewHolder) holder).setText(ringtone.getTitle().trim());
            SongViewHolder.getCategoryView((SongViewHolder) holder).setText(ringtone.getCategory_name());
            // Counts arrive as strings; a value parseDouble cannot read throws
            // NumberFormatException here and aborts the bind.
            SongViewHolder.getViewsView((SongViewHolder) holder).setText(format(Double.parseDouble(ringtone.getTotal_views())) + " Views");
            SongViewHolder.getDownloadsView((SongViewHolder) holder).setText(format(Double.parseDouble(ringtone.getTotal_download())));

            // when ringtone click
            final String url= ringtone.getUrl_fm();
            // Title, url and id are captured from this bind, so the row button reports the values
            // of the ringtone bound at that time.
            final String title = ringtone.getTitle().trim();

            final String id = ringtone.getId();
            ((SongViewHolder) holder).ringtoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the trimmed title, the raw stream url (with any "_Other" suffix still
                    // on) and the id to the activity-level listener.
                    actionListener.onPerformMainAction(title,url,id);
                }
            });

            // The listener goes on the shared player and updates the views of the holder captured
            // at this bind. The holder's listener from its previous binding is removed first.
            if (((SongViewHolder) holder).listener != null) Setting.exoPlayer.removeListener(((SongViewHolder) holder).listener);
            Setting.exoPlayer.addListener(((SongViewHolder) holder).listener = new Player.Listener() {
                @Override
                public void onCues(CueGroup cueGroup) {
                    Player.Listener.super.onCues(cueGroup);
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // On end of playback each registered row resets to the play icon with
                    // background tint and hides its spinner, since every bound holder listens to
                    // the same player.
                    if (playbackState == Player.STATE_ENDED) {
                        if (Setting.Dark_Mode) {
                            ((SongViewHolder) holder).play.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.background)));
                            ((SongViewHolder) holder).pause.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.background)));
                        } else {
                            ((SongViewHolder) holder).play.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.background)));
                            ((SongViewHolder) holder).pause.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.background)));
                        }
                        ((SongViewHolder) holder).play.setVisibility(View.VISIBLE);
                        ((SongViewHolder) holder).pause.setVisibility(View.GONE);
                        SongViewHolder.getProgressBar((SongViewHolder) holder).setVisibility(View.GONE);
                    }
                    // Once the player is ready and meant to play, buffering is over, so the
                    // spinner is hidden.
                    if (playbackState == Player.STATE_READY && playWhenReady) {
                        SongViewHolder.getProgressBar((SongViewHolder) holder).setVisibility(View.GONE);
                    }
                }

                @Override
                public void onPlayerError(PlaybackException error) {

                    // A playback error stops the player from resuming on its own and clears the
                    // spinner; the play and pause icons are left as they were.
                    Setting.exoPlayer.setPlayWhenReady(false);
                    SongViewHolder.getProgressBar((SongViewHolder) holder).setVisibility(View.GONE);

                }
            });

            ((SongViewHolder) holder).pause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Toggles the shared player and loads into the pause view the icon for the
                    // next action: the play icon after pausing, the pause icon after resuming.
                    if (Setting.exoPlayer.getPlayWhenReady()) {
                        Setting.exoPlayer.setPlayWhenReady(false);
                        Picasso.get().load(R.drawable.play).placeholder(R.drawable.play).into(((SongViewHolder) holder).pause);
                    } else {
                        Setting.exoPlayer.setPlayWhenReady(true);
                        Picasso.get().load(R.drawable.pause).placeholder(R.drawable.pause).into(((SongViewHolder) holder).pause);
                    }
                }
            });

            ((SongViewHolder) holder).play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The current adapter position is used instead of the bound position, which
                    // can be out of date after a filter or data change.
                    int selectedPosition = holder.getAdapterPosition();
                    // NO_POSITION means the holder is no longer bound to a position, so the click is
                    // ignored.
                    if (selectedPosition == RecyclerView.NO_POSITION) {
                        return;
                    }

                    // report the click and post a view for this ringtone
                    String songId = ((ItemRingtone) ringtones.get(selectedPosition)).getId();
                    // The recorder receives the index in the full list, e.g. the third match of a
                    // search may be index 40 there; an id not found reports 0.
                    recorder.onClick(findPositionById(songId));
                    methods.okhttpViewPost((ItemRingtone) ringtones.get(selectedPosition));

                    String streamUrl = url;
                    // A url ending in "_Other" is streamed with that marker removed, e.g.
                    // "song.mp3_Other" becomes "song.mp3".
                    if (streamUrl.endsWith("_Other")) {
                        streamUrl = streamUrl.replace("_Other", "");
                    }

                    MediaItem mediaItem = MediaItem.fromUri(Uri.parse(streamUrl));
                    // The item must be set before prepare(); with playWhenReady set first,
                    // playback begins as soon as preparation finishes.
                    Setting.exoPlayer.setMediaItem(mediaItem);
                    Setting.exoPlayer.setPlayWhenReady(true);
                    Setting.exoPlayer.prepare();
                    // Picasso loads the drawables into the pause and play views so the pause
                    // control starts out showing the pause icon.
                    Picasso.get().load(R.drawable.pause).placeholder(R.drawable.pause).into(((SongViewHolder) holder).pause);
                    Picasso.get().load(R.drawable.play).placeholder(R.drawable.play).into(((SongViewHolder) holder).play);
                    ((SongViewHolder) holder).play.setVisibility(View.GONE);
                    ((SongViewHolder) holder).pause.setVisibility(View.VISIBLE);

                }
            });



// set visibility of pause and play image


            if (Setting.arrayList_play_rc != null) {
                // The size check keeps playPos_rc inside arrayList_play_rc; this row shows the
                // pause control only while the player wants to play and the current entry's radio
                // id equals this ringtone's.
                if (Setting.arrayList_play_rc.size() > Setting.playPos_rc) {
                    if (Setting.exoPlayer.getPlayWhenReady() & Setting.arrayList_play_rc.get(Setting.playPos_rc).getRadio_id().equals(ringtone.getRadio_id())) {
                        ((SongViewHolder) holder).play.setVisibility(View.GONE);
                        ((SongViewHolder) holder).pause.setVisibility(View.VISIBLE);
                    } else {
                        ((SongViewHolder) holder).pause.setVisibility(View.GONE);
                        ((SongViewHolder) holder).play.setVisibility(View.VISIBLE);
                    }
                }
            }


// set color and visibility for progressBar
            if (Setting.exoPlayer.getPlayWhenReady() && Setting.arrayList_play_rc.size() > Setting.playPos_rc && Setting.arrayList_play_rc.get(Setting.playPos_rc).getRadio_id().equals(ringtone.getRadio_id())) {
                ((SongViewHolder) holder).play.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)));
                ((SongViewHolder) holder).pause.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)));
                // The same playing-and-matching test lights this row with white icons and a
                // visible spinner; every other row gets background-tinted icons and no spinner.
                SongViewHolder.getProgressBar((SongViewHolder) holder).setVisibility(View.VISIBLE);
            } else {
                ((SongViewHolder) holder).play.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.background)));
                ((SongViewHolder) holder).pause.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.background)));
                SongViewHolder.getProgressBar((SongViewHolder) holder).setVisibility(View.GONE);
            }
        }

    else if (getItemCount() == 1)

    {
        // Reached for a non-song holder when the adapter holds exactly one item; the shared
        // loading bar is hidden then.
        ProgressViewHolder.getLoadingBar().setVisibility(View.GONE);
    }
}

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Song rows inflate layout_ringtone; any other type gets the progress-bar layout and a
        // ProgressViewHolder.
        if (viewType == songViewType) {
            View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_ringtone, parent, false);
            return new SongViewHolder(listItem);
        } else {
            View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_progressbar, parent, false);
            return new ProgressViewHolder(listItem);
        }
    }



    /**
     * Looks up the ringtone at a position of the displayed list by id in the favourites table.
     */
    private Boolean isFavorite(int position) {
        return dbHelper.checkFav(((ItemRingtone) ringtones.get(position)).getId());
    }

    @Override
    public int getItemCount() {
        // Counts only displayed ringtones, so positions run from 0 to size minus 1 and no position
        // reaches the one-past-the-end header slot.
        return ringtones.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it changes whenever filtering reorders or removes
        // rows.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Chooses the progress-row type only where isHeader matches; all other positions bind as
        // songs.
        return isHeader(position) ? headerViewType : songViewType;

    }

    /**
     * Reuses the song holder's constructor and keeps its spinner in a static field so adapter
     * methods can reach it without a holder.
     */
    private static class ProgressViewHolder extends SongAdapter.SongViewHolder {
        /**
         * One static reference shared by every adapter: each new progress holder overwrites it
         * with its own bar.
         */
        @SuppressLint("StaticFieldLeak")
        private static ProgressBar loadingBar;

        private ProgressViewHolder(View itemView) {
            super(itemView);
            loadingBar = itemView.findViewById(R.id.progressBar);

        }

        static ProgressBar getLoadingBar() {
            return loadingBar;
        }

    }


    /**
     * Caches the row's views once at creation so binding does not search the layout again.
     */
    public static class SongViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView categoryView, downloadsView, viewsView;
        ConstraintLayout rootLayout;
        private ImageView favIcon;
        public ImageView play, pause, ringtoneButton;
        private ProgressBar progressBar;
        /**
         * The player listener added at this holder's last bind, kept so the next bind can remove
         * it from the shared player before adding a new one.
         */
        private Player.Listener listener;

        public SongViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_songlist_name);
            categoryView = itemView.findViewById(R.id.tv_songlist_cat);
            downloadsView = itemView.findViewById(R.id.total_downlod);
            rootLayout = itemView.findViewById(R.id.thiva);
            progressBar = itemView.findViewById(R.id.progressbar_new);
            play = itemView.findViewById(R.id.play);
            pause = itemView.findViewById(R.id.pause);
            viewsView = itemView.findViewById(R.id.tv_songlist_vie);
            ringtoneButton = itemView.findViewById(R.id.ringtone);
            favIcon = itemView.findViewById(R.id.imageView_fav_home);
        }

        /**
         * Static accessors let the adapter read the private views of a holder it has cast to
         * SongViewHolder.
         */
        static ImageView getFavIcon(SongViewHolder holder) {
            return holder.favIcon;
        }

        static ProgressBar getProgressBar(SongViewHolder holder) {
            return holder.progressBar;
        }

        static TextView getDownloadsView(SongViewHolder holder) {
            return holder.downloadsView;
        }

        static TextView getCategoryView(SongViewHolder holder) {
            return holder.categoryView;
        }

        static TextView getTitleView(SongViewHolder holder) {
            return holder.titleView;
        }

        static TextView getViewsView(SongViewHolder holder) {
            return holder.viewsView;
        }
    }

    /**
     * performFiltering builds the result from the full list; publishResults swaps it in as the
     * displayed list.
     */
    private class SongFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The search is case-insensitive: the query and each trimmed title are lowercased
            // before the substring test, so "rain" matches " Rainy Day"; a null query would throw
            // on toString.
            constraint = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();
            // A non-empty query collects matches into a new list in full-list order, e.g. titles
            // "Bells", "Rain" and "Rainbow" with query "rain" give "Rain" and "Rainbow".
            if(constraint.toString().length() > 0)  {
                ArrayList<ItemRingtone> filtered = new ArrayList<>();
                for (int i = 0, l = originalRingtones.size(); i < l; i++) {
                    String filterableString = ((ItemRingtone) originalRingtones.get(i)).getTitle().trim().toLowerCase();
                    if (filterableString.contains(constraint)) {
                        filtered.add((ItemRingtone) originalRingtones.get(i));
                    }
                }
                result.count = filtered.size();
                result.values = filtered;
            } else {
                synchronized(this) {
                    // An empty query returns the full list object itself, so afterwards the
                    // displayed and full lists are again the same list.
                    result.values = originalRingtones;
                    result.count = originalRingtones.size();
                }
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // After the swap every position refers to the filtered list, and notifyDataSetChanged
            // rebinds all rows so icons and listeners follow the new contents.
            ringtones = (ArrayList<ItemRingtone>) results.values;
            notifyDataSetChanged();
        }
    }
}
