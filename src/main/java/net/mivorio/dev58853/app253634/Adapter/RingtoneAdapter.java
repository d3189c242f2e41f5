/*
 * Shows ringtones in a RecyclerView with one extra progress-bar row after the last ringtone, and
 * plays previews through one ExoPlayer kept in Setting.exoPlayer. Binding a row sets its favorite
 * heart from DBHelper, fills its text, and wires the play, pause, favorite and main-action clicks.
 * Each bound row also registers a Player.Listener on the shared player, so player state changes
 * reset that row's buttons and spinner. The filter searches the full list held in allRingtones,
 * swaps the shown list (ringtones) for the result and redraws. Positions below ringtones.size()
 * are ringtone rows, and position ringtones.size() is the progress row.
 */
package net.mivorio.dev58853.app253634.Adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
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

/**
 * Declared with the raw RecyclerView.Adapter type, so holders are cast to RingtoneViewHolder or
 * ProgressViewHolder where they are used.
 */
public class RingtoneAdapter extends RecyclerView.Adapter {

    /**
     * Set in the constructor to a folder named after the app_name string inside the public
     * Downloads directory.
     */
    File downloadFolder;
    public String ringtonename;
    private int lastPosition = 0;
    /**
     * Created on the first getFilter call and reused after that.
     */
    private RingtoneFilter filter;
    /**
     * The list currently shown. It starts as the same list object as allRingtones and is replaced
     * by each filter result.
     */
    private ArrayList ringtones;
    /**
     * The full list that every filter query searches.
     */
    private ArrayList<ItemRingtone> allRingtones;

    private ClickListenerRecorder recorderListener;
    private Methods methods;
    private DBHelper dbHelper;
    private Context context;
    private RingtoneActionListener actionListener;
    ProgressDialog progressDialog;
    /**
     * Marks the trailing progress row, which sits after all ringtone rows rather than before them.
     */
    private final int TYPE_HEADER = 0;
    private final int TYPE_ITEM = 1;



