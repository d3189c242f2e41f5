// Host stand-in for Android's Contacts provider (authority "com.android.contacts"), which Robolectric lacks: contacts and their phone numbers in SQLite.
package stubs.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Serves contacts (list, /id, /lookup/key[/id]): query, insert, update, delete; phone numbers
 * (data/phones: insert with raw_contact_id and data1, the number); phone_lookup/number: the
 * contacts owning that number.
 */
public class ContactsProvider extends ContentProvider {
    private static final Set<String> CONTACT_COLUMNS = new HashSet<>(Arrays.asList(
            "display_name", "custom_ringtone", "starred", "times_contacted", "last_time_contacted",
            "photo_id", "lookup"));

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // In memory: the rows live as long as this provider (one test, one run).
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT,"
                        + " custom_ringtone TEXT, starred INTEGER NOT NULL DEFAULT 0,"
                        + " times_contacted INTEGER NOT NULL DEFAULT 0, last_time_contacted INTEGER NOT NULL DEFAULT 0,"
                        + " photo_id INTEGER, lookup TEXT)");
                db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " contact_id INTEGER NOT NULL, number TEXT NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** Which contacts a contacts URI names: a where clause and its arguments. */
    private static String contactFilter(Uri uri, List<String> args) {
        List<String> s = uri.getPathSegments();
        // URIs other than contacts and phone_lookup, such as data/phones, throw here on query,
        // update and delete; Android's Contacts provider serves those URIs.
        if (s.isEmpty() || !s.get(0).equals("contacts")) throw new IllegalArgumentException("Unknown URI " + uri);
        if (s.size() == 1) return null;
        if (s.size() == 2) {
            args.add(String.valueOf(Long.parseLong(s.get(1))));
            return "_id = ?";
        }
        if (s.get(1).equals("lookup") && (s.size() == 3 || s.size() == 4)) {
            args.add(s.get(2));
            return "lookup = ?";
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    private static String and(String a, String b) {
        if (a == null || a.isEmpty()) return b;
        if (b == null || b.isEmpty()) return a;
        return a + " AND (" + b + ")";
    }

    private static String[] concat(List<String> args, String[] more) {
        List<String> all = new ArrayList<>(args);
        if (more != null) all.addAll(Arrays.asList(more));
        return all.toArray(new String[0]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> args = new ArrayList<>();
        String where;
        List<String> s = uri.getPathSegments();
        if (s.size() == 2 && s.get(0).equals("phone_lookup")) {
            where = "_id IN (SELECT contact_id FROM phones WHERE " + numberMatch(s.get(1), args) + ")";
        } else {
            where = contactFilter(uri, args);
        }
        Cursor c = helper.getReadableDatabase().query("contacts", projection, and(where, selection),
                concat(args, selectionArgs), null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    /**
     * Phone numbers match when their digits are equal, or when the shorter (7 digits or more) ends
     * the longer: "+1 555 0101" and "5550101" are one number.
     */
    private static String numberMatch(String number, List<String> args) {
        args.add(digits(number));
        return "number = ?1 OR (length(number) >= 7 AND length(?1) >= 7"
                + " AND (substr(number, -length(?1)) = ?1 OR substr(?1, -length(number)) = number))";
    }

    static String digits(String number) {
        return number == null ? "" : number.replaceAll("[^0-9]", "");
    }

    @Override
    public String getType(Uri uri) {
        List<String> s = uri.getPathSegments();
        // Every URI with more than one path segment gets the contact item type, including
        // data/phones; Android gives Phone.CONTENT_URI its own phone_v2 type.
        return s.size() == 1 ? "vnd.android.cursor.dir/contact" : "vnd.android.cursor.item/contact";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<String> s = uri.getPathSegments();
        SQLiteDatabase db = helper.getWritableDatabase();
        if (s.size() == 2 && s.get(0).equals("data") && s.get(1).equals("phones")) {
            ContentValues phone = new ContentValues();
            // The raw_contact_id is stored as the contact's own id, so a phone attaches straight
            // to the contact row; on Android it names a raw contact, which is a separate row from
            // the contact it is aggregated into.
            phone.put("contact_id", values.getAsLong("raw_contact_id"));
            // Only the digits of data1 are kept, so "+1 555 0101" is stored as 15550101; Android
            // keeps data1 as given.
            phone.put("number", digits(values.getAsString("data1")));
            long id = db.insertOrThrow("phones", null, phone);
            return ContentUris.withAppendedId(uri, id);
        }
        if (s.size() != 1 || !s.get(0).equals("contacts")) throw new IllegalArgumentException("Unknown URI " + uri);
        // A contact row is created straight from the insert; Android's provider refuses inserts on
        // the contacts URI and builds contacts from raw contacts.
        long id = db.insertOrThrow("contacts", null, known(values));
        ContentValues key = new ContentValues();
        key.put("lookup", "0r" + id);
        db.update("contacts", key, "_id = ? AND lookup IS NULL", new String[]{String.valueOf(id)});
        Uri itemUri = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(itemUri, null);
        return itemUri;
    }

    /** The contact columns of values; others (raw_contact_id...) are dropped. */
    private static ContentValues known(ContentValues values) {
        ContentValues out = new ContentValues();
        if (values != null) {
            for (String key : values.keySet()) {
                if (CONTACT_COLUMNS.contains(key)) out.putObject(key, values.get(key));
            }
        }
        return out;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        String where = contactFilter(uri, args);
        ContentValues row = known(values);
        if (row.size() == 0) return 0;
        int n = helper.getWritableDatabase().update("contacts", row, and(where, selection), concat(args, selectionArgs));
        if (n > 0) getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        String where = contactFilter(uri, args);
        SQLiteDatabase db = helper.getWritableDatabase();
        String w = and(where, selection);
        String[] all = concat(args, selectionArgs);
        db.delete("phones", "contact_id IN (SELECT _id FROM contacts" + (w == null ? "" : " WHERE " + w) + ")", all);
        int n = db.delete("contacts", w, all);
        if (n > 0) getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }
}
