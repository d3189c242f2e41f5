/*
 * Scans the device's MediaStore audio for entries flagged as music, newest first, and passes each
 * supported file lasting at least 30 seconds to DBHelper.checkandinsert. The scan runs
 * synchronously inside the constructor, so creating an instance performs the whole import on the
 * calling thread before returning. Afterwards the listener's FinishedLoading is called, even if
 * the scan throws. getMusicData reads columns by their position in its projection, and
 * checkifFileissuppported filters rows by file-name suffix.
 */
package com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Utils

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.DataBase.DBHelper
import net.mivorio.dev58853.app253634.cutter.Listeners.onLoadingListener

class MediaStoreFetcher {
    internal var mContext: Context
    internal var mListner:onLoadingListener?=null
    /**
     * Suffix matching is case-sensitive, so "a.AMR" and "a.mp3" pass but "a.amr" and "a.MP3" do
     * not.
     */
    internal var supportedformats = arrayOf(
        "aac",
        "m4a",
        "AMR",
        "mp3",
        "wav"
    )
    constructor(mContext: Context, mListner: onLoadingListener?) {
        this.mContext = mContext
        this.mListner = mListner
        getMusicData()
    }

    /**
     * Returns true at the first suffix that matches, e.g. "/music/song.m4a" matches "m4a"; a name
     * matching none returns false.
     */
    fun checkifFileissuppported(filename:String):Boolean{
        var supported = false
        for (i in supportedformats){
            if (filename.endsWith(i)){
                supported=true
                break
            }
        }
        return supported
    }

    fun getMusicData(){
        val dbHelper = DBHelper.getInstance(mContext)
        var mCursor: Cursor? = null
        try {
            // Positions are 0 _ID, 1 ARTIST, 2 TITLE, 3 DATA, 4 ALBUM_ID, 5 DISPLAY_NAME, 6
            // DURATION, 7 DATE_ADDED, 8 DATE_MODIFIED, 9 SIZE, 10 ALBUM, 11 DURATION, 12 COMPOSER,
            // 13 YEAR; reordering this array changes what every getX(index) below reads.
            val projection = arrayOf(
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.DATE_ADDED,
                MediaStore.Audio.Media.DATE_MODIFIED,
                MediaStore.Audio.Media.SIZE, MediaStore.Audio.AudioColumns.ALBUM, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.COMPOSER, MediaStore.Audio.Media.YEAR)

            val selection = MediaStore.Audio.Media.IS_MUSIC + " != 0"

            // Defines a sort order: by date in descending order
            mCursor= mContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,selection, null, MediaStore.Audio.Media.DATE_ADDED + " DESC")


            // A null cursor or an empty result skips the loop but still reaches the finally block.
            if (mCursor!=null && mCursor.count>0 ){
                while (mCursor.moveToNext()){
                    val album_art = ContentUris.withAppendedId(
                        Uri.parse("content://media/external/audio/albumart"),
                        mCursor.getLong(4))



                    val path:String = mCursor.getString(3)

                    if (checkifFileissuppported(path)) {
                        // Filter only songs that are 30 seconds or longer
                        if (mCursor.getString(6)!=null && mCursor.getString(6).toInt() / 1000 >= 30)  {

                            // Duration is in milliseconds, so 29999 / 1000 = 29 is skipped and
                            // 30000 / 1000 = 30 is kept; arguments are title, path, art URI, date
                            // added, duration, date modified, year, composer, album, artist.
                            dbHelper.checkandinsert(
                                mCursor.getString(2),
                                mCursor.getString(3),
                                album_art.toString(),
                                mCursor.getLong(7),
                                mCursor.getInt(6),
                                mCursor.getLong(8),
                                mCursor.getInt(13),
                                mCursor.getString(12),
                                mCursor.getString(10),
                                mCursor.getString(1)
                            )

                        }

                    }


                }
            }

        } finally {
            // The listener is notified only after the cursor is closed.
            DBHelper.CloseCursor(mCursor)
            mListner?.FinishedLoading()
        }
    }
}
