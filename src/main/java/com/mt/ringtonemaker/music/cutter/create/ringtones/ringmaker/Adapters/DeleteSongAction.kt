/*
 * Runs when the delete dialog's positive button is pressed. It deletes the song's file from disk,
 * and only when that succeeds does it remove the entry at the captured position and refresh the
 * adapter.
 */
package com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Adapters

import android.content.DialogInterface

import java.io.File

class DeleteSongAction(private val selection: Adapter_Selection, private val position: Int) : (DialogInterface) -> Unit {

    override fun invoke(dialog: DialogInterface) {
        deleteSongFile(dialog)
    }

    private fun deleteSongFile(dialog: DialogInterface?) {
        dialog?.apply {
            val file = File(selection.songs[position].musicPath!!)
            val deleted : Boolean = file.delete()
            if (deleted) {
                // A failed delete leaves the list unchanged.
                selection.songs.removeAt(position)
                selection.notifyDataSetChanged()
            }
        }
    }
}
