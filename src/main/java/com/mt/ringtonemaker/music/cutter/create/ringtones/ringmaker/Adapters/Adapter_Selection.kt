/*
 * Shows a list of songs in which at most one row plays at a time through one shared MediaPlayer. A
 * Handler bound to this adapter refreshes that row's waveform progress and remaining time every
 * 100 ms. Each row's popup menu can edit, delete, assign to a contact, or set the song as the
 * default ringtone. Waveforms are drawn from a cache file named by the path's hash, or queued as
 * background jobs when absent. updateData must run before any binding, since it creates
 * progressHandler, which the bind and reset paths dereference.
 */
package com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Adapters

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.provider.Settings
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.birbit.android.jobqueue.JobManager
import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Activties.Activity_ContactsChoice
import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.DataBase.DBHelper
import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Entities.WaveFormJob
import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Models.MusicFile
import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Models.MusicType
import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Utils.PermissionManager
import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Utils.Pixels
import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.ViewHolders.Viewholder_SelectionItem

import java.io.File
import java.io.FileInputStream
import java.io.IOException

import net.mivorio.dev58853.app253625.R
import net.mivorio.dev58853.app253634.Activity.App
import net.mivorio.dev58853.app253634.Utils.updateOrInsertFileRow

import org.jetbrains.anko.alert

/**
 * Lists songs with a single shared MediaPlayer. Only one row plays at a time: currentPosition
 * holds its index (NO_POSITION for none) and currentHolder holds its view holder.
 */
class Adapter_Selection : RecyclerView.Adapter<Viewholder_SelectionItem>(), Handler.Callback {
    /**
     * Receives edit requests from wave taps and the edit menu item; it is lateinit, so setCallback
     * must be called before either can fire.
     */
    lateinit var mCallback: SelectionAdapterCallback
    /**
     * Created in updateData with this adapter as its Handler.Callback, so its PROGRESS_WHAT
     * messages land in handleMessage.
     */
    private var progressHandler: Handler? = null
    internal var songs = ArrayList<MusicFile>()
    internal var activity: Activity? = null
    private var mediaPlayer: MediaPlayer? = null
    private var currentHolder: Viewholder_SelectionItem? = null
    /**
     * Starts at 0 until updateData sets NO_POSITION, so before that row 0 counts as the playing
     * row.
     */
    private var currentPosition: Int = 0
    /**
     * 65% of the screen width, e.g. a 1080 px screen gives (0.65 * 1080).toInt() = 702.
     */
    internal var waveWidth: Int = 0
    var handler: Handler? = null
    var jobManager: JobManager? = App.UILapplication.getJobManager()

    fun setCallback(callback: SelectionAdapterCallback) {
        this.mCallback = callback
    }

    /**
     * Replaces the list and resets currentPosition so that no row is treated as playing;
     * mediaPlayer itself is left as it is.
     */
    fun updateData(mSongs: ArrayList<MusicFile>, activity: Activity) {
        this.handler = Handler(activity.mainLooper)
        this.songs = mSongs
        this.activity = activity
        notifyDataSetChanged()
        waveWidth = (.65 * Pixels.getScreenWidth(activity)).toInt()
        currentPosition = RecyclerView.NO_POSITION
        progressHandler = Handler(this)


    }

