/*
 * Robolectric test of the contact picker. It sets up contacts, grants the contacts permissions and
 * opens Activity_ContactsChoice with a ringtone URI. It then checks the list order and the search
 * filter, and that tapping a row stores that URI as the contact's custom ringtone and closes the
 * screen.
 */
package com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Activties;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import net.mivorio.dev58853.app253625.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.host.HostProviders;

@RunWith(RobolectricTestRunner.class)
public class Activity_ContactsChoiceTest {

    private static List<String> names(RecyclerView list) {
        // RecyclerView creates rows only during layout, so measuring and laying it out at 1080 by
        // 1920 makes every listed row a child before the names are read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.contact_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void listsStarredFirstSearchNarrowsAndATapSetsTheRingtone() {
        Application app = RuntimeEnvironment.getApplication();
        // Registering and filling the providers has to happen before the activity is built, so
        // that its contact queries find rows.
        HostProviders.register();
        HostProviders.fill(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        String ringtone = "content://media/external/audio/media/1";
        Intent intent = new Intent(app, Activity_ContactsChoice.class)
                .putExtra(Activity_ContactsChoice.Companion.getFILE_NAME(), ringtone);
        Activity_ContactsChoice activity = Robolectric.buildActivity(Activity_ContactsChoice.class, intent).setup().get();
        // Runs whatever the activity posted to the main looper before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(Arrays.asList("Alice Martin", "Carla Diaz", "Farid Haddad", "Emma Barnes",
                "Grace Okafor", "Bob Keller", "David Chen"), names(list));

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView();
        // Passing false changes the text without submitting, so the list narrows as it would while
        // typing.
        search.setQuery("ar", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Alice Martin", "Carla Diaz", "Farid Haddad", "Emma Barnes"), names(list));

        // Index 1 is the second row of the narrowed list; the toast ends with that contact's name
        // after a space.
        list.getChildAt(1).performClick();
        assertEquals(activity.getString(R.string.Edit_Done_Toast) + " Carla Diaz", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // Reading the row back by display name shows the URI was written to CUSTOM_RINGTONE, not
        // only announced.
        try (Cursor c = app.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts.CUSTOM_RINGTONE}, "display_name = ?",
                new String[]{"Carla Diaz"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(ringtone, c.getString(0));
        }
    }
}
