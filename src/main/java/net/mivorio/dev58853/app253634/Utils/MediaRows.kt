/*
 * Gives Java callers a MediaRows class with one ContentResolver extension that keeps a single
 * MediaStore row per file path, found by matching the DATA column.
 */
@file:JvmName("MediaRows")

package net.mivorio.dev58853.app253634.Utils

import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.net.Uri
import android.provider.MediaStore

/**
 * The MediaStore row of the file at path in table, updated in place with values, so the row and
 * its file stay (deleting a row deletes its file); a path with no row gets a new one. Null when
 * that insert fails.
 */
fun ContentResolver.updateOrInsertFileRow(table: Uri, path: String?, values: ContentValues): Uri? {
    // use closes the cursor even on the early return; a null cursor falls through to insert.
    query(table, arrayOf(MediaStore.MediaColumns._ID), MediaStore.MediaColumns.DATA + "=?", arrayOf(path), null).use { row ->
        if (row != null && row.moveToFirst()) {
            return ContentUris.withAppendedId(table, row.getLong(0)).also { update(it, values, null, null) }
        }
    }
    return insert(table, values)
}
