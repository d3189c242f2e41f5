/*
 * Backs a RecyclerView list of downloaded audio files, letting each row play its file, set it as
 * ringtone, notification sound or alarm, share it, or delete it. Rows bind from displayedItems,
 * which starts as the same list as allItems and is replaced by the title filter's results.
 * Positions given by the RecyclerView index displayedItems, while the click listener is given an
 * index into allItems. Playback goes through one ExoPlayer stored in Setting.exoPlayer_do, built
 * in the constructor and shared by every row, with each holder keeping one listener on it. Setting
 * a sound checks the write-settings permission first, then writes a MediaStore row through
 * MediaRows and points RingtoneManager at that row.
 */
package net.mivorio.dev58853.app253634.Adapter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.Cue;
import androidx.media3.common.text.CueGroup;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.mivorio.dev58853.app253634.BuildConfig;
import net.mivorio.dev58853.app253634.Listener.ClickListenerRecorder;
import net.mivorio.dev58853.app253634.R;
import net.mivorio.dev58853.app253634.SharedPref.Setting;
import net.mivorio.dev58853.app253634.Utils.MediaRows;
import net.mivorio.dev58853.app253634.item.Itemdownload;

public class AdapterDownload extends RecyclerView.Adapter<AdapterDownload.DownloadViewHolder> {
    /**
     * Rows currently shown; every position used by the bind, delete, share and set-as paths
     * indexes this list. It is the same object as allItems until a filter publishes the result of
     * a non-empty query.
     */
    private ArrayList displayedItems;
    /**
     * Unfiltered list that the filter searches and findPosition scans. When it is the same object
     * as displayedItems, one remove already changes both, hence the identity check in
     * confirmDelete.
     */
    private ArrayList allItems;
    /**
     * Created on the first getFilter call and reused afterwards.
     */
    private DownloadFilter filter;
    private String label;
    private Context context;
    /**
     * Receives the allItems index of a row whose play button is tapped.
     */
    private ClickListenerRecorder clickListener;

    /**
     * Both list fields start as the same data list, so edits made before any filtering show
     * through both.
     */
    public AdapterDownload(Context context, ArrayList<Itemdownload> data, ClickListenerRecorder clickListener, String label) {
        this.displayedItems = data;
        this.allItems = data;
        this.context = context;
        this.label = label;
        this.clickListener = clickListener;
        // Builds a new player and stores it in the shared static slot, replacing any player held
        // there; every row bound by this adapter plays through it.
        Setting.exoPlayer_do = new ExoPlayer.Builder(context).build();
    }

