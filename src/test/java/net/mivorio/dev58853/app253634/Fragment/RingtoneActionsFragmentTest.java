/*
 * Drives RingtoneActionsFragment, the actions sheet for one ringtone, against a local
 * BackendServer and the providers HostProviders registers. It covers download, setting a system
 * ringtone, notification or alarm, contact ringtone, the editor, missing permissions and a failed
 * download. setUp points Setting at the server, grants storage, contacts and settings rights,
 * fetches the newest ringtone and opens a plain AppCompatActivity to host the sheet. act() opens
 * the sheet with a row's arguments, taps one action and confirms the dialog before it; performed()
 * spots the later "Action performed." dialog. waitFor() polls up to about ten seconds, idling the
 * main looper between checks.
 */
package net.mivorio.dev58853.app253634.Fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import com.google.common.io.ByteStreams;
import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Activties.Activity_ContactsChoice;
import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Activties.Activity_Editor;

import net.mivorio.dev58853.app253634.JsonUtils.JsonUtils;
import net.mivorio.dev58853.app253634.Method.Methods;
import net.mivorio.dev58853.app253634.R;
import net.mivorio.dev58853.app253634.SharedPref.Setting;
import net.mivorio.dev58853.app253634.cutter.Utils.Constants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stubs.backend.BackendServer;
import stubs.host.HostProviders;

