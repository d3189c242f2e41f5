/*
 * Binds one music file to a list row. bind sets the title and duration text. DisplayWaveForm reads
 * the cache file, named by the path hash, from the application's waveform folder and passes its
 * bytes and the target width to the row's wave view.
 */
package com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.ViewHolders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Models.MusicFile
import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Views.audiowave.AudioWaveView

import java.io.File
import java.util.Locale

import net.mivorio.dev58853.app253625.R
import net.mivorio.dev58853.app253634.Activity.App

/**
 * A row of the cutter's music list: play button, title, waveform, remaining time and the row menu.
 */
class Viewholder_SelectionItem(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val playButton: ImageView? = itemView.findViewById(R.id.item_play_button)
    val wave: AudioWaveView? = itemView.findViewById(R.id.item_wave)
    val mPopUpMenu: TextView? = itemView.findViewById(R.id.item_popup_menu)
    private val title: TextView? = itemView.findViewById(R.id.item_title)
    private val durationText: TextView? = itemView.findViewById(R.id.item_duration)

    fun bind(file: MusicFile) {
        title?.text = file.musicTitle
        // The file's duration is taken as milliseconds.
        updateDurationText(file.duration.toLong())
    }

    /**
     * Draws the waveform cached for the file whose path has this hash (one byte per frame, 0..127),
     * fitted to the width in pixels. Nothing is drawn while there is no cache.
     */
    fun DisplayWaveForm(hash: Int, width: Int) {
        val cache = File(App.UILapplication.getCache(), hash.toString())
        // With no cache file, the wave view keeps whatever it drew last.
        if (!cache.exists()) return
        wave?.setRawData(cache.readBytes(), width)
    }

    /**
     * Shows a time in milliseconds as minutes and seconds, e.g. 95000 as 1:35.
     */
    fun updateDurationText(ms: Long) {
        // Integer division drops the remainder, so 95999 ms is also 95 s and shows as 1:35.
        // Locale.US keeps Western digits in any device language.
        val seconds = ms / 1000
        durationText?.text = String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60)
    }
}