    /**
     * Linear scan of allItems by id, giving the index the click listener expects even while a
     * filter shows a shorter list. With items A, B, C and the filter showing only C at position 0,
     * it returns 2. An id with no match returns 0, the first item's index.
     */
    private int findPosition(String id) {
        for (int i = 0; i < allItems.size(); i++) {
            if (id.equals(((Itemdownload) allItems.get(i)).getId())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Routes a set-as choice to its handler, using the item at position in displayedItems. The
     * keys are the three strings passed from showSetAsDialog, and any other string does nothing.
     */
    private void dispatchAction(int position, String action) {
        switch (action) {
            case "ring": setAsRingtone((Itemdownload) displayedItems.get(position)); return;
            case "noti": setAsNotification((Itemdownload) displayedItems.get(position)); return;
            case "alarm": setAsAlarm((Itemdownload) displayedItems.get(position)); return;
            default: return;
        }
    }

    /**
     * Asks for confirmation before removing the file at position from storage, MediaStore and both
     * lists. The position is captured when the menu opens, so the dialog acts on whatever item
     * sits there when the user confirms.
     */
    private void confirmDelete(int position) {
        File file = new File(((Itemdownload) displayedItems.get(position)).getMp3());
        AlertDialog.Builder builder;
        // The dialog theme follows the app's dark mode flag.
        if (Setting.Dark_Mode) {
            builder = new AlertDialog.Builder(this.context, R.style.ThemeDialog2);
        } else {
            builder = new AlertDialog.Builder(this.context, R.style.ThemeDialog);
        }
        builder.setTitle(context.getString(R.string.delete));
        builder.setMessage(context.getString(R.string.sure_delete));
        builder.setPositiveButton(context.getString(R.string.delete), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String[] selectionArgs = {file.getAbsolutePath()};
                ContentResolver contentResolver = AdapterDownload.this.context.getContentResolver();
                Uri contentUri = MediaStore.Files.getContentUri("external");
                // The MediaStore row matching the absolute path is deleted first, whether or not
                // the file still exists.
                contentResolver.delete(contentUri, "_data=?", selectionArgs);
                // When the file is already gone, nothing else happens: the entry stays in the list
                // and no toast appears.
                if (file.exists()) {
                    contentResolver.delete(contentUri, "_data=?", selectionArgs);
                    file.delete();
                    // While a filter is active, allItems is a separate list, so the entry is
                    // removed from it too.
                    if (AdapterDownload.this.allItems != AdapterDownload.this.displayedItems) {
                        // This lookup reads displayedItems at position, so it must run before that
                        // entry is removed on the next line.
                        AdapterDownload.this.allItems.remove(AdapterDownload.this.displayedItems.get(position));
                    }
                    AdapterDownload.this.displayedItems.remove(position);
                    // Only the one row is animated out. The rows after it shift up without a
                    // rebind, and the click handlers read getAdapterPosition at click time, so
                    // they still find the right item.
                    AdapterDownload.this.notifyItemRemoved(position);
                    Toast.makeText(AdapterDownload.this.context, AdapterDownload.this.context.getString(R.string.file_deleted), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Cancel only closes the dialog.
        builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
				
            }
        });
        builder.show();
    }

    /**
     * Shows the row's overflow menu anchored to its option icon, themed through a
     * ContextThemeWrapper. Delete opens confirmDelete and share opens the chooser. Returning true
     * marks every menu click as handled, including unknown ids.
     */
    private void showPopupMenu(ImageView iv_option, int position) {
        Context context = new ContextThemeWrapper(this.context, R.style.YOURSTYLE);
        PopupMenu popupMenu = new PopupMenu(context, iv_option);
        popupMenu.getMenuInflater().inflate(R.menu.popup_song_off, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.popup_delete: AdapterDownload.this.confirmDelete(position); break;
                    case R.id.popup_sha: AdapterDownload.this.shareItem(position); break;
                    default: break;
                }
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * The chooser title is the item's title. The stream extra is the file's content URI from the
     * app's FileProvider, readable by the app that receives it.
     */
    private void shareItem(int position) {
        // The authority is the application id plus ".fileprovider"; FileProvider.getUriForFile
        // throws if no provider with that authority covers the file's directory.
        Uri fileUri = FileProvider.getUriForFile(context, BuildConfig.APPLICATION_ID + ".fileprovider", new File(((Itemdownload) displayedItems.get(position)).getMp3()));
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("audio/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(shareIntent, ((Itemdownload) displayedItems.get(position)).getTitle()));
    }

    /**
     * Registers the file in MediaStore as a sound usable for every purpose and makes it the
     * default alarm. The path comes from getMp3 and must exist on disk; otherwise only the error
     * toast shows.
     */
    private void setAsAlarm(Itemdownload itemdownload) {
        String dataPath = itemdownload.getMp3();
        File file = new File(dataPath);
        if (file.exists()) {
            try {
                MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
                metaRetriver.setDataSource(file.getAbsolutePath());
                // The stored title is the file name with its extension, so "/storage/x/tone.mp3"
                // is listed as "tone.mp3".
                String title = file.getName();
                String duration = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                String artist = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                // Released right after reading and before any MediaStore work, so the retriever is
                // not held while the row is written.
                metaRetriver.release();
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, dataPath);
                values.put(MediaStore.MediaColumns.TITLE, title);
                values.put(MediaStore.MediaColumns.SIZE, file.length());
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                values.put(MediaStore.Audio.Media.ARTIST, artist);
                // Duration is parsed to an integer here, while the ringtone and notification paths
                // store the string. A file with no duration tag makes parseInt throw, which lands
                // in the catch with no alarm set and no toast.
                values.put(MediaStore.Audio.Media.DURATION, Integer.parseInt(duration));
                // All four usage flags are set, so the same row also qualifies as ringtone,
                // notification and music.
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                values.put(MediaStore.Audio.Media.IS_MUSIC, true);
                // Table uri for the volume holding the path, which MediaRows uses to find or add
                // the row.
                Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
                // An existing row for the same path is updated in place, so the path is not
                // registered twice and its file stays; a path with no row gets a new one.
                uri = MediaRows.updateOrInsertFileRow(context.getContentResolver(), uri, file.getAbsolutePath(), values);
                // The row's own uri is used, not the table uri above. If the insert fails it is
                // null.
                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, uri);
                Toast.makeText(context, context.getString(R.string.alarm_set), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                // Any failure in reading metadata, writing the row or setting the default ends
                // here with only a stack trace.
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, context.getString(R.string.server_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same steps as setAsAlarm, ending in the default ringtone. Duration is stored as the raw
     * metadata string, which may be null.
     */
    private void setAsRingtone(Itemdownload itemdownload) {
        // Path of the downloaded file; if it no longer exists, only the error toast shows.
        String crunchifyLocation = itemdownload.getMp3();
        File crunchifyFile = new File(crunchifyLocation);
        if (crunchifyFile.exists()) {
            try {
                MediaMetadataRetriever crunchifyMetaRetriver = new MediaMetadataRetriever();
                crunchifyMetaRetriver.setDataSource(crunchifyFile.getAbsolutePath());
                String crunchifyTitle = crunchifyFile.getName();
                String crunchifyDuration = crunchifyMetaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                String crunchifyArtist = crunchifyMetaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                crunchifyMetaRetriver.release();
                ContentValues crunchifyContent = new ContentValues();
                crunchifyContent.put(MediaStore.MediaColumns.DATA, crunchifyLocation);
                crunchifyContent.put(MediaStore.MediaColumns.TITLE, crunchifyTitle);
                crunchifyContent.put(MediaStore.MediaColumns.SIZE, crunchifyFile.length());
                crunchifyContent.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                crunchifyContent.put(MediaStore.Audio.Media.ARTIST, crunchifyArtist);
                crunchifyContent.put(MediaStore.Audio.Media.DURATION, crunchifyDuration);
                crunchifyContent.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                crunchifyContent.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                crunchifyContent.put(MediaStore.Audio.Media.IS_ALARM, true);
                crunchifyContent.put(MediaStore.Audio.Media.IS_MUSIC, true);
                Uri crunchifyUri = MediaStore.Audio.Media.getContentUriForPath(crunchifyFile.getAbsolutePath());
                // The uri returned for the row is what becomes the default, not the table uri.
                Uri newUri = MediaRows.updateOrInsertFileRow(context.getContentResolver(), crunchifyUri, crunchifyFile.getAbsolutePath(), crunchifyContent);
                // Writing a system default needs the write-settings permission, which
                // requireWriteSettings checks before this method is reached.
                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
                Toast.makeText(context, context.getString(R.string.ringtone_set), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, context.getString(R.string.server_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same steps as setAsRingtone, ending in the default notification sound.
     */
    private void setAsNotification(Itemdownload itemdownload) {
        String crunchifyLocation = itemdownload.getMp3();
        File crunchifyFile = new File(crunchifyLocation);
        if (crunchifyFile.exists()) {
            try {
                MediaMetadataRetriever crunchifyMetaRetriver = new MediaMetadataRetriever();
                crunchifyMetaRetriver.setDataSource(crunchifyFile.getAbsolutePath());
                String crunchifyTitle = crunchifyFile.getName();
                String crunchifyDuration = crunchifyMetaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                String crunchifyArtist = crunchifyMetaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                crunchifyMetaRetriver.release();
                ContentValues crunchifyContent = new ContentValues();
                crunchifyContent.put(MediaStore.MediaColumns.DATA, crunchifyLocation);
                crunchifyContent.put(MediaStore.MediaColumns.TITLE, crunchifyTitle);
                crunchifyContent.put(MediaStore.MediaColumns.SIZE, crunchifyFile.length());
                crunchifyContent.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                crunchifyContent.put(MediaStore.Audio.Media.ARTIST, crunchifyArtist);
                crunchifyContent.put(MediaStore.Audio.Media.DURATION, crunchifyDuration);
                crunchifyContent.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                crunchifyContent.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                crunchifyContent.put(MediaStore.Audio.Media.IS_ALARM, true);
                crunchifyContent.put(MediaStore.Audio.Media.IS_MUSIC, true);
                Uri crunchifyUri = MediaStore.Audio.Media.getContentUriForPath(crunchifyFile.getAbsolutePath());
                Uri newUri = MediaRows.updateOrInsertFileRow(context.getContentResolver(), crunchifyUri, crunchifyFile.getAbsolutePath(), crunchifyContent);
                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, newUri);
                Toast.makeText(context, context.getString(R.string.noti_set), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
        } else {
            Toast.makeText(context, context.getString(R.string.server_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Changing a system default needs Settings.System.canWrite. Without it, the system's
     * write-settings screen opens and the chosen action is neither run nor remembered, so the user
     * must tap the option again after granting.
     */
    private void requireWriteSettings(int position, String action) {
        if (!Settings.System.canWrite(context)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            context.startActivity(intent);
        } else {
            dispatchAction(position, action);
        }
    }

    /**
     * Opens a bottom sheet with ring, notification and alarm options for the row at position, each
     * of which goes through requireWriteSettings. Nothing here dismisses the sheet, so it stays
     * open after a choice.
     */
    private void showSetAsDialog(int position) {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_audio_setas, null);
        BottomSheetDialog dialog = new BottomSheetDialog(this.context);
        dialog.setContentView(view);
        // Clears the sheet container's own background so only the inflated layout's background
        // shows.
        dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        dialog.show();
        // Looked up on the dialog after setContentView and show, since the views live in its
        // window.
        LinearLayout ll_set_ring = dialog.findViewById(R.id.ll_set_ring);
        LinearLayout ll_set_noti = dialog.findViewById(R.id.ll_set_noti);
        LinearLayout ll_set_alarm = dialog.findViewById(R.id.ll_set_alarm);
        ll_set_ring.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                requireWriteSettings(position, "ring");
            }
        });
        ll_set_noti.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                requireWriteSettings(position, "noti");
            }
        });
        ll_set_alarm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                requireWriteSettings(position, "alarm");
            }
        });
    }

    /**
     * Returns the one lazily created filter, so repeated calls share its state.
     */
    public Filter getFilter() {
        if (filter == null) {
            filter = new DownloadFilter();
        }
        return filter;
    }

    /**
     * Reads from the shown list, so position follows the filtered order.
     */
    public Itemdownload getItem(int position) {
        return (Itemdownload) this.displayedItems.get(position);
    }

    /**
     * The id is the position itself, so it changes when rows shift.
     */
    public long getItemId(int position) {
        return position;
    }

    public int getItemCount() {
        return this.displayedItems.size();
    }

    /**
     * Fills a row from the item at position in displayedItems, hooks the row to the shared player,
     * and wires its buttons. The duration string goes into the category text view, and the views
     * text is blanked.
     */
    public void onBindViewHolder(@NonNull final DownloadViewHolder holder, int position) {
        Itemdownload item = (Itemdownload) this.displayedItems.get(position);
        holder.titleText.setText(item.getTitle());
        holder.categoryText.setText(item.getDuration());
        holder.viewsText.setText(" ");
        String url = item.getMp3();
        // Registers a listener on the shared player for this holder, in place of the one from its
        // previous binding. The holder is captured, so callbacks update whatever row that holder
        // is bound to at the time.
        if (holder.listener != null) Setting.exoPlayer_do.removeListener(holder.listener);
        Setting.exoPlayer_do.addListener(holder.listener = new Player.Listener() {
            public void onCues(CueGroup cueGroup) {
                Player.Listener.super.onCues(cueGroup);
            }

            public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
                // Only reason value 4 resets this row to its play button; other reasons leave the
                // icons as they are.
                if (reason == 4) {
                    holder.playButton.setVisibility(View.VISIBLE);
                    holder.pauseButton.setVisibility(View.GONE);
                }
            }

            // The remaining callbacks only forward to the interface defaults and change nothing.
            public void onCues(List<Cue> cues) {
                Player.Listener.super.onCues(cues);
            }

            public void onAudioAttributesChanged(AudioAttributes audioAttributes) {
                Player.Listener.super.onAudioAttributesChanged(audioAttributes);
            }

            public void onAudioSessionIdChanged(int audioSessionId) {
                Player.Listener.super.onAudioSessionIdChanged(audioSessionId);
            }

            public void onAvailableCommandsChanged(Player.Commands commands) {
                Player.Listener.super.onAvailableCommandsChanged(commands);
            }

            public void onDeviceInfoChanged(DeviceInfo deviceInfo) {
                Player.Listener.super.onDeviceInfoChanged(deviceInfo);
            }

            public void onDeviceVolumeChanged(int volume, boolean muted) {
                Player.Listener.super.onDeviceVolumeChanged(volume, muted);
            }

            public void onEvents(Player player, Player.Events events) {
                Player.Listener.super.onEvents(player, events);
            }

            public void onIsLoadingChanged(boolean isLoading) {
                Player.Listener.super.onIsLoadingChanged(isLoading);
            }

            public void onIsPlayingChanged(boolean isPlaying) {
                Player.Listener.super.onIsPlayingChanged(isPlaying);
            }

            public void onLoadingChanged(boolean isLoading) {
                Player.Listener.super.onLoadingChanged(isLoading);
            }

            public void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {
                Player.Listener.super.onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs);
            }

            public void onMediaItemTransition(MediaItem mediaItem, int reason) {
                Player.Listener.super.onMediaItemTransition(mediaItem, reason);
            }

            public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
                Player.Listener.super.onMediaMetadataChanged(mediaMetadata);
            }

            public void onMetadata(Metadata metadata) {
                Player.Listener.super.onMetadata(metadata);
            }

            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                Player.Listener.super.onPlaybackParametersChanged(playbackParameters);
            }

            public void onPlaybackStateChanged(int playbackState) {
                Player.Listener.super.onPlaybackStateChanged(playbackState);
            }

            public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
                Player.Listener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);
            }

            public void onPlayerError(PlaybackException playbackException) {
                // Any playback error clears playWhenReady, so the player does not resume by itself
                // and the pause-button toggle later reads false.
                Setting.exoPlayer_do.setPlayWhenReady(false);
            }

            public void onPlayerErrorChanged(PlaybackException playbackException) {
                Player.Listener.super.onPlayerErrorChanged(playbackException);
            }

            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
            }

            public void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {
                Player.Listener.super.onPlaylistMetadataChanged(mediaMetadata);
            }

            public void onPositionDiscontinuity(int reason) {
                Player.Listener.super.onPositionDiscontinuity(reason);
            }

            public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
                Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
            }

            public void onRenderedFirstFrame() {
                Player.Listener.super.onRenderedFirstFrame();
            }

            public void onRepeatModeChanged(int repeatMode) {
                Player.Listener.super.onRepeatModeChanged(repeatMode);
            }

            public void onSeekBackIncrementChanged(long seekBackIncrementMs) {
                Player.Listener.super.onSeekBackIncrementChanged(seekBackIncrementMs);
            }

            public void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {
                Player.Listener.super.onSeekForwardIncrementChanged(seekForwardIncrementMs);
            }

            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                Player.Listener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
            }

            public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
                Player.Listener.super.onSkipSilenceEnabledChanged(skipSilenceEnabled);
            }

            public void onSurfaceSizeChanged(int width, int height) {
                Player.Listener.super.onSurfaceSizeChanged(width, height);
            }

            public void onTimelineChanged(Timeline timeline, int reason) {
                Player.Listener.super.onTimelineChanged(timeline, reason);
            }

            public void onTrackSelectionParametersChanged(TrackSelectionParameters trackSelectionParameters) {
                Player.Listener.super.onTrackSelectionParametersChanged(trackSelectionParameters);
            }

            public void onTracksChanged(Tracks tracks) {
                Player.Listener.super.onTracksChanged(tracks);
            }

            public void onVideoSizeChanged(VideoSize videoSize) {
                Player.Listener.super.onVideoSizeChanged(videoSize);
            }

            public void onVolumeChanged(float volume) {
                Player.Listener.super.onVolumeChanged(volume);
            }
        });
        // The pause button toggles playWhenReady on the shared player and swaps its own icon: a
        // tap while playing shows the play drawable, and a tap while paused shows the pause
        // drawable. The play button is not made visible again here.
        holder.pauseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                if (Setting.exoPlayer_do.getPlayWhenReady()) {
                    Setting.exoPlayer_do.setPlayWhenReady(false);
                    Picasso.get().load(R.drawable.play).placeholder(R.drawable.play).into(holder.pauseButton);
                    return;
                }
                Setting.exoPlayer_do.setPlayWhenReady(true);
                Picasso.get().load(R.drawable.pause).placeholder(R.drawable.pause).into(holder.pauseButton);
            }
        });
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The listener gets the allItems index of the item now at this holder's position,
                // found by id, so a filtered list still reports the unfiltered index.
                AdapterDownload.this.clickListener.onClick(AdapterDownload.this.findPosition(((Itemdownload) AdapterDownload.this.displayedItems.get(holder.getAdapterPosition())).getId()));
                // url is the path captured at bind time. When it ends in "_Other", every "_Other"
                // in it is removed before playing, so "a.mp3_Other" plays "a.mp3".
                String playUrl = url;
                if (url.endsWith("_Other")) {
                    playUrl = url.replace("_Other", "");
                }
                MediaItem mediaItem = MediaItem.fromUri(Uri.parse(playUrl));
                // Replaces whatever the player held, so starting one row stops any other row's
                // audio. playWhenReady is set before prepare so playback begins as soon as the
                // item is ready.
                Setting.exoPlayer_do.setMediaItem(mediaItem);
                Setting.exoPlayer_do.setPlayWhenReady(true);
                Setting.exoPlayer_do.prepare();
                // Loads both drawables into their buttons, then hides play and shows pause for
                // this row.
                Picasso.get().load(R.drawable.pause).placeholder(R.drawable.pause).into(holder.pauseButton);
                Picasso.get().load(R.drawable.play).placeholder(R.drawable.play).into(holder.playButton);
                holder.playButton.setVisibility(View.GONE);
                holder.pauseButton.setVisibility(View.VISIBLE);
            }
        });
        // On bind, the pause button shows only when the entry of Setting.arrayList_play_do at
        // Setting.playPos_do has this item's id and the player wants to play. Both sides are
        // evaluated because the non-short-circuit & is used.
        boolean playWhenReady = Setting.exoPlayer_do.getPlayWhenReady();
        if (Setting.arrayList_play_do.get(Setting.playPos_do).getId().equals(item.getId()) & playWhenReady) {
            holder.playButton.setVisibility(View.GONE);
            holder.pauseButton.setVisibility(View.VISIBLE);
        } else {
            holder.pauseButton.setVisibility(View.GONE);
            holder.playButton.setVisibility(View.VISIBLE);
        }
        holder.ringtoneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Position is read at click time so the sheet targets the row's current item.
                showSetAsDialog(holder.getAdapterPosition());
            }
        });
        holder.optionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showPopupMenu(holder.optionButton, holder.getAdapterPosition());
            }
        });
    }

    /**
     * Inflates the same row layout for every view type.
     */
    public DownloadViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_ringtone_download, parent, false);
        return new DownloadViewHolder(itemView);
    }

    /**
     * Caches the row views. listener holds the player listener added at the last bind, so the next
     * bind can remove it before adding its own.
     */
    class DownloadViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout thumbnailLayout;
        public ImageView playButton;
        public ImageView pauseButton;
        public ImageView optionButton;
        public ImageView ringtoneButton;
        private TextView categoryText;
        private TextView titleText;
        private TextView viewsText;
        private Player.Listener listener;


        DownloadViewHolder(View itemView) {
            super(itemView);
            this.titleText = itemView.findViewById(R.id.tv_songlist_name);
            this.categoryText = itemView.findViewById(R.id.tv_songlist_cat);
            this.thumbnailLayout = itemView.findViewById(R.id.thiva);
            this.playButton = itemView.findViewById(R.id.play);
            this.pauseButton = itemView.findViewById(R.id.pause);
            this.viewsText = itemView.findViewById(R.id.tv_songlist_vie);
            this.optionButton = itemView.findViewById(R.id.iv_option);
            this.ringtoneButton = itemView.findViewById(R.id.ringtone);
        }
    }

    /**
     * Filters allItems by title, ignoring case. performFiltering runs on a worker thread and
     * publishResults on the UI thread, as android.widget.Filter arranges.
     */
    private class DownloadFilter extends Filter {
        private DownloadFilter() {
        }

        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            // The query and the titles are both lowercased, so "Bell" matches "Doorbell Ring".
            CharSequence lowerCase = constraint.toString().toLowerCase();
            Filter.FilterResults filterResults = new Filter.FilterResults();
            // An empty query returns allItems itself, not a copy, so clearing the filter makes
            // displayedItems and allItems the same object again.
            if (lowerCase.toString().length() > 0) {
                ArrayList matches = new ArrayList();
                int size = AdapterDownload.this.allItems.size();
                for (int i = 0; i < size; i++) {
                    if (((Itemdownload) AdapterDownload.this.allItems.get(i)).getTitle().toLowerCase().contains(lowerCase)) {
                        matches.add(AdapterDownload.this.allItems.get(i));
                    }
                }
                filterResults.count = matches.size();
                filterResults.values = matches;
            } else {
                synchronized (this) {
                    filterResults.values = AdapterDownload.this.allItems;
                    filterResults.count = AdapterDownload.this.allItems.size();
                }
            }
            return filterResults;
        }

        protected void publishResults(CharSequence constraint, Filter.FilterResults filterResults) {
            // Swaps in the result list and redraws every row; from here on the two lists are
            // separate objects unless the query was empty.
            AdapterDownload.this.displayedItems = (ArrayList) filterResults.values;
            AdapterDownload.this.notifyDataSetChanged();
        }
    }
}