    // Shortens large counts with a k/M/B/T/P/E suffix
    public String format(Number number) {
        char[] suffix = {' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        // Double arguments are truncated to whole numbers here, so 1234.9 is handled as 1234.
        long numValue = number.longValue();
        // value is the digit count minus one, e.g. 1234 gives log10 ≈ 3.09, so 3. For 0, log10 is
        // negative infinity and the int cast gives Integer.MIN_VALUE, so 0 goes to the else
        // branch.
        int value = (int) Math.floor(Math.log10(numValue));
        int base = value / 3;
        // Worked examples: 1234 gives base 1 and 1234/10^3 = 1.234, so "1.2k". 1,500,000 gives
        // value 6 and base 2, so "1.5M". Anything below 1000 has value < 3 and is printed with
        // grouping, e.g. 999 gives "999".
        if (value >= 3 && base < suffix.length) {
            return new DecimalFormat("#0.0").format(numValue / Math.pow(10, base * 3)) + suffix[base];
        } else {
            return new DecimalFormat("#,##0").format(numValue);
        }
    }


    public RingtoneAdapter(Context context, ArrayList<ItemRingtone> ringtones, ClickListenerRecorder listener,
                           RingtoneActionListener actionListener) {
        // ringtones and allRingtones refer to one list object until the first filter result
        // replaces ringtones.
        this.ringtones = ringtones;
        this.context = context;
        this.allRingtones = ringtones;
        this.recorderListener = listener;
        this.dbHelper = new DBHelper(context);
        this.methods = new Methods(context);
        this.actionListener = actionListener;
        progressDialog = new ProgressDialog(context, ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
        // Set the message of the progress dialog
        progressDialog.setMessage("Downloading data Please wait...");

        // Set the cancelable flag to false
        progressDialog.setCancelable(false);
        // Each new adapter builds a player and stores it in the shared static Setting.exoPlayer,
        // replacing whatever player was there. Every row of this adapter drives that one instance.
        Setting.exoPlayer = new ExoPlayer.Builder(context).build();
        downloadFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/"+context.getResources().getString(R.string.app_name));

    }



    public Filter getFilter() {
        if (filter == null) {
            filter = new RingtoneFilter();
        }
        return filter;
    }



    /**
     * Checks the favorite flag by the id of the ringtone at this position in the shown list, not
     * the full list.
     */
    private Boolean isFavorite(int pos) {
        return dbHelper.checkFav(((ItemRingtone) ringtones.get(pos)).getId());
    }

    @Override
    public int getItemViewType(int position) {
        // The last position, equal to ringtones.size(), is the progress row, and every position
        // below it is a ringtone.
        return isHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Only ringtone rows are filled here. The view and download counts arrive as strings and
        // are parsed to double before format, e.g. "2500" becomes "2.5k Views". Non-numeric text
        // makes parseDouble throw NumberFormatException.
        if (holder instanceof RingtoneViewHolder) {
            Boolean isFav = isFavorite(position);
            ItemRingtone ringtone = (ItemRingtone) ringtones.get(position);
            if (isFav) {
                ((RingtoneViewHolder) holder).getFavIcon().setImageDrawable(context.getResources().getDrawable(R.drawable.ic_love));
                ((RingtoneViewHolder) holder).getFavIcon().setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.pink)));
              } else {
                ((RingtoneViewHolder) holder).getFavIcon().setImageDrawable(context.getResources().getDrawable(R.drawable.ic_love_hollow));
                ((RingtoneViewHolder) holder).getFavIcon().setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)));
              }
            ((RingtoneViewHolder) holder).getFavIcon().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the holder's position at click time, so the toggle reaches the right
                    // ringtone after items move. NO_POSITION means the holder is no longer bound,
                    // and the click is dropped.
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // addORremoveFav toggles the stored favorite, and its result picks the heart
                    // drawable, tint and toast.
                    boolean isFavorite = dbHelper.addORremoveFav((ItemRingtone) ringtones.get(position));
                    if (isFavorite) {
                        ((RingtoneViewHolder) holder).getFavIcon().setImageDrawable(context.getResources().getDrawable(R.drawable.ic_love));
                        ((RingtoneViewHolder) holder).getFavIcon().setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.pink)));
                        Toast.makeText(context, context.getString(R.string.add_to_fav), Toast.LENGTH_SHORT).show();
                    } else {
                        ((RingtoneViewHolder) holder).getFavIcon().setImageDrawable(context.getResources().getDrawable(R.drawable.ic_love_hollow));
                        ((RingtoneViewHolder) holder).getFavIcon().setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)));
                        Toast.makeText(context, context.getString(R.string.remove_from_fav), Toast.LENGTH_SHORT).show();

                    }
                }
            });

            ((RingtoneViewHolder) holder).getTitleView().setText(ringtone.getTitle());
            ((RingtoneViewHolder) holder).getCategoryView().setText(ringtone.getCategory_name());
            ((RingtoneViewHolder) holder).getViewsView().setText(format(Double.parseDouble(ringtone.getTotal_views()))+" Views");
            ((RingtoneViewHolder) holder).getDownloadsView().setText(format(Double.parseDouble(ringtone.getTotal_download())));

            // Captured as finals so the click listeners below use this binding's values. The main
            // action gets the trimmed title, the url as stored, and the id.
            final String url = ringtone.getUrl_fm();
            final String title = ringtone.getTitle().trim();
            final String id = ringtone.getId();

            ((RingtoneViewHolder) holder).ringtoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    actionListener.onPerformMainAction(title, url,id);
                }
            });

            // The listener of the holder's previous binding is removed from the shared player
            // before this binding's listener is added, so each holder keeps one.
            if (((RingtoneViewHolder) holder).listener != null) Setting.exoPlayer.removeListener(((RingtoneViewHolder) holder).listener);
            // Every bound row adds its own listener, so one player event reaches all bound rows.
            // STATE_ENDED therefore resets the buttons and spinner of each bound row, not only the
            // one that was playing.
            Setting.exoPlayer.addListener(((RingtoneViewHolder) holder).listener = new Player.Listener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    if (playbackState==Player.STATE_ENDED)
                    {
                        if (Setting.Dark_Mode)
                        {
                            ((RingtoneViewHolder) holder).playButton.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.background)));
                            ((RingtoneViewHolder) holder).pauseButton.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.background)));
                        }
                        else {
                            ((RingtoneViewHolder) holder).playButton.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.background)));
                            ((RingtoneViewHolder) holder).pauseButton.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.background)));

                        }
                        ((RingtoneViewHolder) holder).playButton.setVisibility(View.VISIBLE);
                        ((RingtoneViewHolder) holder).pauseButton.setVisibility(View.GONE);
                        ((RingtoneViewHolder) holder).getProgressBar().setVisibility(View.GONE);
                    }
                    // Hides the spinner shown on the play click once the player is ready and set
                    // to play.
                    if ((playbackState==Player.STATE_READY)&& (playWhenReady))
                    {
                        ((RingtoneViewHolder) holder).getProgressBar().setVisibility(View.GONE);

                    }
                }

                @Override
                public void onPlayerError(PlaybackException error) {
                    // On a playback error, play is switched off and the spinner hidden. The play
                    // and pause buttons keep their current visibility.
                    Setting.exoPlayer.setPlayWhenReady(false);
                    ((RingtoneViewHolder) holder).getProgressBar().setVisibility(View.GONE);

                }
            });
            ((RingtoneViewHolder) holder).pauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles playWhenReady and swaps the pause button's own image between the
                    // play and pause drawables.
                    if (Setting.exoPlayer.getPlayWhenReady()) {
                        Setting.exoPlayer.setPlayWhenReady(false);
                        Picasso.get().load(R.drawable.play).placeholder(R.drawable.play).into(((RingtoneViewHolder) holder).pauseButton);
                    }
                    else {
                        Setting.exoPlayer.setPlayWhenReady(true);
                        Picasso.get().load(R.drawable.pause).placeholder(R.drawable.pause).into(((RingtoneViewHolder) holder).pauseButton);

                    }
                }
            });


            ((RingtoneViewHolder) holder).playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {

                        // Stops any preview already loaded before the new one is set; an exception
                        // is printed and the click goes on.
                        Setting.exoPlayer.stop();
                    }
                    catch (Exception e)

                    {
                        e.printStackTrace();
                    }
                    // Uses position, the value fixed when this row was bound, unlike the favorite
                    // click, which reads the adapter position at click time.
                    recorderListener.onClick(position);
                    // Records a view of this ringtone through Methods before playback starts.
                    methods.okhttpViewPost((ItemRingtone) ringtones.get(position));
                    String playUrl = url;
                    // The suffix is removed before playing, e.g. "tone.mp3_Other" becomes
                    // "tone.mp3". replace removes every occurrence of "_Other", not only the
                    // trailing one.
                    if (playUrl.endsWith("_Other")) {
                        playUrl = playUrl.replace("_Other", "");
                    }

                    MediaItem mediaItem = MediaItem.fromUri(Uri.parse(playUrl));
                    Setting.exoPlayer.setMediaItem(mediaItem);
                    // playWhenReady is set before prepare, so playback starts as soon as the item
                    // is ready. The listener then sees STATE_READY with playWhenReady true and
                    // hides the spinner.
                    Setting.exoPlayer.setPlayWhenReady(true);
                    Setting.exoPlayer.prepare();
                    Log.w("asdasd", "onClick: "+ playUrl);
                    Picasso.get().load(R.drawable.pause).placeholder(R.drawable.pause).into(((RingtoneViewHolder) holder).pauseButton);
                    Picasso.get().load(R.drawable.play).placeholder(R.drawable.play).into(((RingtoneViewHolder) holder).playButton);
                    ((RingtoneViewHolder) holder).playButton.setVisibility(View.GONE);
                    ((RingtoneViewHolder) holder).pauseButton.setVisibility(View.VISIBLE);
                    ((RingtoneViewHolder) holder).getProgressBar().setVisibility(View.VISIBLE);
                }
            });

            // Restore the play/pause state of the row that is currently playing
            if (Setting.arrayList_play_rc!=null && Setting.arrayList_play_rc.size() > Setting.playPos_rc) {
                // The row shows as playing only when the player is set to play and the entry at
                // Setting.playPos_rc has this ringtone's radio id. The size check above keeps
                // playPos_rc inside the list. The single & evaluates both sides.
                if ((Setting.exoPlayer.getPlayWhenReady()&Setting.arrayList_play_rc.get(Setting.playPos_rc).getRadio_id().equals(ringtone.getRadio_id()))) {
                    ((RingtoneViewHolder) holder).playButton.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)));
                    ((RingtoneViewHolder) holder).pauseButton.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)));
                    ((RingtoneViewHolder) holder).playButton.setVisibility(View.GONE);
                    ((RingtoneViewHolder) holder).pauseButton.setVisibility(View.VISIBLE);

                } else {
                    ((RingtoneViewHolder) holder).playButton.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.background)));
                    ((RingtoneViewHolder) holder).pauseButton.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.background)));
                    ((RingtoneViewHolder) holder).getProgressBar().setVisibility(View.GONE);
                    ((RingtoneViewHolder) holder).pauseButton.setVisibility(View.GONE);
                    ((RingtoneViewHolder) holder).playButton.setVisibility(View.VISIBLE);
                }
            }

        } else {
            // A count of 1 means ringtones is empty and only the progress row exists, so its
            // spinner is hidden.
            if(getItemCount() == 1){
                // Static access reaches the bar of the most recently created ProgressViewHolder.
                ProgressViewHolder.getProgressBar().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Adds one position for the trailing progress row.
        return ringtones.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so the same ringtone gets a different id after the list
        // is filtered.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // TYPE_HEADER, and any other value, inflates the progress layout.
        if (viewType == TYPE_ITEM) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_ringtone, parent, false);
            return new RingtoneViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_progressbar, parent, false);
            return new ProgressViewHolder(itemView);
        }
    }

    public void hideHeader() {
        // Goes through the static bar, so it hides the bar of the newest ProgressViewHolder.
        ProgressViewHolder.getProgressBar().setVisibility(View.GONE);
    }

    public boolean isHeader(int position) {
        return position == this.ringtones.size();
    }

    /**
     * progressBar is static, so each new holder overwrites it, and every caller gets the newest
     * holder's bar.
     */
    private static class ProgressViewHolder extends RecyclerView.ViewHolder {
        private static ProgressBar progressBar;
        private ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar);
        }

        public static ProgressBar getProgressBar() {
            return progressBar;
        }
    }

    /**
     * Holds the views found in layout_ringtone. The play, pause and ringtone buttons are public
     * fields that onBindViewHolder uses directly, while the rest use getters.
     */
    private class RingtoneViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout itemLayout;
        private TextView titleView;
        private TextView categoryView;
        private TextView viewsView;
        private TextView downloadsView;
        private ProgressBar progressBar;
        public ImageView ringtoneButton;
        public ImageView playButton;
        public ImageView pauseButton;
        private ImageView favIcon;
        /**
         * The listener this holder put on the shared player at its last binding. It is kept so the
         * next binding can remove it before adding a new one.
         */
        private Player.Listener listener;

        private RingtoneViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_songlist_name);
            categoryView = itemView.findViewById(R.id.tv_songlist_cat);
            downloadsView = itemView.findViewById(R.id.total_downlod);
            itemLayout = itemView.findViewById(R.id.thiva);
            progressBar = itemView.findViewById(R.id.progressbar_new);
            playButton = itemView.findViewById(R.id.play);
            pauseButton = itemView.findViewById(R.id.pause);
            viewsView = itemView.findViewById(R.id.tv_songlist_vie);
            ringtoneButton = itemView.findViewById(R.id.ringtone);
            favIcon = itemView.findViewById(R.id.imageView_fav_home);

        }

        public ImageView getFavIcon() {
            return favIcon;
        }

        public ProgressBar getProgressBar() {
            return progressBar;
        }

        public TextView getDownloadsView() {
            return downloadsView;
        }

        public TextView getCategoryView() {
            return categoryView;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public TextView getViewsView() {
            return viewsView;
        }
    }
    /**
     * Matches on the ringtone title only.
     */
    private class RingtoneFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The query is lowercased once, and each title is trimmed and lowercased, so the query
            // "rain" matches " Rainy Day ".
            String charString = constraint.toString().toLowerCase();
            FilterResults filterResults = new FilterResults();
            if (charString.length() > 0) {
                ArrayList<ItemRingtone> tempList = new ArrayList();
                // Each query searches allRingtones, which keeps the full list, so narrowing a
                // query never searches an earlier result.
                int n = allRingtones.size();
                for (int i=0;i < n; i++) {
                    String name = allRingtones.get(i).getTitle().trim();
                    if (name.toLowerCase().contains(charString)) {
                        tempList.add(allRingtones.get(i));
                    }
                }
                filterResults.count = tempList.size();
                filterResults.values = tempList;
            } else {
                // An empty query returns the allRingtones list object itself rather than a copy.
                synchronized (this) {
                    filterResults.count = allRingtones.size();
                    filterResults.values = allRingtones;
                }
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Runs on the UI thread. The shown list becomes the result, which for an empty query
            // is allRingtones itself, and then every row is rebound.
            ringtones = (ArrayList) filterResults.values;
            notifyDataSetChanged();
        }
    }
}
