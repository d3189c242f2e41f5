/*
 * Starts background waveform jobs for stored music. Each start reads every file from DBHelper and
 * skips rows without a path or whose cache file already exists. That cache file is named by the
 * path's hashCode in the app cache folder. A WaveFormJob is queued for each remaining file.
 */
package com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Services

import android.app.Service
import android.content.Intent
import android.os.IBinder

import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.DataBase.DBHelper
import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Entities.WaveFormJob
import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Models.MusicFile

import java.io.File

import net.mivorio.dev58853.app253634.Activity.App

/**
 * Queues a waveform job for each stored music file whose waveform is not cached yet, then stops.
 */
class GenerateWaveFormCache : Service() {

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val files = DBHelper.getInstance(this).FilterMusicByDate(ArrayList<MusicFile>())
        for (file in files) {
            val path = file.musicPath ?: continue
            if (!File(App.UILapplication.getCache(), path.hashCode().toString()).exists()) {
                App.UILapplication.getJobManager().addJobInBackground(WaveFormJob(path))
            }
        }
        // stopSelf(startId) stops the service only if no later start has arrived. The jobs run on
        // the job manager, not inside this service.
        stopSelf(startId)
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
