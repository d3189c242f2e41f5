package com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Entities

/**
 * Posted on EventBus once the waveform cache of a file is saved; message is the file's path.
 */
class WaveFormCompletionEvent(val message: String)
