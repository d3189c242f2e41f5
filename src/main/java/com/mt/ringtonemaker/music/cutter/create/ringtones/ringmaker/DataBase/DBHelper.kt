/*
 * Keeps a SQLite table of music files keyed by a unique path, filled and read through one shared
 * helper. checkandinsert adds a scanned file once. MarkSongAsAlerted and MarkSongAsSelected record
 * what a file was set as; both go through upsert, so a file that was never scanned, such as a new
 * cut, still gets a row. All reads go through readInto, which appends rows to the caller's list in
 * the requested order.
 */
package com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.DataBase

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Models.MusicFile
import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Models.MusicType

/**
 * The cutter's database: one row per music file path, with what it was set as and how often it
 * was played. One instance for the whole process (getInstance).
 */
class DBHelper private constructor(private val appContext: Context) :
    SQLiteOpenHelper(appContext, DATABASE_NAME, null, DATABASE_VERSION) {

    /**
     * path is UNIQUE, so a file can have only one row. The play count, the alerted and selected
     * flags and the alert time all start at 0.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE " + TABLE_MUSIC + " (" +
                    COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    COLUMN_TITLE + " TEXT, " +
                    COLUMN_PATH + " TEXT UNIQUE, " +
                    COLUMN_ALBUM_ART + " TEXT, " +
                    COLUMN_DATE_ADDED + " INTEGER, " +
                    COLUMN_DURATION + " INTEGER, " +
                    COLUMN_DATE_MODIFIED + " INTEGER, " +
                    COLUMN_YEAR + " INTEGER, " +
                    COLUMN_COMPOSER + " TEXT, " +
                    COLUMN_ALBUM + " TEXT, " +
                    COLUMN_ARTIST + " TEXT, " +
                    COLUMN_TYPE + " TEXT, " +
                    COLUMN_PLAY_COUNT + " INTEGER DEFAULT 0, " +
                    COLUMN_ALERTED + " INTEGER DEFAULT 0, " +
                    COLUMN_SELECTED + " INTEGER DEFAULT 0, " +
                    COLUMN_ALERT_TIME + " INTEGER DEFAULT 0)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Any version change drops the table and recreates it, so stored history and play counts
        // are lost on upgrade.
        db.execSQL("DROP TABLE IF EXISTS $TABLE_MUSIC")
        onCreate(db)
    }

    /**
     * Stores a music file unless a row with the same path is already there.
     */
    fun checkandinsert(
        title: String?, path: String?, albumArt: String?, dateAdded: Long, duration: Int,
        dateModified: Long, year: Int, composer: String?, album: String?, artist: String?
    ) {
        val db = writableDatabase
        // Only the id is fetched, because the query just tests whether the path is already stored.
        val cursor = db.query(TABLE_MUSIC, arrayOf(COLUMN_ID), "$COLUMN_PATH = ?", arrayOf(path), null, null, null)
        try {
            // The return inside try still runs the finally block, so the cursor is closed on both
            // paths.
            if (cursor.count > 0) return
        } finally {
            CloseCursor(cursor)
        }
        val values = ContentValues()
        values.put(COLUMN_TITLE, title)
        values.put(COLUMN_PATH, path)
        values.put(COLUMN_ALBUM_ART, albumArt)
        values.put(COLUMN_DATE_ADDED, dateAdded)
        values.put(COLUMN_DURATION, duration)
        values.put(COLUMN_DATE_MODIFIED, dateModified)
        values.put(COLUMN_YEAR, year)
        values.put(COLUMN_COMPOSER, composer)
        values.put(COLUMN_ALBUM, album)
        values.put(COLUMN_ARTIST, artist)
        // Scanned files start as MUSIC; the marking methods overwrite the type later.
        values.put(COLUMN_TYPE, MusicType.MUSIC.toString())
        // If the UNIQUE path is hit, SQLiteDatabase.insert returns -1 instead of throwing.
        db.insert(TABLE_MUSIC, null, values)
    }

    /**
     * Adds the stored music to the given list, newest first, and returns that same list.
     */
    fun FilterMusicByDate(list: ArrayList<MusicFile>): ArrayList<MusicFile> {
        return readInto(list, null, null, "$COLUMN_DATE_ADDED DESC")
    }

    /**
     * Adds the stored music whose title contains the text (any case) to the given list, newest
     * first, and returns that same list.
     */
    fun SearchSongByTitle(text: String, list: ArrayList<MusicFile>): ArrayList<MusicFile> {
        // The text is placed between % wildcards, so love matches Lovely and Glove.
        return readInto(list, "$COLUMN_TITLE LIKE ?", arrayOf("%$text%"), "$COLUMN_DATE_ADDED DESC")
    }

    /**
     * The files that were set as a ringtone (alerted), the latest first.
     */
    val HistoryRecords: ArrayList<MusicFile>
        get() = readInto(ArrayList(), "$COLUMN_ALERTED != 0", null, "$COLUMN_ALERT_TIME DESC")

    /**
     * Records that the file was set as a sound of the given type at the given time (seconds).
     */
    fun MarkSongAsAlerted(title: String?, type: String, duration: Int, time: Long, path: String?, alerted: Boolean) {
        // Passing alerted as false keeps the row but removes it from HistoryRecords.
        val values = ContentValues()
        values.put(COLUMN_TYPE, type)
        values.put(COLUMN_ALERTED, if (alerted) 1 else 0)
        values.put(COLUMN_ALERT_TIME, time)
        upsert(title, duration, time, path, values)
    }

    /**
     * Marks the file as the one selected for the given type; the others of that type lose the mark.
     */
    fun MarkSongAsSelected(title: String?, type: String, duration: Int, time: Long, path: String?, selected: Boolean) {
        // Every row of the type is cleared first, so after the upsert below the given file is the
        // only selected one among rows of that type.
        if (selected) {
            val cleared = ContentValues()
            cleared.put(COLUMN_SELECTED, 0)
            writableDatabase.update(TABLE_MUSIC, cleared, "$COLUMN_TYPE = ?", arrayOf(type))
        }
        val values = ContentValues()
        values.put(COLUMN_TYPE, type)
        values.put(COLUMN_SELECTED, if (selected) 1 else 0)
        upsert(title, duration, time, path, values)
    }

    /**
     * Does nothing for a path that is not stored. The increment runs inside SQL, so no read is
     * needed first.
     */
    fun IncreasePlayCount(path: String) {
        writableDatabase.execSQL(
            "UPDATE $TABLE_MUSIC SET $COLUMN_PLAY_COUNT = $COLUMN_PLAY_COUNT + 1 WHERE $COLUMN_PATH = ?",
            arrayOf<Any>(path)
        )
    }

    // Updates the row of the path; a file not stored yet (e.g. a new cut) gets a row of its own.
    private fun upsert(title: String?, duration: Int, time: Long, path: String?, values: ContentValues) {
        val db = writableDatabase
        // update returns the number of rows changed. Only when it is 0 are title, path, duration
        // and dates added to the same values for an insert, so a fresh cut gets date_added and
        // date_modified equal to the marking time.
        if (db.update(TABLE_MUSIC, values, "$COLUMN_PATH = ?", arrayOf(path)) == 0) {
            values.put(COLUMN_TITLE, title)
            values.put(COLUMN_PATH, path)
            values.put(COLUMN_DURATION, duration)
            values.put(COLUMN_DATE_ADDED, time)
            values.put(COLUMN_DATE_MODIFIED, time)
            db.insert(TABLE_MUSIC, null, values)
        }
    }

    private fun readInto(
        list: ArrayList<MusicFile>, selection: String?, args: Array<String>?, orderBy: String
    ): ArrayList<MusicFile> {
        // Passing null as the columns fetches every column, and getColumnIndexOrThrow below throws
        // if one of the named columns is missing.
        val cursor = readableDatabase.query(TABLE_MUSIC, null, selection, args, null, null, orderBy)
        try {
            while (cursor.moveToNext()) {
                list.add(
                    MusicFile(
                        cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TITLE)),
                        cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_PATH)),
                        cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ALBUM_ART)),
                        cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_DATE_ADDED)),
                        cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_DURATION)),
                        cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_DATE_MODIFIED)),
                        cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_YEAR)),
                        cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_COMPOSER)),
                        cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ALBUM)),
                        cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ARTIST)),
                        cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TYPE)),
                        cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_PLAY_COUNT))
                    )
                )
            }
        } finally {
            CloseCursor(cursor)
        }
        return list
    }

    companion object {
        const val DATABASE_NAME = "cutter_music.db"
        const val DATABASE_VERSION = 1
        const val TABLE_MUSIC = "music"
        const val COLUMN_ID = "_id"
        const val COLUMN_TITLE = "title"
        const val COLUMN_PATH = "path"
        const val COLUMN_ALBUM_ART = "album_art"
        const val COLUMN_DATE_ADDED = "date_added"
        const val COLUMN_DURATION = "duration"
        const val COLUMN_DATE_MODIFIED = "date_modified"
        const val COLUMN_YEAR = "year"
        const val COLUMN_COMPOSER = "composer"
        const val COLUMN_ALBUM = "album"
        const val COLUMN_ARTIST = "artist"
        const val COLUMN_TYPE = "type"
        const val COLUMN_PLAY_COUNT = "play_count"
        const val COLUMN_ALERTED = "alerted"
        const val COLUMN_SELECTED = "selected"
        const val COLUMN_ALERT_TIME = "alert_time"

        @Volatile
        private var instance: DBHelper? = null

        /**
         * The instance of the running application (a new application, as in each test, gets its own).
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): DBHelper {
            // @Synchronized makes the check and the assignment one step, so two threads cannot
            // both build a helper for the same application.
            if (instance == null || instance!!.appContext !== context.applicationContext) {
                instance = DBHelper(context.applicationContext)
            }
            return instance!!
        }

        @JvmStatic
        fun CloseCursor(cursor: Cursor?) {
            // Accepts null and already closed cursors, so it can be called in any finally block.
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
    }
}
