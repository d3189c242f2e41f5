/*
 * The four uses a file can be saved as or recorded under.
 */
package com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Models

/**
 * What a stored file is used as; stored by name in the cutter database's type column.
 */
enum class MusicType {
    MUSIC,
    RINGTONE,
    NOTIFICATION,
    ALARM
}
