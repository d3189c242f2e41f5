/*
 * Defines a persisted background job, with priority 1 and a 5 s delay, that builds the waveform
 * cache for one audio file. onRun decodes the file with CheapSoundFile, computes its data for all
 * zoom levels, saves the cache and posts a WaveFormCompletionEvent carrying the path on EventBus.
 * An exception thrown during this goes to shouldReRunOnThrowable, which schedules a retry with
 * exponential backoff.
 */
package com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Entities

import com.birbit.android.jobqueue.Job
import com.birbit.android.jobqueue.Params
import com.birbit.android.jobqueue.RetryConstraint

import java.io.File

import net.mivorio.dev58853.app253634.Activity.App
import net.mivorio.dev58853.app253634.cutter.SoundEditor.CheapSoundFile

import org.greenrobot.eventbus.EventBus

class WaveFormJob(private val FilePath: String) : Job(Params(PRIORITY).setDelayMs(5000).persist()) {
    override fun onAdded() {
    }

    override fun onRun() {
        val file = File(FilePath)
        // The cache path is the app cache directory's string with the path's hashCode appended
        // directly, with no separator; a path hashing to 12345 gives that directory string
        // followed by 12345.
        val cachedFilePath = App.UILapplication.cache.toString() + FilePath.hashCode()
        val cachedFile = File(cachedFilePath)

        if (!cachedFile.exists() && cachedFile.length() <= 0) {

            try {
                val soundFile = CheapSoundFile.create(file.absolutePath, null)

                if (soundFile != null) {
                    soundFile.computeDoublesForAllZoomLevels()
                    soundFile.SaveCache(FilePath)
                    EventBus.getDefault().post(WaveFormCompletionEvent(FilePath))
                }
            } catch (e: Exception) {
                // Handed on to the job queue, so that shouldReRunOnThrowable retries the job.
                throw e
            }
        }
    }

    override fun shouldReRunOnThrowable(throwable: Throwable, runCount: Int, maxRunCount: Int): RetryConstraint? {
        // The backoff starts from 1000 ms and grows with runCount.
        return RetryConstraint.createExponentialBackoff(runCount, 1000)
    }

    override fun onCancel(cancelReason: Int, throwable: Throwable?) {
    }

    companion object {
        val PRIORITY = 1
    }
}