/** The actions sheet against the backend stand-in and the MediaStore / Contacts host stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneActionsFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;
    private ActivityController<AppCompatActivity> hostController;
    private AppCompatActivity host;
    private JSONObject ringtone;
    private File file;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port.
        server = BackendServer.start(0);
        Setting.SERVER_URL = server.baseUrl();
        Setting.ADS_SERVER = server.adsUrl();
        HostProviders.register();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.WRITE_SETTINGS);
        // Writing settings is governed by an app op, so setCanWrite flips that op's mode.
        setCanWrite(true);
        ringtone = fetch();
        // The expected saved file is the download path plus the trimmed title plus ".mp3".
        file = new File(Constants.simpleDownloadPath(app) + ringtone.getString("title").trim() + ".mp3");
        hostController = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host = hostController.get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void setCanWrite(boolean allowed) {
        // MODE_ERRORED denies writing system settings, and MODE_ALLOWED permits it.
        shadowOf((AppOpsManager) app.getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(),
                allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /** The newest ringtone; once picked, that ringtone as the backend has it now. */
    private JSONObject fetch() throws Exception {
        // Fifteen empty strings fill the request's filter arguments.
        String[] s = new String[15];
        Arrays.fill(s, "");
        JSONArray list = new JSONObject(JsonUtils.okhttpPost(Setting.SERVER_URL, new Methods(app).getAPIRequest(
                "all_songs", 1, s[0], s[1], s[2], s[3], s[4], s[5], s[6], s[7], s[8], s[9], s[10], s[11], s[12], s[13], s[14], null)))
                .getJSONArray("banostudio");
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            // The first call, with no ringtone yet, returns the first entry. Later calls return
            // the entry with the same id, or fail if it is no longer on page 1.
            if (ringtone == null || item.getString("id").equals(ringtone.getString("id"))) return item;
        }
        throw new AssertionError("ringtone gone");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 500 tries of 20 ms each give about ten seconds.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        // The final check turns a timeout into a failure.
        assertTrue(done.getAsBoolean());
    }

    /** Opens the sheet as a ringtone row does, taps its row and confirms the "after ad" dialog. */
    private AlertDialog act(int rowId) throws Exception {
        Bundle args = new Bundle();
        args.putString("ringtoneName", ringtone.getString("title"));
        args.putString("ringtoneUrl", ringtone.getString("url_fm"));
        args.putString("ringtoneId", ringtone.getString("id"));
        RingtoneActionsFragment sheet = new RingtoneActionsFragment();
        sheet.setArguments(args);
        sheet.show(host.getSupportFragmentManager(), "tag");
        idle();
        sheet.getDialog().findViewById(rowId).performClick();
        idle();
        // The latest alert is the confirmation, whose message ends with "after ad.". Its positive
        // button starts the action.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(confirm).getMessage().toString().endsWith("after ad."));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Returned so callers can tell a later dialog apart from this one.
        return confirm;
    }

    private static boolean performed(AlertDialog before) {
        AlertDialog latest = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Comparing identities keeps the confirmation itself from counting.
        return latest != before && "Action performed.".equals(shadowOf(latest).getMessage().toString());
    }

    private byte[] read(Uri uri) throws Exception {
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            return ByteStreams.toByteArray(in);
        }
    }

    @Test
    public void downloadSavesTheFileCountsItAndSecondTimeSaysItExists() throws Exception {
        int downloads = ringtone.getInt("total_download");
        AlertDialog confirm = act(R.id.ll_download);
        waitFor(() -> performed(confirm));
        try (InputStream in = new URL(ringtone.getString("url_fm")).openStream()) {
            // The saved file must match the bytes served at url_fm exactly.
            assertArrayEquals(ByteStreams.toByteArray(in), Files.readAllBytes(file.toPath()));
        }
        // The download count rises asynchronously, so fetch() re-reads it until it is one higher.
        waitFor(() -> {
            try {
                return fetch().getInt("total_download") == downloads + 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        act(R.id.ll_download);
        // The second download finds the file already there and only shows a toast.
        assertEquals("File already exists", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setAsRingtoneNotificationAlarmMakesANewRowTheSystemDefault() throws Exception {
        int[][] cases = {{R.id.ll_set_ring, RingtoneManager.TYPE_RINGTONE},
                {R.id.ll_set_noti, RingtoneManager.TYPE_NOTIFICATION},
                {R.id.ll_set_alarm, RingtoneManager.TYPE_ALARM}};
        String[] flags = {MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_NOTIFICATION,
                MediaStore.Audio.Media.IS_ALARM};
        for (int i = 0; i < cases.length; i++) {
            AlertDialog confirm = act(cases[i][0]);
            waitFor(() -> performed(confirm));
            // Each action makes a new media row the default for its type. The row's content equals
            // the downloaded file and its matching IS_ flag is 1.
            Uri uri = RingtoneManager.getActualDefaultRingtoneUri(app, cases[i][1]);
            assertArrayEquals(Files.readAllBytes(file.toPath()), read(uri));
            try (Cursor c = app.getContentResolver().query(uri, new String[]{flags[i]}, null, null, null)) {
                assertTrue(c.moveToFirst());
                assertEquals(1, c.getInt(0));
            }
        }
        // the host leaves the screen and comes back: the finished sheets are gone
        hostController.pause().stop().start().resume();
        idle();
        // The sheet under "tag" must be gone once the host resumes.
        assertNull(host.getSupportFragmentManager().findFragmentByTag("tag"));
    }

    @Test
    public void contactRingtoneStoresTheFileAndOpensTheContactsScreen() throws Exception {
        act(R.id.ll_set_contact_ringtone);
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(Activity_ContactsChoice.class.getName(), next.getComponent().getClassName());
        // The contacts screen receives the stored file's content URI as an extra.
        Uri uri = next.getParcelableExtra(Activity_ContactsChoice.Companion.getRINGTONE_URI());
        assertArrayEquals(Files.readAllBytes(file.toPath()), read(uri));
    }

    @Test
    public void ringtoneMakerOpensTheEditorOnTheDownloadedFile() throws Exception {
        act(R.id.ll_ringtone_maker);
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(Activity_Editor.class.getName(), next.getComponent().getClassName());
        // The editor gets the file path and the untrimmed title.
        assertEquals(file.getPath(), next.getStringExtra(Activity_Editor.KEY_SOUND_COLUMN_path));
        assertEquals(ringtone.getString("title"), next.getStringExtra(Activity_Editor.KEY_SOUND_COLUMN_title));
        assertTrue(file.isFile());
    }

    @Test
    public void withoutThePermissionsTheActionOnlyAsks() throws Exception {
        setCanWrite(false);
        act(R.id.ll_download);
        // Without the settings right, the tap only opens the write-settings screen and nothing is
        // saved.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(host).getNextStartedActivity().getAction());
        assertFalse(file.exists());

        // Contacts rights are asked once the file is there; no contacts screen opens.
        setCanWrite(true);
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        act(R.id.ll_set_contact_ringtone);
        waitFor(() -> shadowOf(host).getLastRequestedPermission() != null);
        assertTrue(Arrays.asList(shadowOf(host).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_CONTACTS));
        // The started intent has no component, unlike the Activity_ContactsChoice intent in the
        // granted case.
        assertNull(shadowOf(host).getNextStartedActivity().getComponent());
    }

    @Test
    public void aFailedDownloadEndsTheHudWithoutAnAction() throws Exception {
        // The server is stopped before the tap, so the download request fails.
        server.stop();
        AlertDialog confirm = act(R.id.ll_download);
        // Waits until a dialog newer than the confirmation has appeared and closed.
        waitFor(() -> ShadowDialog.getLatestDialog() != confirm && !ShadowDialog.getLatestDialog().isShowing());
        // No alert came after the confirmation, so no "Action performed." dialog was shown.
        assertEquals(confirm, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(file.exists());
    }
}
