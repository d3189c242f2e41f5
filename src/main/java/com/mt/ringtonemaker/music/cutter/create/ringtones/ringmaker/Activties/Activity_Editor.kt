/*
 * Lets the user cut a selection out of one audio file and save it. onCreate wires the views and
 * starts loadFromFile, which decodes the file on a worker thread and, once the waveform has been
 * laid out, hands it to finishOpeningSoundFile; that sets the first selection and prepares a
 * MediaPlayer. Every position is kept in waveform pixels in mStartPos, mEndPos, mOffset and
 * mMaxPos. The marker callbacks, the waveform callbacks and zoom change them, and each change goes
 * through updateDisplay, which clamps them and redraws. Playback runs from onPlay until
 * handlePause, and saveRingtone turns the pixel selection into frames to write the new file.
 */
package com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Activties

import android.app.AlertDialog
import android.content.ContentValues
import android.content.Intent
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.doOnLayout

import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.DataBase.DBHelper
import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Models.MusicType
import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.SoundEditor.MarkerView

import java.io.File
import java.util.Locale

import net.mivorio.dev58853.app253625.R
import net.mivorio.dev58853.app253634.Activity.App
import net.mivorio.dev58853.app253634.SharedPref.Setting
import net.mivorio.dev58853.app253634.ads.Ad_Utils
import net.mivorio.dev58853.app253634.ads.gads.AdmobBanner
import net.mivorio.dev58853.app253634.cutter.SoundEditor.CheapSoundFile
import net.mivorio.dev58853.app253634.cutter.SoundEditor.WaveformView
import net.mivorio.dev58853.app253634.cutter.Utils.LocaleHelper
import net.mivorio.dev58853.app253634.databinding.ActivityEditorCutterBinding

/**
 * The ringtone editor: opens the file named by KEY_SOUND_COLUMN_path, shows its waveform with a
 * start and an end marker, plays the selection, and saves it as ringtone, notification, alarm,
 * contact ringtone or plain file. Positions (mStartPos, mEndPos, mOffset) are waveform pixels at
 * the current zoom level.
 */
class Activity_Editor : AppCompatActivity(), MarkerView.MarkerListener, WaveformView.WaveformListener {
    private lateinit var binding: ActivityEditorCutterBinding
    private var mSoundFile: CheapSoundFile? = null
    private var mFilename: String? = null
    private var mTitle: String? = null
    private var mPlayer: MediaPlayer? = null
    /**
     * True from onPlay until handlePause. While it is set, mTimerRunnable keeps rescheduling
     * itself and a tap on the waveform seeks instead of starting playback.
     */
    private var mIsPlaying = false
    /**
     * Set before the seekTo in onPlay and cleared by the player's seek-complete listener. In
     * between, updateDisplay does not read the player position.
     */
    private var mSeeking = false
    /**
     * Playback position in milliseconds at which updateDisplay pauses. onPlay sets it from the
     * part of the selection that the start position falls in.
     */
    private var mPlayEndMsec = 0
    private var mStartPos = 0
    private var mEndPos = 0
    /**
     * Width of the whole file in pixels at the current zoom. trap and trapOffset clamp against it,
     * and it stays 0 until a file is opened.
     */
    private var mMaxPos = 0
    private var mOffset = 0
    /**
     * Where the current drag began and the values it started from. Move callbacks add the finger's
     * whole travel to these, so rounding errors from many small moves do not add up.
     */
    private var mTouchStart = 0f
    private var mTouchInitialOffset = 0
    private var mTouchInitialStartPos = 0
    private var mTouchInitialEndPos = 0
    /**
     * Start time of the current waveform touch. waveformTouchEnd uses it to tell a tap (under 300
     * ms) from a drag.
     */
    private var mWaveformTouchStartMsec = 0L
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Runs on the main looper every 20 ms while playing, so updateDisplay can move the playback
     * line and stop at mPlayEndMsec. It stops rescheduling itself once mIsPlaying is false.
     */
    private val mTimerRunnable = object : Runnable {
        override fun run() {
            updateDisplay()
            if (mIsPlaying) mHandler.postDelayed(this, 20)
        }
    }

