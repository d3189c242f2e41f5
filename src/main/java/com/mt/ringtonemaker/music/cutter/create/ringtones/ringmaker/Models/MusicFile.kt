package com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Models

/**
 * One row of the cutter database: a music file found in MediaStore or one marked as a ringtone.
 */
class MusicFile(
    var musicTitle: String? = null,
    var musicPath: String? = null,
    var albumArt: String? = null,
    var dateAdded: Long = 0,
    var duration: Int = 0,
    var dateModified: Long = 0,
    var year: Int = 0,
    var composer: String? = null,
    var album: String? = null,
    var artist: String? = null,
    var type: String? = null,
    var playCount: Int = 0
)
