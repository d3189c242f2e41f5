/*
 * Checks that DBHelper keeps favourites in storage that outlives a helper object. addORremoveFav
 * adds and returns true the first time, then removes and returns false the second. checkFav looks
 * an id up. Each step closes its helper and opens a new one, so results come from the stored file.
 */
package net.mivorio.dev58853.app253634.DBHelper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import net.mivorio.dev58853.app253634.item.ItemRingtone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    @Test
    public void aFavouriteSurvivesARestartAndASecondToggleRemovesIt() {
        Context context = RuntimeEnvironment.getApplication();
        ItemRingtone bell = new ItemRingtone("2", "2", "Old Church Bell", "Classic",
                "http://127.0.0.1/audio/2.mp3", "880", "95");

        DBHelper first = new DBHelper(context);
        assertTrue(first.addORremoveFav(bell));
        first.close();

        // A new helper on the same file, as after the app restarted.
        DBHelper reopened = new DBHelper(context);
        assertTrue(reopened.checkFav("2"));
        // "20" starts with "2" but is not matched, so ids are compared whole.
        assertFalse(reopened.checkFav("20"));
        assertFalse(reopened.addORremoveFav(bell));
        reopened.close();

        DBHelper again = new DBHelper(context);
        assertFalse(again.checkFav("2"));
    }
}
