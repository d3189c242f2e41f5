/*
 * Keeps favourite ringtones in one SQLite table keyed by the ringtone id. checkFav looks an id up,
 * and addORremoveFav uses that lookup to flip the state, deleting the row when it is present and
 * inserting it otherwise. The database file is created on first open.
 */
package net.mivorio.dev58853.app253634.DBHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.mivorio.dev58853.app253634.item.ItemRingtone;

/**
 * The browser's database: the ringtones marked as favourite, kept across restarts.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "ringtones.db";
    private static final int DB_VERSION = 1;

    private static final String TABLE_FAV = "favourite";
    private static final String TAG_ID = "id";
    private static final String TAG_TITLE = "title";
    private static final String TAG_CAT_NAME = "category_name";
    private static final String TAG_URL = "url_fm";

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the primary key, so a ringtone can be stored only once.
        db.execSQL("CREATE TABLE " + TABLE_FAV + " (" +
                TAG_ID + " TEXT PRIMARY KEY, " +
                TAG_TITLE + " TEXT, " +
                TAG_CAT_NAME + " TEXT, " +
                TAG_URL + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is no migration: any version change drops the table and every saved favourite,
        // then recreates it empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAV);
        onCreate(db);
    }

    public Boolean checkFav(String id) {
        // The id goes in as a bound argument, so quotes in it cannot change the query.
        Cursor cursor = getReadableDatabase().query(TABLE_FAV, new String[]{TAG_ID}, TAG_ID + "=?",
                new String[]{id}, null, null, null);
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Removes the ringtone from the favourites when it is one, adds it otherwise. Returns the new
     * state: true when it is a favourite now.
     */
    public boolean addORremoveFav(ItemRingtone itemRingtone) {
        SQLiteDatabase db = getWritableDatabase();
        if (checkFav(itemRingtone.getId())) {
            db.delete(TABLE_FAV, TAG_ID + "=?", new String[]{itemRingtone.getId()});
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(TAG_ID, itemRingtone.getId());
        values.put(TAG_TITLE, itemRingtone.getTitle());
        values.put(TAG_CAT_NAME, itemRingtone.getCategory_name());
        values.put(TAG_URL, itemRingtone.getUrl_fm());
        db.insert(TABLE_FAV, null, values);
        return true;
    }
}
