/*
 * Drives the intro permission fragment in a bare FragmentActivity and checks how it reacts to the
 * system write-settings right. The right is switched through the shadow AppOpsManager, and the
 * fragment's visible "next" button follows it. The first button opens a "Grant Permission" dialog:
 * Allow either opens the system screen or goes on, and Deny finishes the host. The second button
 * asks for storage first and then goes on. Completion always means three things, checked together
 * by assertMainOpened: MainActivity was started, the firstTimeApp preference was written, and the
 * host is finishing. Each test sets the right before start, so the fragment's first check of it
 * sees the intended mode.
 */
package net.mivorio.dev58853.app253634.Fragment.introFragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import org.robolectric.RuntimeEnvironment;

import com.pixplicity.easyprefs.library.Prefs;

import net.mivorio.dev58853.app253634.Activity.MainActivity;
import net.mivorio.dev58853.app253634.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The intro's permission page in a plain FragmentActivity host. */
@RunWith(RobolectricTestRunner.class)
public class ThirdFragmentTest {
    /**
     * Application context, shared by the app-op shadow and by the package name expected in the
     * settings intent.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<FragmentActivity> controller;
    private FragmentActivity host;

    private void start() {
        // setup() takes the activity through create, start and resume. commitNow adds the fragment
        // synchronously, so its views can be found right after.
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        host = controller.get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new ThirdFragment()).commitNow();
        // Runs whatever the fragment posted to the main looper while starting, before any
        // visibility is checked.
        idle();
    }

    private static void idle() {
        // Runs only the tasks already due on the paused main looper; the clock is not advanced.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void setCanWrite(boolean allowed) {
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // The mode is keyed by uid and package, so it must match what canWrite asks about; denial
        // uses MODE_ERRORED.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(),
                allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
        // Guards that Settings.System.canWrite really reads the shadowed op, since every later
        // expectation rests on it.
        assertEquals(allowed, Settings.System.canWrite(app));
    }

    private View view(int id) {
        return host.findViewById(id);
    }

    private AlertDialog clickNextForDialog() {
        view(R.id.third_next_button).performClick();
        idle();
        // The most recently created dialog, which must be the one this click just opened.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Grant Permission", shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    private void assertMainOpened() {
        // Takes the next started intent off Robolectric's queue, so a second call sees the intent
        // after it.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(Prefs.getString("firstTimeApp", null));
        assertTrue(host.isFinishing());
    }

    @Test
    public void allowOpensSystemScreenThenReturningSwapsButtonsAndStorageDecides() {
        setCanWrite(false);
        start();
        assertEquals(View.VISIBLE, view(R.id.third_next_button).getVisibility());
        assertEquals(View.GONE, view(R.id.third_next_button2).getVisibility());

        clickNextForDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(host).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertFalse(host.isFinishing());

        // Back from the system screen with the right granted.
        setCanWrite(true);
        // Pausing and resuming replays the fragment's resume, where it looks at the right again
        // and swaps the buttons.
        controller.pause().resume();
        assertEquals(View.GONE, view(R.id.third_next_button).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.third_next_button2).getVisibility());

        // Storage missing: the second button only asks for it.
        view(R.id.third_next_button2).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        assertTrue(java.util.Arrays.asList(request.requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // The intent queued by the permission request has no component, which shows that
        // MainActivity was not started.
        assertNull(shadowOf(host).getNextStartedActivity().getComponent());
        assertNull(Prefs.getString("firstTimeApp", null));

        // Once both storage permissions are granted on the application, the same click goes
        // straight on to MainActivity.
        shadowOf((android.app.Application) app).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        view(R.id.third_next_button2).performClick();
        assertMainOpened();
    }

    @Test
    public void withTheRightNextAndAllowGoToMain() {
        setCanWrite(true);
        start();
        assertEquals(View.VISIBLE, view(R.id.third_next_button2).getVisibility());
        view(R.id.third_next_button2).performClick();
        assertMainOpened();

        // The right arrives while the dialog is up: Allow goes straight on.
        setCanWrite(false);
        // A new host and fragment replace the fields; the first host is left behind, already
        // finishing.
        start();
        AlertDialog dialog = clickNextForDialog();
        // Granting between opening the dialog and pressing Allow shows that the right is checked
        // again at click time.
        setCanWrite(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertMainOpened();
    }

    @Test
    public void denyFinishesTheHost() {
        setCanWrite(false);
        start();
        clickNextForDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(host.isFinishing());
        // Nothing at all was started, not even the system settings screen.
        assertNull(shadowOf(host).getNextStartedActivity());
        assertNull(Prefs.getString("firstTimeApp", null));
    }
}