    companion object {
        const val KEY_SOUND_COLUMN_path = "KEY_SOUND_COLUMN_path"
        const val KEY_SOUND_COLUMN_title = "KEY_SOUND_COLUMN_title"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LocaleHelper.onCreate(this)
        binding = ActivityEditorCutterBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // With no path extra, mFilename stays null and loadFromFile gets no sound file, so the
        // error dialog is shown.
        mFilename = intent.getStringExtra(KEY_SOUND_COLUMN_path)
        // Without a title extra, the file name minus its extension is used; for example,
        // /sdcard/Music/song.mp3 gives song.
        mTitle = intent.getStringExtra(KEY_SOUND_COLUMN_title) ?: mFilename?.let { File(it).nameWithoutExtension }
        binding.EditorSongTitle.text = mTitle

        binding.waveform.setListener(this)
        binding.startmarker.setListener(this)
        binding.endmarker.setListener(this)
        binding.PlayPauseView.setOnClickListener { onPlay(mStartPos) }
        binding.zoomIn.setOnClickListener { zoom(true) }
        binding.zoomOut.setOnClickListener { zoom(false) }
        // Both mark buttons act only while playing: they put their marker at the player's current
        // position.
        binding.markStart.setOnClickListener {
            if (mIsPlaying) {
                mStartPos = binding.waveform.millisecsToPixels(mPlayer!!.currentPosition)
                updateDisplay()
            }
        }
        // Marking the end also pauses, while marking the start lets playback go on.
        binding.markEnd.setOnClickListener {
            if (mIsPlaying) {
                mEndPos = binding.waveform.millisecsToPixels(mPlayer!!.currentPosition)
                updateDisplay()
                handlePause()
            }
        }
        binding.EditorRingtone.setOnClickListener { saveRingtone(MusicType.RINGTONE, false) }
        binding.EditorNotification.setOnClickListener { saveRingtone(MusicType.NOTIFICATION, false) }
        binding.EditorAlarm.setOnClickListener { saveRingtone(MusicType.ALARM, false) }
        // The contacts button also saves as a ringtone, but then hands the file to the contacts
        // screen instead of making it the default.
        binding.EditorContacts.setOnClickListener { saveRingtone(MusicType.RINGTONE, true) }
        binding.EditorSave.setOnClickListener { saveRingtone(MusicType.MUSIC, false) }
        binding.backButton.setOnClickListener { finish() }
        binding.imageCancel.setOnClickListener { finish() }
        binding.ButtonDone.setOnClickListener { finish() }
        // Called before any file is loaded, so the zoom buttons start in the state the empty
        // waveform reports. It runs again once the file is open and after each zoom.
        enableButtons()
        loadBanner()
        loadFromFile()
    }

    private fun loadBanner() {
        // A banner is requested only when Setting.isSubActivated is false and the consent
        // information allows ad requests. Both listener callbacks do nothing, so a failed banner
        // leaves the container as it is.
        if (!Setting.isSubActivated && App.getInstance().consentInformation.canRequestAds()) {
            AdmobBanner(this, binding.bannerContainer, object : AdmobBanner.MyBannerListener {
                override fun OnBannerLoaded() {}
                override fun OnBannerFailedToLoad(error: String?) {}
            }, Ad_Utils.getAdIds().banner_id)
        }
    }

    /** Reads the file off the main thread; an unknown, missing or unreadable file shows an error. */
    private fun loadFromFile() {
        val path = mFilename
        Thread {
            // Any exception from decoding or from computing the zoom levels becomes a null result,
            // so every failure ends in the same error dialog.
            val soundFile = try {
                // computeDoublesForAllZoomLevels is called here on the worker thread, not later on
                // the main thread.
                path?.let { CheapSoundFile.create(it, null) }?.also { it.computeDoublesForAllZoomLevels() }
            } catch (e: Exception) {
                null
            }
            runOnUiThread {
                // The activity may have been closed while the file was being read; in that case
                // the result is dropped.
                if (isFinishing || isDestroyed) return@runOnUiThread
                // The zoom level that shows the whole file depends on the waveform's width.
                if (soundFile == null) showError() else binding.waveform.doOnLayout { if (!isDestroyed) finishOpeningSoundFile(soundFile) }
            }
        }.start()
    }

    private fun showError() {
        // The dialog cannot be cancelled, and OK finishes the activity, so the editor never stays
        // open without a file.
        AlertDialog.Builder(this)
            .setTitle(R.string.editor_error_title)
            .setMessage(getString(R.string.editor_error_message, mTitle ?: mFilename ?: ""))
            .setPositiveButton(android.R.string.ok) { _, _ -> finish() }
            .setCancelable(false)
            .show()
    }

