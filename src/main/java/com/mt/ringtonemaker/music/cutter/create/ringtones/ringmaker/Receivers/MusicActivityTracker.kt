/*
 * Receives a broadcast carrying a track title, looks that title up in the device's MediaStore
 * audio table, and raises the play count stored for the matching file path through DBHelper.
 * onReceive does the work only when read-storage permission is granted and the "track" extra is
 * present. query wraps the ContentResolver call, can append a limit parameter, and turns an
 * UnsupportedOperationException into a null cursor.
 */
package com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Receivers

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import androidx.core.content.ContextCompat
import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.DataBase.DBHelper

class MusicActivityTracker : BroadcastReceiver() {


     override fun onReceive(context: Context, intent: Intent){

        val track = intent.getStringExtra("track")
        val dbHelper = DBHelper.getInstance(context)

         if (ContextCompat.checkSelfPermission(context ,
                 Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED){


        var REPLACE_SINGLEQUOTE = ("'")
        val REPLACE_SINGLEQUOTE_WITH = "''"
        if (track != null){
                // Each single quote is doubled so the title stays inside the quoted SQL literal
                // below, e.g. Don't becomes Don''t.
                val Songtitle = track.replace(REPLACE_SINGLEQUOTE.toRegex(), REPLACE_SINGLEQUOTE_WITH)
                val audio = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                val selection = MediaStore.Audio.Media.TITLE + "=" + "'" + "" + Songtitle + "" +"'"
                val CURSOR_COLUMNS = arrayOf(MediaStore.Audio.Media.DATA)
                // A limit of 0 means query adds no limit parameter to the URI.
                val cursorExist = query(context, audio, CURSOR_COLUMNS, selection, null , null, 0)
                if (cursorExist != null) {
                    try {
                        // No match, or several songs sharing the title, leaves the count unchanged
                        // because the path would be unknown or ambiguous.
                        if (cursorExist.getCount() == 1) {

                            // Moves from before-first onto the single row so column 0 (DATA, the
                            // file path) can be read.
                            cursorExist.moveToNext()

                            val path = cursorExist.getString(0)
                            Log.e("MusicActivityTracker", track)
                            dbHelper!!.IncreasePlayCount(path!!)
                        }
                    } finally {
                        // Closed in finally so the cursor is released even if the update throws.
                        cursorExist.close()
                    }
                }
            }
        }

    }

    fun query(context: Context, uri: Uri, projection: Array<String>, selection: String, selectionArgs: Array<String>?, sortOrder: String?, limit: Int): Cursor? {
        try {
            val resolver = context.getContentResolver() ?: return null
            var uri = uri
            if (limit > 0) {
                // With limit 5 the URI gains "?limit=5"; the resolver's provider decides whether
                // it honours it.
                uri = uri.buildUpon().appendQueryParameter("limit", "" + limit).build()
            }

            return resolver.query(uri, projection, selection, selectionArgs, sortOrder)
        } catch (e: UnsupportedOperationException) {
            return null
        }

    }


    }
