package stubs.host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** The rules of the host stand-ins that the app's MediaStore and contacts code rests on. */
@RunWith(RobolectricTestRunner.class)
public class HostProvidersTest {
    private Context context;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
        HostProviders.register();
    }

    @Test
    public void mediaStoreKeepsWrittenBytesAndFiltersByArgsAndVolume() throws Exception {
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.TITLE, "tone.mp3");
        v.put(MediaStore.MediaColumns.DISPLAY_NAME, "tone.mp3");
        v.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        Uri row = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
        byte[] bytes = {1, 2, 3, 42, -7};
        try (OutputStream os = resolver.openOutputStream(row)) {
            os.write(bytes);
        }
        ByteArrayOutputStream back = new ByteArrayOutputStream();
        try (InputStream in = resolver.openInputStream(row)) {
            byte[] buf = new byte[64];
            for (int n; (n = in.read(buf)) > 0; ) back.write(buf, 0, n);
        }
        assertArrayEquals(bytes, back.toByteArray());
        assertEquals("audio/mpeg", resolver.getType(row));

        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.TITLE};
        String selection = "is_ringtone != 0  AND title = ? ";
        try (Cursor c = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, new String[]{"tone.mp3"}, null)) {
            assertEquals(1, c.getCount());
        }
        try (Cursor c = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, new String[]{"other"}, null)) {
            assertEquals(0, c.getCount());
        }
        // The internal volume holds its own rows.
        try (Cursor c = resolver.query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, projection, null, null, null)) {
            assertEquals(0, c.getCount());
        }
        String path;
        try (Cursor c = resolver.query(row, projection, null, null, null)) {
            c.moveToFirst();
            path = c.getString(0);
        }
        assertEquals(1, resolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{path}));
    }

    @Test
    public void contactsFilterByLikeAndLookUpByNumber() {
        HostProviders.fill(context);
        List<String> names = new ArrayList<>();
        try (Cursor c = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
                "(DISPLAY_NAME LIKE ?)", new String[]{"%ar%"},
                "STARRED DESC, TIMES_CONTACTED DESC, LAST_TIME_CONTACTED DESC, DISPLAY_NAME ASC")) {
            while (c.moveToNext()) names.add(c.getString(1));
        }
        // Starred first, then the most contacted; "ar" in any case.
        assertEquals(List.of("Alice Martin", "Carla Diaz", "Farid Haddad", "Emma Barnes"), names);

        Uri lookup = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, "5550102");
        long id;
        String key;
        try (Cursor c = resolver.query(lookup, new String[]{ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.LOOKUP_KEY}, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            id = c.getLong(0);
            key = c.getString(1);
        }
        ContentValues v = new ContentValues();
        v.put(ContactsContract.Contacts.CUSTOM_RINGTONE, "content://media/external/audio/media/9");
        assertEquals(1, resolver.update(ContactsContract.Contacts.getLookupUri(id, key), v, null, null));
        try (Cursor c = resolver.query(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(id)),
                new String[]{ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.CUSTOM_RINGTONE}, null, null, null)) {
            c.moveToFirst();
            assertEquals("Bob Keller", c.getString(0));
            assertEquals("content://media/external/audio/media/9", c.getString(1));
        }
    }
}