    /**
     * Must run after the waveform has a size. From here on mSoundFile is set, which saveRingtone
     * and onPlay's cannot-play message depend on.
     */
    private fun finishOpeningSoundFile(soundFile: CheapSoundFile) {
        mSoundFile = soundFile
        val waveform = binding.waveform
        waveform.setSoundFile(soundFile)
        mMaxPos = waveform.maxPos()
        // The first 15 seconds are selected at first.
        mStartPos = 0
        // For example, a 10 second file gives mEndPos = mMaxPos, so the whole file is selected; a
        // longer file selects from pixel 0 up to the 15 second mark.
        mEndPos = Math.min(waveform.secondsToPixels(15.0), mMaxPos)
        mOffset = 0
        // If the player cannot be prepared, mPlayer stays null. The waveform and saving still
        // work, and onPlay only shows the cannot-play message.
        try {
            val player = MediaPlayer()
            player.setDataSource(mFilename)
            player.prepare()
            // Reaching the end of the file also resets the play state through handlePause.
            player.setOnCompletionListener { handlePause() }
            player.setOnSeekCompleteListener { mSeeking = false }
            mPlayer = player
        } catch (e: Exception) {
            mPlayer = null
        }
        updateDisplay()
        enableButtons()
    }

    /**
     * Disabled zoom buttons are dimmed to 40 % opacity so the zoom limit is visible.
     */
    private fun enableButtons() {
        val waveform = binding.waveform
        binding.zoomIn.isEnabled = waveform.canZoomIn()
        binding.zoomOut.isEnabled = waveform.canZoomOut()
        binding.zoomIn.alpha = if (binding.zoomIn.isEnabled) 1f else 0.4f
        binding.zoomOut.alpha = if (binding.zoomOut.isEnabled) 1f else 0.4f
    }

    /**
     * After the zoom, every position is read back from the waveform, because all fields here must
     * be in pixels of the new zoom level.
     */
    private fun zoom(zoomIn: Boolean) {
        val waveform = binding.waveform
        if (zoomIn) waveform.zoomIn() else waveform.zoomOut()
        mStartPos = waveform.start
        mEndPos = waveform.end
        mMaxPos = waveform.maxPos()
        mOffset = waveform.offset
        updateDisplay()
        enableButtons()
    }

    /**
     * Clamps a marker position into the file; for example, with mMaxPos 800, -5 gives 0 and 900
     * gives 800.
     */
    private fun trap(pos: Int) = pos.coerceIn(0, mMaxPos)

    /**
     * Keeps the view from scrolling past the file's end. When the file is narrower than the view,
     * the upper bound is 0. For example, mMaxPos 500 with width 1080 allows only 0, while mMaxPos
     * 2000 allows 0 to 920.
     */
    private fun trapOffset(offset: Int) = offset.coerceIn(0, Math.max(0, mMaxPos - binding.waveform.width))

    /**
     * Follows playback (stopping it at mPlayEndMsec), keeps the end at or after the start, and
     * moves the waveform, the markers and the start/end times to the current positions.
     */
    private fun updateDisplay() {
        val waveform = binding.waveform
        // Callbacks can arrive before a file is set on the waveform; they then change nothing.
        if (!waveform.isInitialized) return
        // Until a seek completes the player still reports the old position.
        if (mIsPlaying && !mSeeking) {
            val now = mPlayer!!.currentPosition
            val pos = waveform.millisecsToPixels(now)
            waveform.setPlayback(pos)
            // When the playback line leaves the visible part, the view is re-centred on it. For
            // example, pos 1500 with width 1000 gives offset 1000, which trapOffset clamps below.
            if (pos < mOffset || pos >= mOffset + waveform.width) mOffset = pos - waveform.width / 2
            // The check runs once per timer tick, so playback can pass mPlayEndMsec by up to about
            // one tick before it pauses.
            if (now >= mPlayEndMsec) handlePause()
        }
        mStartPos = trap(mStartPos)
        mEndPos = trap(mEndPos)
        // The end may never lie before the start: moving the start past the end pulls the end to
        // the start.
        if (mEndPos < mStartPos) mEndPos = mStartPos
        // The offset is clamped last, because the re-centring above may have moved it.
        mOffset = trapOffset(mOffset)
        waveform.setParameters(mStartPos, mEndPos, mOffset)
        binding.starttext.text = formatTime(mStartPos)
        binding.endtext.text = formatTime(mEndPos)
        placeMarker(binding.startmarker, mStartPos)
        placeMarker(binding.endmarker, mEndPos)
    }