    /**
     * Holders are reused, so a holder that last showed the playing row must be reset here, and the
     * holder now showing that row becomes currentHolder so progress ticks write to it.
     */
    override fun onBindViewHolder(holder: Viewholder_SelectionItem, position: Int) {
        if (position == currentPosition) {
            currentHolder = holder
            updatePlaybackUi()
        } else {
            resetHolderUi(holder)
        }
        holder.bind(songs[position])

        // Reattached on every bind. The play button reads holder.adapterPosition when clicked,
        // while the wave and popup listeners keep the position captured at bind time.
        holder.playButton?.setOnClickListener { onPlayButtonClicked(holder) }
        holder.wave?.setOnClickListener { onWaveClicked(position) }
        holder.mPopUpMenu
                ?.setOnClickListener { onPopupButtonClicked(holder, position) }


        // Cached waveforms are stored under the hash of the path string. A background job is
        // queued when the cache file is absent or empty; otherwise the waveform is drawn from the cache.
        val path = File(App.UILapplication.getCache(), songs[position].musicPath?.hashCode().toString())
        if(!(path.exists() && path.length()>0)){
            // The job receives the path string; once it has written the cache file, a later bind
            // draws the waveform from it.
            jobManager!!.addJobInBackground(WaveFormJob(songs[position].musicPath.toString()), { })
        }else {
            holder.DisplayWaveForm(songs[position].musicPath!!.hashCode(), waveWidth)
        }

    }
    /***************************************************** events  */

    private fun onPlayButtonClicked(holder: Viewholder_SelectionItem) {

        // The same row tapped again only toggles pause and resume on the existing player, keeping
        // its position.
        if (holder.adapterPosition == currentPosition) {

            if (mediaPlayer!!.isPlaying) {
                mediaPlayer!!.pause()
            } else {
                mediaPlayer!!.start()
            }
        } else {
            // A different row: the old row's icon and progress are reset and its player released
            // before a new player is built for the tapped row.
            currentPosition = holder.adapterPosition

            if (mediaPlayer != null) {
                currentHolder?.let { resetHolderUi(it) }
                mediaPlayer!!.release()
            }

            currentHolder = holder

            startPlayback(songs[currentPosition].musicPath)
        }


        // Sets the icon and starts or stops the 100 ms progress loop according to whether the
        // player is now playing.
        updatePlaybackUi()
    }

    /**
     * Pauses playback, cancels pending progress ticks and empties the list.
     */
    fun ClearData() {
        OnPause()
        progressHandler!!.removeMessages(PROGRESS_WHAT)
        songs.clear()
        notifyDataSetChanged()

    }

    /**
     * Builds a fresh MediaPlayer on every call; releasing the previous one is the caller's job.
     */
    private fun startPlayback(path: String?) {


        mediaPlayer = MediaPlayer()

        try {
            mediaPlayer!!.reset()
            mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
            // The data source is the file's descriptor, and use closes the stream once
            // setDataSource returns.
            FileInputStream(path!!).use { mediaPlayer!!.setDataSource(it.fd) }
            mediaPlayer!!.prepare()
        } catch (e: IOException) {

            // An IOException from opening or preparing is only printed; start still runs on the
            // next lines.
            e.printStackTrace()
        }

        // When playback finishes, the player is released and currentPosition returns to NO_POSITION. The
        // next tap on that row then starts playback from the beginning.
        mediaPlayer!!
            .setOnCompletionListener { releasePlayer() }
        mediaPlayer!!.start()


    }

    private fun updatePlaybackUi() {
        // Remaining milliseconds, e.g. duration 30000 and position 12000 show 18000.
        val duration = (mediaPlayer!!.duration - mediaPlayer!!.currentPosition).toLong()

        currentHolder!!.updateDurationText(duration)
        // Integer percentage, e.g. 12000 * 100 / 30000 = 40 gives 40f; at position 0 the bar is
        // left unchanged.
        if (mediaPlayer!!.currentPosition != 0) {
            currentHolder!!.wave?.setProgress((mediaPlayer!!.currentPosition * 100 / mediaPlayer!!.duration).toFloat())
        }

        if (mediaPlayer!!.isPlaying) {
            // handleMessage schedules the next tick itself, so this one message starts a loop that
            // runs until removeMessages cancels it.
            progressHandler!!.sendEmptyMessageDelayed(PROGRESS_WHAT, 100)
            currentHolder!!.playButton?.setImageResource(R.drawable.ic_pause)
        } else {
            progressHandler!!.removeMessages(PROGRESS_WHAT)
            currentHolder!!.playButton?.setImageResource(R.drawable.thumb_ic_play)
        }
    }

