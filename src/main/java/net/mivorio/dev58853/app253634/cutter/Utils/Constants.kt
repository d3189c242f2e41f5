/*
 * Holds string keys shared between screens and builds the path of the app's download folder. Each
 * action constant's value equals its name, so senders and receivers compare the same text.
 */
package net.mivorio.dev58853.app253634.cutter.Utils

import android.content.Context
import android.os.Environment
import net.mivorio.dev58853.app253634.R
import java.io.File

/**
 * Keys and action names shared by the ringtone actions sheet and the cutter screens.
 */
object Constants {
    /** SharedPref key: false once the cutter home has been opened. */
    const val FIRST_TIME = "FIRST_TIME"

    const val ringtoneAction_Download = "ringtoneAction_Download"
    const val ringtoneAction_Maker = "ringtoneAction_Maker"
    const val ringtoneAction_Ringtone = "ringtoneAction_Ringtone"
    const val ringtoneAction_Notification = "ringtoneAction_Notification"
    const val ringtoneAction_Alarm = "ringtoneAction_Alarm"
    const val ringtoneAction_Contact = "ringtoneAction_Contact"

    /**
     * The app's folder under the public Downloads folder (the one the ringtone lists check),
     * ending in a separator so that a file name can be appended.
     */
    @JvmStatic
    fun simpleDownloadPath(context: Context): String {
        // The folder is only named here, not created: the Downloads path, then the app_name
        // string, each followed by File.separator.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath +
                File.separator + context.getString(R.string.app_name) + File.separator
    }
}
