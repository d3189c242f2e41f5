/*
 * Maps job tags to jobs for the job library: MusicInfoJob.TAG yields a new MusicInfoJob, and any
 * other tag yields null.
 */
package com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Entities

import com.evernote.android.job.Job
import com.evernote.android.job.JobCreator

class AppJobCreator : JobCreator {
    override fun create(tag: String): Job? {
        return when (tag) {
            MusicInfoJob.TAG -> MusicInfoJob()
            else -> null
        }
    }
}
