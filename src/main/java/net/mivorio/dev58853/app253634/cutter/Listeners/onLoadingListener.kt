/*
 * Single-callback interface a loader calls once its work is done.
 */
package net.mivorio.dev58853.app253634.cutter.Listeners

/**
 * Told when the music of MediaStore has been read into the cutter database.
 */
interface onLoadingListener {
    fun FinishedLoading()
}
