// Registers and fills the host stand-ins of MediaStore and Contacts (Robolectric has neither) for runs and tests.
package stubs.host;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public final class HostProviders {
    private HostProviders() {
    }

    /** stubs/data, or the folder the system property stubs.data names. */
    private static File dataDir() {
        return new File(System.getProperty("stubs.data", "stubs/data"));
    }

    /** Registers both providers with Robolectric's content resolver (again in every test). */
    public static void register() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
    }

    /** Fills the registered providers: the music of stubs/data/music and the contacts of stubs/data/contacts.txt. */
    public static void fill(Context context) {
        fillMusic(context, new File(dataDir(), "music"));
        fillContacts(context, new File(dataDir(), "contacts.txt"));
    }

    private static List<String[]> rows(File file) {
        List<String[]> rows = new ArrayList<>();
        if (!file.isFile()) return rows;
        try {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) rows.add(line.split("\\|", -1));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return rows;
    }

    /**
     * Copies each file of index.txt ("file|title|artist|album|duration_ms|year") to the external
     * Music folder and inserts it as music; earlier lines are newer (date_added).
     */
    private static void fillMusic(Context context, File musicDir) {
        File target = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        target.mkdirs();
        long now = System.currentTimeMillis() / 1000;
        List<String> albums = new ArrayList<>();
        int line = 0;
        for (String[] r : rows(new File(musicDir, "index.txt"))) {
            File source = new File(musicDir, r[0]);
            if (!source.isFile()) continue;
            File dest = new File(target, r[0]);
            try {
                Files.copy(source.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            if (!albums.contains(r[3])) albums.add(r[3]);
            ContentValues v = new ContentValues();
            v.put(MediaStore.Audio.Media.DATA, dest.getAbsolutePath());
            v.put(MediaStore.Audio.Media.DISPLAY_NAME, dest.getName());
            v.put(MediaStore.Audio.Media.TITLE, r[1]);
            v.put(MediaStore.Audio.Media.ARTIST, r[2]);
            v.put(MediaStore.Audio.Media.ALBUM, r[3]);
            v.put(MediaStore.Audio.Media.ALBUM_ID, albums.indexOf(r[3]) + 1);
            v.put(MediaStore.Audio.Media.DURATION, Long.parseLong(r[4]));
            if (r.length > 5 && !r[5].isEmpty()) v.put(MediaStore.Audio.Media.YEAR, Integer.parseInt(r[5]));
            v.put(MediaStore.Audio.Media.SIZE, dest.length());
            v.put(MediaStore.Audio.Media.MIME_TYPE, MediaStoreProvider.mimeForName(dest.getName()));
            v.put(MediaStore.Audio.Media.DATE_ADDED, now - line);
            v.put(MediaStore.Audio.Media.DATE_MODIFIED, now - line);
            v.put(MediaStore.Audio.Media.IS_MUSIC, 1);
            context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
            line++;
        }
    }

    /** Inserts each contact of the file ("name|number|starred|times contacted|last time contacted") with its number. */
    private static void fillContacts(Context context, File contactsFile) {
        for (String[] r : rows(contactsFile)) {
            ContentValues v = new ContentValues();
            v.put(ContactsContract.Contacts.DISPLAY_NAME, r[0]);
            v.put(ContactsContract.Contacts.STARRED, Integer.parseInt(r[2]));
            v.put(ContactsContract.Contacts.TIMES_CONTACTED, Integer.parseInt(r[3]));
            v.put(ContactsContract.Contacts.LAST_TIME_CONTACTED, Long.parseLong(r[4]));
            Uri contact = context.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, v);
            ContentValues phone = new ContentValues();
            phone.put(ContactsContract.Data.RAW_CONTACT_ID, Long.parseLong(contact.getLastPathSegment()));
            phone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, r[1]);
            context.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phone);
        }
    }
}