    /**
     * Pending ticks are cancelled only when the playing row's holder is reset, so resetting other
     * rows during binding leaves the playing row updating.
     */
    private fun resetHolderUi(holder: Viewholder_SelectionItem?) {
        if (holder == currentHolder) {
            progressHandler!!.removeMessages(PROGRESS_WHAT)
        }

        if (holder != null) {
            holder.playButton?.setImageResource(R.drawable.thumb_ic_play)
            holder.wave?.setProgress(0f)
        }

    }

    /**
     * Pauses without releasing, so the next play tap on the same row resumes where playback
     * stopped.
     */
    fun OnPause() {

        if (mediaPlayer != null) {
            mediaPlayer!!.pause()
            currentHolder?.playButton?.setImageResource(R.drawable.thumb_ic_play)
        }
    }

    /**
     * Runs on playback completion; after it, mediaPlayer is null and no row counts as playing.
     */
    private fun releasePlayer() {

        currentHolder?.let { resetHolderUi(it) }
        mediaPlayer!!.release()
        mediaPlayer = null
        currentPosition = RecyclerView.NO_POSITION
    }

    private fun onWaveClicked(position: Int) {

        editSong(position)


    }

    private fun editSong(position: Int) {
        mCallback.OnItemEdit(songs[position])
    }

    private fun onPopupButtonClicked(holder: Viewholder_SelectionItem, position: Int) {
        showPopupMenu(holder.mPopUpMenu!!, position)

    }

    /**
     * Returns false for every item, whichever action ran.
     */
    private fun onPopupItemSelected(
        position: Int,
        menuItem: MenuItem
    ): Boolean {
        when (menuItem.itemId) {
            R.id.popup_song_edit -> {
                editSong(position)
            }
            R.id.popup_song_delete -> {
                showDeleteConfirmation(position)
            }
            R.id.popup_song_assign_to_contact -> {
                // The contact screen opens only if PermissionManager reports the permission as
                // granted.
                if (PermissionManager.checkAndRequestContactsPermissions(activity)) {
                    assignToContact(position)
                }
            }
            R.id.popup_song_set_default_ringtone -> {
                setAsDefaultRingtone(position)
            }
        }
        return false
    }

    private fun assignToContact(position: Int): Boolean {
        val intent = Intent(activity, Activity_ContactsChoice::class.java)
        // The contact screen receives the file path under its FILE_NAME extra.
        intent.putExtra(Activity_ContactsChoice.FILE_NAME, songs[position].musicPath)
        activity!!.startActivity(intent)
        return true
    }

    private fun showDeleteConfirmation(position: Int) {

        // Playback is paused first so the song is not heard while the dialog is shown; "yes" runs
        // DeleteSongAction with this position.
        OnPause()
        activity!!.alert("Remove " + songs[position].musicTitle + "?", "Delete") {
            positiveButton(android.R.string.yes, DeleteSongAction (this@Adapter_Selection, position))
            negativeButton(android.R.string.no) { }
        }.show()
    }

