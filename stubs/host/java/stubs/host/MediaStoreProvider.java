// Host stand-in for Android's MediaStore provider (authority "media"), which Robolectric lacks: audio rows in SQLite, bytes in real files.
package stubs.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Serves content://media/{internal,external}/audio/media[/id]. A row inserted without _data gets a
 * file under the volume's Ringtones / Notifications / Alarms / Music folder, which openFile opens.
 * Deleting a row leaves its file alone.
 */
public class MediaStoreProvider extends ContentProvider {
    static final String TABLE = "audio";
    private static final Set<String> COLUMNS = new HashSet<>(Arrays.asList(
            "_id", "_data", "title", "artist", "album", "album_id", "_display_name", "duration",
            "date_added", "date_modified", "_size", "composer", "year", "mime_type",
            "bucket_display_name", "is_music", "is_ringtone", "is_notification", "is_alarm"));

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // In memory: the rows live as long as this provider (one test, one run).
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " volume_name TEXT NOT NULL, _data TEXT, title TEXT, artist TEXT, album TEXT,"
                        + " album_id INTEGER, _display_name TEXT, duration INTEGER, date_added INTEGER,"
                        + " date_modified INTEGER, _size INTEGER, composer TEXT, year INTEGER, mime_type TEXT,"
                        + " bucket_display_name TEXT, is_music INTEGER NOT NULL DEFAULT 0,"
                        + " is_ringtone INTEGER NOT NULL DEFAULT 0, is_notification INTEGER NOT NULL DEFAULT 0,"
                        + " is_alarm INTEGER NOT NULL DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The volume ("internal" or "external") of an audio URI; throws for any other URI. */
    private static String volume(Uri uri) {
        List<String> s = uri.getPathSegments();
        if ((s.size() != 3 && s.size() != 4) || !"audio".equals(s.get(1)) || !"media".equals(s.get(2))) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        String v = s.get(0);
        if (v.startsWith("external")) return "external";
        if (v.equals("internal")) return v;
        throw new IllegalArgumentException("Unknown volume " + uri);
    }

    private static boolean isItem(Uri uri) {
        return uri.getPathSegments().size() == 4;
    }

    /** The rows of the URI's volume (and id), and-ed with the caller's selection. */
    private static String where(Uri uri, String selection) {
        String where = "volume_name = ?" + (isItem(uri) ? " AND _id = ?" : "");
        return selection == null || selection.isEmpty() ? where : where + " AND (" + selection + ")";
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        args.add(volume(uri));
        if (isItem(uri)) args.add(uri.getLastPathSegment());
        if (selectionArgs != null) args.addAll(Arrays.asList(selectionArgs));
        return args.toArray(new String[0]);
    }

    /** The values the table knows; others are dropped. */
    private static ContentValues known(ContentValues values) {
        ContentValues out = new ContentValues();
        if (values != null) {
            for (String key : values.keySet()) {
                if (COLUMNS.contains(key) && !key.equals("_id")) out.putObject(key, values.get(key));
            }
        }
        return out;
    }

