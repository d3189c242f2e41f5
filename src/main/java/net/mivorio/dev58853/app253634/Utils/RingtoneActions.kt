/*
 * Registers an audio file with the system media store and makes it the default ringtone,
 * notification or alarm sound, or one contact's custom ringtone. On Android 11 (R) and later, the
 * file's bytes are copied into a new MediaStore audio row and that row's content URI is used.
 * Earlier versions point at the file itself: a file URI for contacts, or a row keyed by its path
 * for defaults. Contacts are found by phone number through PhoneLookup and changed through their
 * lookup URI. getMIMEType supplies the type for new rows; contact results are shown as toasts, and
 * setFileAsRingtone may notify the listener with its action string.
 */
package net.mivorio.dev58853.app253634.Utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.provider.ContactsContract
import android.provider.MediaStore
import android.util.Log
import android.webkit.MimeTypeMap
import androidx.core.content.ContextCompat
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import net.mivorio.dev58853.app253634.R
import net.mivorio.dev58853.app253634.cutter.Utils.Constants

class RingtoneActions(
    private val context: Context,
    private val actionCallback: RingtoneActionListener
) {
    /**
     * Tag for the debug log written by setFileAsRingtone.
     */
    private val className = RingtoneActions::class.java.simpleName

    /**
     * Takes the extension from a path or URL string and asks the platform map for its type, e.g.
     * "/x/song.mp3" gives "mp3" and the map's type for it; returns null when the extension is
     * missing or unknown to the map.
     */
    fun getMIMEType(url: String?): String? {
        var type: String? = null
        val extension = MimeTypeMap.getFileExtensionFromUrl(url)
        if (extension != null) {
            val mime = MimeTypeMap.getSingleton()
            type = mime.getMimeTypeFromExtension(extension)
        }
        return type
    }

    /**
     * Implemented by the object passed to the constructor; it receives the same action string that
     * was given to setFileAsRingtone.
     */
    interface RingtoneActionListener {
        fun onRingtoneActionDone(actionName: String)
    }

    /**
     * Gives the first contact matching contactNumber a custom ringtone from the file at
     * downloadFileLocation and shows a toast with the outcome; returns without a toast when no
     * contact matches or no lookup URI can be built.
     */
    fun setFileAsContactRingtone(contactNumber: String, downloadFileLocation: String) {
            // From Android 11 the contact gets the content URI of a media row that holds a copy of
            // the file; below that it gets a file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val sourceFile = File(downloadFileLocation)
                val values = ContentValues()
                values.put(MediaStore.MediaColumns.TITLE, sourceFile.name)
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, sourceFile.name)
                values.put(MediaStore.MediaColumns.MIME_TYPE, getMIMEType(downloadFileLocation))
                // IS_RINGTONE marks the new row as ringtone audio.
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true)
                val newUri: Uri =
                    context.contentResolver.insert(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        values
                    )!!
                try {
                    context.contentResolver.openOutputStream(newUri).use { os ->
                        val size = sourceFile.length().toInt()
                        val bytes = ByteArray(size)
                        try {
                            val buf = BufferedInputStream(FileInputStream(sourceFile))
                            buf.read(bytes, 0, bytes.size)
                            buf.close()
                            os!!.write(bytes)
                            os.close()
                            os.flush()
                        } catch (e: IOException) {
                            e.printStackTrace()
                            // The contact is not given an entry without its sound.
                            return
                        }
                    }
                } catch (e: Exception) {
                    // Any other failure while opening or writing the row also returns before the
                    // contact lookup, so no toast appears.
                    return
                }
                // The number goes in as the last path segment of PhoneLookup's filter URI, and the
                // query matches contacts by that number.
                val uri = Uri.withAppendedPath(
                    ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    contactNumber
                )
                val projection = arrayOf(ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.LOOKUP_KEY)
                val cursor: Cursor = context.contentResolver.query(uri, projection, null, null, null)!!
                // Only the first contact matching the number receives the ringtone; a number that
                // matches no contact returns quietly.
                try {
                    if (!cursor.moveToFirst()) return
                    // Column indexes follow the projection: 0 is _ID and 1 is LOOKUP_KEY, and the
                    // two together build the URI that update targets.
                    val contactID: Long = cursor.getLong(0)
                    val contactKey: String? = cursor.getString(1)
                    val desiredContactUri = ContactsContract.Contacts.getLookupUri(contactID, contactKey) ?: return
                    val file = File(downloadFileLocation)
                    // Checked after the copy: the contact is updated to the new row's URI only
                    // when the source path still exists.
                    if (file.exists()) {
                        val selectedRingtoneUri: String = newUri.toString()
                        val contactValues = ContentValues(1)
                        // CUSTOM_RINGTONE holds the URI as a string; update writes only this
                        // column of the matched contact.
                        contactValues.put(ContactsContract.Contacts.CUSTOM_RINGTONE, selectedRingtoneUri)
                        context.contentResolver.update(desiredContactUri, contactValues, null, null)
                        toast(context, context.resources.getString(R.string.default_ringtone_success_message))
                    } else {
                        toast(context, "File doesn't exist.")
                    }
                } finally {
                    cursor.close()
                }
            } else {
                // Before Android 11 no media row is made, and the contact stores the file's own
                // URI.
                val uri = Uri.withAppendedPath(
                    ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    contactNumber
                )
                val projection = arrayOf(ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.LOOKUP_KEY)
                val cursor: Cursor = context.contentResolver.query(uri, projection, null, null, null)!!

                try {
                    if (!cursor.moveToFirst()) return
                    val contactID: Long = cursor.getLong(0)
                    val contactKey: String? = cursor.getString(1)

                    val desiredContactUri = ContactsContract.Contacts.getLookupUri(contactID, contactKey) ?: return
                    val file = File(downloadFileLocation)
                    if (file.exists()) {
                        val selectedRingtoneUri: String = Uri.fromFile(file).toString()
                        val values = ContentValues(1)
                        values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, selectedRingtoneUri)
                        context.contentResolver.update(desiredContactUri, values, null, null)
                        toast(
                            context,
                            context.resources.getString(R.string.default_ringtone_success_message)
                        )
                    } else {
                        toast(context, "File doesn't exist, please try again")
                    }
                } finally {
                    cursor.close()
                }
            }

    }

    /**
     * Makes filePath the system default sound of the kind named by action, compared against
     * Constants.ringtoneAction_Ringtone, ringtoneAction_Notification and ringtoneAction_Alarm; an
     * action matching none of them sets no IS_ flag and falls back to the ringtone type.
     */
    @SuppressLint("HandlerLeak")
    fun setFileAsRingtone(filePath: String, action: String) {
        Log.d(className, "setFileAsRingtone: $filePath")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val sourceFile = File(filePath)
            val values = ContentValues()
            values.put(MediaStore.MediaColumns.TITLE, sourceFile.name)
            values.put(MediaStore.MediaColumns.MIME_TYPE, getMIMEType(filePath))
            values.put(MediaStore.Audio.Media.BUCKET_DISPLAY_NAME, sourceFile.name)
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, sourceFile.name)
            values.put(MediaStore.Audio.Media.ARTIST, context.resources.getString(R.string.app_name))
            // Starts as TYPE_RINGTONE, so an unmatched action still replaces the default ringtone.
            var newSetType = RingtoneManager.TYPE_RINGTONE
            if (action == Constants.ringtoneAction_Ringtone) {
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true)
                newSetType = RingtoneManager.TYPE_RINGTONE
            } else if (action == Constants.ringtoneAction_Notification) {
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true)
                newSetType = RingtoneManager.TYPE_NOTIFICATION
            } else if (action == Constants.ringtoneAction_Alarm) {
                values.put(MediaStore.Audio.Media.IS_ALARM, true)
                newSetType = RingtoneManager.TYPE_ALARM
            }

            // Insert, copy and setting the default share one try, so a failed insert or open skips
            // setting the default; an IOException during the copy is caught inside, and the
            // default is still set.
            try {
                val newUri: Uri = context.contentResolver.insert(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    values
                )!!
                context.contentResolver.openOutputStream(newUri).use { os ->
                    val size = sourceFile.length().toInt()
                    val bytes = ByteArray(size)
                    try {
                        val buf = BufferedInputStream(FileInputStream(sourceFile))
                        buf.read(bytes, 0, bytes.size)
                        buf.close()
                        os!!.write(bytes)
                        os.close()
                        os.flush()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
                RingtoneManager.setActualDefaultRingtoneUri(context, newSetType, newUri)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // On this path the listener is called after the try, whether or not the steps
            // succeeded.
            actionCallback.onRingtoneActionDone(action)
        } else {
            // Without WRITE_EXTERNAL_STORAGE granted the method does nothing, and the listener is
            // not called.
            if (ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                val sourceFile = File(filePath)

                // Insert it into the database
                val values = ContentValues()
                // DATA stores the absolute path, so the row refers to the file where it is and no
                // bytes are copied.
                values.put(MediaStore.MediaColumns.DATA, sourceFile.absolutePath)
                values.put(MediaStore.MediaColumns.TITLE, sourceFile.name)
                values.put(MediaStore.MediaColumns.SIZE, sourceFile.length())
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3")
                values.put(MediaStore.Audio.Media.ARTIST, context.resources.getString(R.string.app_name))
                // All type flags are cleared first; the branch below then sets one of them to true
                // for a known action.
                values.put(MediaStore.Audio.Media.IS_RINGTONE, false)
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false)
                values.put(MediaStore.Audio.Media.IS_ALARM, false)
                values.put(MediaStore.Audio.Media.IS_MUSIC, false)
                values.put(MediaStore.Audio.Media.IS_RINGTONE, false)
                var newSetType = RingtoneManager.TYPE_RINGTONE
                if (action == Constants.ringtoneAction_Ringtone) {
                    values.put(MediaStore.Audio.Media.IS_RINGTONE, true)
                    newSetType = RingtoneManager.TYPE_RINGTONE
                } else if (action == Constants.ringtoneAction_Notification) {
                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true)
                    newSetType = RingtoneManager.TYPE_NOTIFICATION
                } else if (action == Constants.ringtoneAction_Alarm) {
                    values.put(MediaStore.Audio.Media.IS_ALARM, true)
                    newSetType = RingtoneManager.TYPE_ALARM
                }
                try {
                    // getContentUriForPath picks the internal or external audio table from the
                    // path.
                    val uri: Uri? = MediaStore.Audio.Media.getContentUriForPath(sourceFile.absolutePath)

                    // An earlier row for this path is updated in place, so setting the same file
                    // again leaves one row and keeps the file; a path with no row gets a new one.
                    val newUri = context.contentResolver.updateOrInsertFileRow(uri!!, sourceFile.path, values)!!

                    RingtoneManager.setActualDefaultRingtoneUri(context, newSetType, newUri)

                    // On this path the listener is called only when the row and the default were
                    // set without an exception.
                    actionCallback.onRingtoneActionDone(action)
                } catch (e: Exception) {
                    // Failures here are only logged, and only when the exception carries a
                    // message.
                    e.message?.let { Log.e("tag", it) }
                }
            }
        }
    }
}
