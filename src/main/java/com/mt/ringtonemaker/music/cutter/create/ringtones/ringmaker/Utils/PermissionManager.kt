/*
 * Checks the rights needed for ringtones and for contact ringtones, and requests them when they
 * are missing. Each check stops at the first missing right, so the user grants them one step per
 * try: storage first, then write settings.
 */
package com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Utils

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Each check answers true when the rights are there; otherwise it asks for the missing ones and
 * answers false, and the caller's action runs on the user's next try.
 */
object PermissionManager {
    const val REQUEST_STORAGE = 101
    const val REQUEST_CONTACTS = 102

    /**
     * Saving and setting a ringtone needs storage (files are written by path before Android 11)
     * and the write-settings right (the system default sounds are settings).
     */
    fun checkAndRequestRingtonePermission(activity: AppCompatActivity): Boolean {
        // Storage is only asked for before Android 11 (R), and from R on this step is skipped.
        // Read and write are requested together, but only write is checked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && ContextCompat.checkSelfPermission(
                activity, Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                REQUEST_STORAGE
            )
            return false
        }
        // Write settings cannot be granted through a dialog. The user is sent to the system screen
        // for this package, and the result is not awaited, so false comes back at once.
        if (!Settings.System.canWrite(activity)) {
            val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
            intent.data = Uri.parse("package:" + activity.packageName)
            activity.startActivity(intent)
            return false
        }
        return true
    }

    /** Reading the contact list and storing a contact's ringtone need both contacts rights. */
    fun checkAndRequestContactsPermissions(activity: Activity?): Boolean {
        // A null activity counts as not granted, and nothing is requested.
        if (activity == null) return false
        // Only the rights still missing are requested; for example, only WRITE_CONTACTS when
        // READ_CONTACTS is already granted.
        val missing = arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
            .filter { ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isEmpty()) return true
        ActivityCompat.requestPermissions(activity, missing.toTypedArray(), REQUEST_CONTACTS)
        return false
    }
}