    /**
     * Any caller sees every row of the volume here, while Android's MediaStore checks the caller's
     * storage permissions and, from Android 10, hides other apps' media from apps that lack them.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String limit = uri.getQueryParameter("limit");
        Cursor c = helper.getReadableDatabase().query(TABLE, projection, where(uri, selection),
                whereArgs(uri, selectionArgs), null, null, sortOrder, limit);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        if (!isItem(uri)) {
            volume(uri);
            return "vnd.android.cursor.dir/audio";
        }
        try (Cursor c = query(uri, new String[]{"mime_type"}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String volume = volume(uri);
        if (isItem(uri)) throw new IllegalArgumentException("Insert into an item URI " + uri);
        ContentValues row = known(values);
        long now = System.currentTimeMillis() / 1000;
        if (!row.containsKey("date_added")) row.put("date_added", now);
        if (!row.containsKey("date_modified")) row.put("date_modified", now);
        if (row.getAsString("_data") == null) {
            row.put("_data", newFile(volume, row).getAbsolutePath());
        }
        File file = new File(row.getAsString("_data"));
        if (row.getAsString("_display_name") == null) row.put("_display_name", file.getName());
        if (row.getAsString("title") == null) row.put("title", stripExtension(row.getAsString("_display_name")));
        if (row.getAsString("mime_type") == null) row.put("mime_type", mimeForName(file.getName()));
        if (row.get("_size") == null && file.isFile()) row.put("_size", file.length());
        if (row.getAsString("bucket_display_name") == null && file.getParentFile() != null) {
            row.put("bucket_display_name", file.getParentFile().getName());
        }
        row.put("volume_name", volume);
        long id = helper.getWritableDatabase().insertOrThrow(TABLE, null, row);
        Uri itemUri = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(itemUri, null);
        return itemUri;
    }

    /** A free path for a new row's bytes, in the folder its kind of sound belongs to. */
    private File newFile(String volume, ContentValues row) {
        String folder = flag(row, "is_ringtone") ? Environment.DIRECTORY_RINGTONES
                : flag(row, "is_notification") ? Environment.DIRECTORY_NOTIFICATIONS
                : flag(row, "is_alarm") ? Environment.DIRECTORY_ALARMS : Environment.DIRECTORY_MUSIC;
        String name = row.getAsString("_display_name");
        if (name == null) name = row.getAsString("title");
        if (name == null) name = "audio";
        File dir = volume.equals("external") ? Environment.getExternalStoragePublicDirectory(folder)
                : new File(new File(getContext().getFilesDir(), "media-internal"), folder);
        String base = stripExtension(name);
        String ext = name.substring(base.length());
        File file = new File(dir, name);
        for (int n = 1; file.exists() || taken(file); n++) {
            file = new File(dir, base + " (" + n + ")" + ext);
        }
        return file;
    }

    private boolean taken(File file) {
        try (Cursor c = helper.getReadableDatabase().query(TABLE, new String[]{"_id"}, "_data = ?",
                new String[]{file.getAbsolutePath()}, null, null, null)) {
            return c.getCount() > 0;
        }
    }

    private static boolean flag(ContentValues row, String column) {
        Object v = row.get(column);
        if (v instanceof Boolean) return (Boolean) v;
        if (v instanceof Number) return ((Number) v).intValue() != 0;
        return v != null && (v.toString().equals("1") || v.toString().equalsIgnoreCase("true"));
    }

    static String stripExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The MIME type of the audio formats the app handles, by file extension. */
    static String mimeForName(String name) {
        String ext = name.substring(stripExtension(name).length()).toLowerCase(Locale.ROOT);
        switch (ext) {
            case ".mp3": return "audio/mpeg";
            case ".wav": return "audio/x-wav";
            case ".aac": return "audio/aac";
            case ".m4a": return "audio/mp4";
            case ".amr": return "audio/amr";
            case ".ogg": return "audio/ogg";
            case ".flac": return "audio/flac";
            default: return "audio/*";
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues row = known(values);
        if (row.size() == 0) return 0;
        int n = helper.getWritableDatabase().update(TABLE, row, where(uri, selection), whereArgs(uri, selectionArgs));
        if (n > 0) getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int n = helper.getWritableDatabase().delete(TABLE, where(uri, selection), whereArgs(uri, selectionArgs));
        if (n > 0) getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    /** The row's file, opened in the asked mode ("w" creates it and its folder). */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (!isItem(uri)) throw new FileNotFoundException("Not an item URI: " + uri);
        String path;
        try (Cursor c = query(uri, new String[]{"_data"}, null, null, null)) {
            if (!c.moveToFirst() || c.getString(0) == null) throw new FileNotFoundException("No row for " + uri);
            path = c.getString(0);
        }
        File file = new File(path);
        if (mode.contains("w") && file.getParentFile() != null) file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }
}