    private fun placeMarker(marker: MarkerView, pos: Int) {
        // x is the marker's position in the scrolled view. The marker is shifted left by half its
        // width so it is centred on x, and it is hidden once x falls outside the waveform's width.
        val x = pos - mOffset
        marker.translationX = (x - marker.width / 2).toFloat()
        marker.visibility = if (x >= 0 && x <= binding.waveform.width) View.VISIBLE else View.INVISIBLE
    }

    /** Minutes, seconds and hundredths, e.g. 0:05.20. */
    private fun formatTime(pixels: Int): String {
        val seconds = binding.waveform.pixelsToSeconds(pixels)
        // Whole minutes come from seconds / 60, and the remaining seconds are padded to five
        // characters with two decimals; for example, 65.2 s gives 1:05.20. Locale.US keeps the dot
        // as the decimal separator.
        return String.format(Locale.US, "%d:%05.2f", (seconds / 60).toInt(), seconds % 60)
    }

    /**
     * Plays from startPosition to the end marker (from before the selection: to the start marker;
     * from after it: to the end of the file); while playing, pauses instead.
     */
    private fun onPlay(startPosition: Int) {
        if (mIsPlaying) {
            handlePause()
            return
        }
        val player = mPlayer
        if (player == null) {
            // Before the file is open, mSoundFile is null, so a tap does nothing. Once the file is
            // open, a missing player is reported.
            if (mSoundFile != null) Toast.makeText(this, R.string.editor_cannot_play, Toast.LENGTH_SHORT).show()
            return
        }
        val waveform = binding.waveform
        // Example: with the selection at 100..300, a start of 50 plays to 100, a start of 200
        // plays to 300, and a start of 400 plays to mMaxPos, the end of the file.
        mPlayEndMsec = waveform.pixelsToMillisecs(
            when {
                startPosition < mStartPos -> mStartPos
                startPosition > mEndPos -> mMaxPos
                else -> mEndPos
            }
        )
        // Set before seekTo, so updateDisplay does not read the old position until the
        // seek-complete listener clears the flag.
        mSeeking = true
        player.seekTo(waveform.pixelsToMillisecs(startPosition))
        player.start()
        mIsPlaying = true
        binding.PlayPauseView.isPlaying = true
        updateDisplay()
        // The first tick is posted after the first updateDisplay; each tick then posts the next
        // one while mIsPlaying is set.
        mHandler.postDelayed(mTimerRunnable, 20)
    }

    /**
     * Can be called at any time, also when not playing or with no player. It pauses only a running
     * player, then clears the play state, removes the timer and sets the playback position to -1.
     */
    private fun handlePause() {
        if (mPlayer?.isPlaying == true) mPlayer!!.pause()
        mIsPlaying = false
        mHandler.removeCallbacks(mTimerRunnable)
        binding.waveform.setPlayback(-1)
        binding.PlayPauseView.isPlaying = false
    }

