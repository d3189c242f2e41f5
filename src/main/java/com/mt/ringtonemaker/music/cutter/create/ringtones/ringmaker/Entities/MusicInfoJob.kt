/*
 * Defines a job, registered under TAG, whose run only constructs a SharedPref from the job's
 * context and always reports SUCCESS.
 */
package com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Entities

import com.evernote.android.job.Job
import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Utils.SharedPref

class MusicInfoJob : Job() {
    override fun onRunJob(params: Params): Result {
        SharedPref(context)
        return Result.SUCCESS
    }

    companion object {
        const val TAG = "MusicInfoJob_tag"
    }
}
