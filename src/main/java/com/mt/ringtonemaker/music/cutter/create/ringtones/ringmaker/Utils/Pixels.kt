/*
 * Reads the current display width in pixels from the context's resources.
 */
package com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Utils

import android.content.Context

object Pixels {
    /**
     * Width of the screen in pixels.
     */
    @JvmStatic
    fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }
}