    private fun requestWriteSettingsPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
            intent.data = Uri.parse("package:" + activity!!.packageName)
            activity!!.startActivity(intent)
        }
    }

    /**
     * On Android M and later without WRITE_SETTINGS access, this opens the system settings screen
     * and returns, so the user has to pick the menu item again once access is granted.
     */
    private fun setAsDefaultRingtone(position: Int) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(activity)) {
            requestWriteSettingsPermission()
            return
        }

        val mimeType: String
        // Chosen by extension: ".m4a" gives audio/mp4a-latm, ".wav" gives audio/wav, and any other
        // path, e.g. ".mp3", gives audio/mpeg.
        mimeType = if (songs[position].musicPath!!.endsWith(".m4a")) {
            "audio/mp4a-latm"
        } else if (songs[position].musicPath!!.endsWith(".wav")) {
            "audio/wav"
        } else {
            "audio/mpeg"
        }

        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DATA, songs[position].musicPath)
        values.put(MediaStore.MediaColumns.TITLE, songs[position].musicTitle)
        values.put(MediaStore.MediaColumns.SIZE, File(songs[position].musicPath!!).length())
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
        values.put(MediaStore.Audio.Media.ARTIST, songs[position].artist)
        values.put(MediaStore.Audio.Media.DURATION, songs[position].duration)

        // The MediaStore row of the same path is updated in place, which keeps a single entry per
        // file and the file itself; a path with no row gets a new one.
        val uri = MediaStore.Audio.Media.getContentUriForPath(songs[position].musicPath!!)

        val newUri = activity!!.contentResolver.updateOrInsertFileRow(uri!!, songs[position].musicPath, values)
        // The row URI returned from the update or insert becomes the system's default ringtone.
        RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, newUri)
        val toast = Toast.makeText(activity!!,
                              R.string.default_ringtone_success_message,
                              Toast.LENGTH_SHORT)
        toast.show()

        // Records the song in the database both as alerted and as selected for the ringtone type,
        // with a timestamp in seconds.
        val dbHelper = DBHelper.getInstance(activity!!)

        dbHelper.MarkSongAsAlerted(songs[position].musicTitle, MusicType.RINGTONE.toString(), songs[position].duration, System.currentTimeMillis()/1000,
                songs[position].musicPath, true)

        DBHelper.getInstance(activity!!).MarkSongAsSelected(songs[position].musicTitle, MusicType.RINGTONE.toString(), songs[position].duration, System.currentTimeMillis()/1000,
                songs[position].musicPath, true)

    }
    private fun showPopupMenu(view: View, position: Int) {

        // inflate menu
        val popup = PopupMenu(activity, view)
        val inflater = popup.menuInflater
        inflater.inflate(R.menu.popup_song, popup.menu)

        // notifications cannot be set as ringtone or assigned to a contact
        if (songs[position].type.equals(MusicType.NOTIFICATION.toString())) {
            popup.menu.findItem(R.id.popup_song_set_default_ringtone).isVisible = false
            popup.menu.findItem(R.id.popup_song_assign_to_contact).isVisible = false
        }

        popup.show()

        // Items report the position captured at bind time, which onPopupItemSelected uses to index
        // songs.
        popup.setOnMenuItemClickListener { menuItem ->
            onPopupItemSelected(
                position,
                menuItem
            )
        }

    }

    /***************************************************** Overrides  */

    override fun onViewRecycled(holder: Viewholder_SelectionItem) {
        super.onViewRecycled(holder)

        // If the playing row's view is recycled, its UI is reset and the progress loop stops, but
        // audio keeps playing; onBindViewHolder reattaches the row when it is bound again.
        if (currentPosition == holder.adapterPosition) {
            resetHolderUi(currentHolder)
            currentHolder = null
        }
    }

    override fun getItemCount(): Int {
        return songs.size
    }

    override fun handleMessage(message: Message): Boolean {
        // Does the same refresh as updatePlaybackUi without touching the icon, then schedules the
        // next tick 100 ms later.
        if (message.what == PROGRESS_WHAT) {

            if (mediaPlayer!!.currentPosition != 0) {
                currentHolder!!.wave?.setProgress((mediaPlayer!!.currentPosition * 100 / mediaPlayer!!.duration).toFloat())
            }
            val duration = (mediaPlayer!!.duration - mediaPlayer!!.currentPosition).toLong()
            currentHolder!!.updateDurationText(duration)
            progressHandler!!.sendEmptyMessageDelayed(PROGRESS_WHAT, 100)

            return true
        }

        return false
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Viewholder_SelectionItem {

        return Viewholder_SelectionItem(LayoutInflater.from(parent.context).inflate(R.layout.item_selection_cutter, parent, false))
    }

    /***************************************************** Interfaces  */
    interface SelectionAdapterCallback {
        fun OnItemEdit(file: MusicFile)
    }

    companion object {
        /**
         * The what code that marks progress ticks on progressHandler.
         */
        private val PROGRESS_WHAT = 1845

    }

}