    /**
     * Writes the selection to a new file. A plain save stops there; the others put it into
     * MediaStore with the type's flag, then either open the contacts screen for it or make it the
     * system default of that type and mark it in the cutter database.
     */
    private fun saveRingtone(type: MusicType, forContact: Boolean) {
        // Nothing happens until a file is open.
        val soundFile = mSoundFile ?: return
        val setsDefault = !forContact && type != MusicType.MUSIC
        // Making a sound the default needs the write-settings permission from Android 6 on.
        // Without it, this app's settings screen opens and the save is abandoned, so the user must
        // press the button again.
        if (setsDefault && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this)) {
            val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
            intent.data = Uri.parse("package:$packageName")
            startActivity(intent)
            return
        }
        if (mIsPlaying) handlePause()
        val waveform = binding.waveform
        // The pixel markers are converted through seconds into frames of the sound file, the unit
        // that WriteFile takes.
        val startFrame = waveform.secondsToFrames(waveform.pixelsToSeconds(mStartPos))
        val endFrame = waveform.secondsToFrames(waveform.pixelsToSeconds(mEndPos))
        // A selection that rounds to no frames is refused, for example when both markers sit on
        // the same pixel.
        if (endFrame <= startFrame) {
            Toast.makeText(this, R.string.editor_empty_selection, Toast.LENGTH_SHORT).show()
            return
        }
        val dir = Environment.getExternalStoragePublicDirectory(
            when (type) {
                MusicType.RINGTONE -> Environment.DIRECTORY_RINGTONES
                MusicType.NOTIFICATION -> Environment.DIRECTORY_NOTIFICATIONS
                MusicType.ALARM -> Environment.DIRECTORY_ALARMS
                else -> Environment.DIRECTORY_MUSIC
            }
        )
        // The file name keeps only letters, digits, spaces, dots, underscores and hyphens. If
        // nothing is left, for example for a title made only of symbols, ringtone is used.
        val name = (mTitle ?: "ringtone").replace(Regex("[^\\p{L}\\p{N} ._-]"), "").trim().ifEmpty { "ringtone" }
        var outFile = File(dir, "$name.${soundFile.outputExtension}")
        var n = 2
        // Existing files are never overwritten: a taken name gets a number, so Song.mp3 becomes
        // Song 2.mp3, then Song 3.mp3.
        while (outFile.exists()) outFile = File(dir, "$name ${n++}.${soundFile.outputExtension}")
        // The title stored in MediaStore and in the database is the final file name, number
        // included.
        val title = outFile.nameWithoutExtension
        try {
            dir.mkdirs()
            // Writes endFrame - startFrame frames starting at startFrame. Any exception ends with
            // an error message and no MediaStore entry.
            soundFile.WriteFile(outFile, startFrame, endFrame - startFrame)
        } catch (e: Exception) {
            Toast.makeText(this, R.string.editor_save_error, Toast.LENGTH_SHORT).show()
            return
        }
        if (type == MusicType.MUSIC) {
            Toast.makeText(this, getString(R.string.editor_saved_file, outFile.absolutePath), Toast.LENGTH_SHORT).show()
            return
        }
        // Milliseconds = frames × samplesPerFrame × 1000 / sampleRate, computed in Long so the
        // product does not overflow Int. For example, 1000 frames of 1152 samples at 44100 Hz give
        // 26122 ms.
        val duration = ((endFrame - startFrame).toLong() * soundFile.samplesPerFrame * 1000 / soundFile.sampleRate).toInt()
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DATA, outFile.absolutePath)
        values.put(MediaStore.MediaColumns.TITLE, title)
        values.put(MediaStore.MediaColumns.SIZE, outFile.length())
        // mp3 maps to audio/mpeg; any other extension is used as the subtype, so wav gives
        // audio/wav.
        values.put(MediaStore.MediaColumns.MIME_TYPE, if (soundFile.outputExtension == "mp3") "audio/mpeg" else "audio/" + soundFile.outputExtension)
        values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name))
        values.put(MediaStore.Audio.Media.DURATION, duration)
        // Only the flag of the chosen type is set, so the file counts under that one category.
        values.put(MediaStore.Audio.Media.IS_RINGTONE, type == MusicType.RINGTONE)
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, type == MusicType.NOTIFICATION)
        values.put(MediaStore.Audio.Media.IS_ALARM, type == MusicType.ALARM)
        values.put(MediaStore.Audio.Media.IS_MUSIC, false)
        val newUri = contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values)
        // Without a MediaStore entry there is no URI to hand on, so the remaining steps are
        // skipped; the written file stays on disk.
        if (newUri == null) {
            Toast.makeText(this, R.string.editor_save_error, Toast.LENGTH_SHORT).show()
            return
        }
        if (forContact) {
            val intent = Intent(this, Activity_ContactsChoice::class.java)
            intent.putExtra(Activity_ContactsChoice.RINGTONE_URI, newUri)
            startActivity(intent)
            return
        }
        // The type picks which default is replaced; RINGTONE falls through to TYPE_RINGTONE.
        RingtoneManager.setActualDefaultRingtoneUri(
            this,
            when (type) {
                MusicType.NOTIFICATION -> RingtoneManager.TYPE_NOTIFICATION
                MusicType.ALARM -> RingtoneManager.TYPE_ALARM
                else -> RingtoneManager.TYPE_RINGTONE
            },
            newUri
        )
        val dbHelper = DBHelper.getInstance(this)
        // Seconds since the epoch, the unit used by the database's alert time and date columns.
        val now = System.currentTimeMillis() / 1000
        // Both calls go by the new file's path: the first inserts a row for this cut, and the
        // second updates that row and makes it the only selected file of its type.
        dbHelper.MarkSongAsAlerted(title, type.toString(), duration, now, outFile.absolutePath, true)
        dbHelper.MarkSongAsSelected(title, type.toString(), duration, now, outFile.absolutePath, true)
        Toast.makeText(
            this,
            when (type) {
                MusicType.NOTIFICATION -> R.string.editor_saved_notification
                MusicType.ALARM -> R.string.editor_saved_alarm
                else -> R.string.editor_saved_ringtone
            },
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun onDestroy() {
        // The timer is removed first so that no tick reads the released player.
        mHandler.removeCallbacks(mTimerRunnable)
        mPlayer?.release()
        mPlayer = null
        super.onDestroy()
    }

    /***************************************************** markers  */

    override fun markerTouchStart(marker: MarkerView, pos: Float) {
        // Both positions are saved whichever marker is touched, because markerTouchMove decides
        // which one to change.
        mTouchStart = pos
        mTouchInitialStartPos = mStartPos
        mTouchInitialEndPos = mEndPos
    }

    override fun markerTouchMove(marker: MarkerView, pos: Float) {
        // Travel is measured from where the touch began: a touch at 200 with the finger now at 230
        // puts the marker 30 pixels past where it started.
        val delta = (pos - mTouchStart).toInt()
        if (marker === binding.startmarker) {
            mStartPos = trap(mTouchInitialStartPos + delta)
        } else {
            mEndPos = trap(mTouchInitialEndPos + delta)
        }
        updateDisplay()
    }

    override fun markerTouchEnd(marker: MarkerView) {
        updateDisplay()
    }

    override fun markerFocus(marker: MarkerView) {
        updateDisplay()
    }

    override fun markerLeft(marker: MarkerView, velocity: Int) {
        // Moves the marker by velocity pixels; trap keeps the result within 0..mMaxPos.
        if (marker === binding.startmarker) mStartPos = trap(mStartPos - velocity) else mEndPos = trap(mEndPos - velocity)
        updateDisplay()
    }

    override fun markerRight(marker: MarkerView, velocity: Int) {
        if (marker === binding.startmarker) mStartPos = trap(mStartPos + velocity) else mEndPos = trap(mEndPos + velocity)
        updateDisplay()
    }

    /***************************************************** waveform  */

    override fun waveformTouchStart(x: Float) {
        mTouchStart = x
        mTouchInitialOffset = mOffset
        mWaveformTouchStartMsec = SystemClock.uptimeMillis()
    }

    override fun waveformTouchMove(x: Float) {
        // Dragging left scrolls right: the offset grows by how far the finger moved back from its
        // starting x, so a start of 500 and a current x of 400 add 100.
        mOffset = trapOffset((mTouchInitialOffset + (mTouchStart - x)).toInt())
        updateDisplay()
    }

    /** A short touch is a tap: it seeks within the playing range, or plays from the tapped spot. */
    override fun waveformTouchEnd() {
        // Touches of 300 ms or more count as drags and end here, as do taps before a file is open.
        if (SystemClock.uptimeMillis() - mWaveformTouchStartMsec >= 300 || !binding.waveform.isInitialized) return
        // The tapped x plus the scroll offset gives the position in the file, in pixels.
        val pos = (mTouchStart + mOffset).toInt()
        if (mIsPlaying) {
            val seekMsec = binding.waveform.pixelsToMillisecs(pos)
            // A tap before mPlayEndMsec seeks there, even before the start marker; a tap at or
            // past it stops playback.
            if (seekMsec < mPlayEndMsec) mPlayer!!.seekTo(seekMsec) else handlePause()
        } else {
            onPlay(pos)
        }
    }

    override fun waveformFling(x: Float) {
        // The fling value is divided by 4 and subtracted from the offset, so a value of 800
        // scrolls back by 200 pixels before clamping.
        mOffset = trapOffset(mOffset - (x / 4).toInt())
        updateDisplay()
    }
}
