// The run command's host (run.sh): starts the backend stand-in on 127.0.0.1, the MediaStore and Contacts
// host stand-ins, then the app under Robolectric, follows the screens it opens, prints what the last one
// shows and writes a PNG of it. Not part of the app, and not a test (no *Test name: `mvn test` skips it).
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Activties.Activity_ContactsChoice;
import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Activties.Activity_Editor;
import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Activties.Activity_Main;
import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Activties.Activity_Settings;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import net.mivorio.dev58853.app253634.Activity.RemoveAdsActivity;
import net.mivorio.dev58853.app253634.Activity.SearchActivity;
import net.mivorio.dev58853.app253634.Activity.SplashActivity;
import net.mivorio.dev58853.app253634.Fragment.introFragments.ThirdFragment;
import net.mivorio.dev58853.app253634.SharedPref.Setting;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import stubs.backend.BackendServer;
import stubs.host.HostProviders;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    @Test
    public void run() throws Exception {
        String screen = System.getProperty("screen", "splash");
        String arg = System.getProperty("arg", "");
        Application app = RuntimeEnvironment.getApplication();
        BackendServer backend = BackendServer.start(0);
        Setting.SERVER_URL = backend.baseUrl();
        Setting.ADS_SERVER = backend.adsUrl();
        HostProviders.register();
        HostProviders.fill(app);
        // a device has a default ringtone, and a media player that knows the length of its files
        android.database.Cursor first = app.getContentResolver().query(
                android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] {"_id"}, null, null, null);
        if (first.moveToFirst()) {
            android.media.RingtoneManager.setActualDefaultRingtoneUri(app, android.media.RingtoneManager.TYPE_RINGTONE,
                    android.content.ContentUris.withAppendedId(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, first.getLong(0)));
        }
        first.close();
        // Every source, whatever its file, reports a length of 30,000 ms here, while a device's
        // MediaPlayer reports each file's real duration.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(30000, 0));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);

        Intent intent;
        switch (screen) {
            case "splash": intent = new Intent(app, SplashActivity.class); break;
            case "offline":
                ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
                shadowOf(cm).setActiveNetworkInfo(null);
                intent = new Intent(app, SplashActivity.class);
                break;
            case "search": intent = new Intent(app, SearchActivity.class); break;
            case "removeads": intent = new Intent(app, RemoveAdsActivity.class); break;
            case "cutter": intent = new Intent(app, Activity_Main.class); break;
            case "contacts": intent = new Intent(app, Activity_ContactsChoice.class); break;
            case "settings": intent = new Intent(app, Activity_Settings.class); break;
            case "editor": {
                File file = arg.isEmpty() ? firstMusicFile() : new File(arg);
                intent = new Intent(app, Activity_Editor.class)
                        .putExtra(Activity_Editor.KEY_SOUND_COLUMN_path, file.getAbsolutePath())
                        .putExtra(Activity_Editor.KEY_SOUND_COLUMN_title, file.getName());
                break;
            }
            case "intro": intent = new Intent(app, FragmentActivity.class); break;
            default: throw new IllegalArgumentException("unknown screen " + screen);
        }
        Activity activity = Robolectric.buildActivity(classOf(intent), intent).setup().get();
        if (screen.equals("intro")) {
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new ThirdFragment()).commitNow();
        }
        if (screen.equals("search") && !arg.isEmpty()) {
            settle(app, 20);
            ((TextView) activity.findViewById(net.mivorio.dev58853.app253634.R.id.search_view)).setText(arg);
            activity.findViewById(net.mivorio.dev58853.app253634.R.id.search).performClick();
        }
        // follow the screens the app opens by itself (splash -> main)
        for (int hops = 0; hops < 5; hops++) {
            Intent next = settle(app, 40);
            if (next == null || next.getComponent() == null) break;
            activity = Robolectric.buildActivity(classOf(next), next).setup().get();
        }
        settle(app, screen.equals("cutter") ? 90 : 30); // the cutter's waveform jobs start after 5 s
        System.out.println("== " + activity.getClass().getSimpleName()
                + " (" + activity.getTitle() + ")");
        print(activity.getWindow().getDecorView(), "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView(), "");
        }
        screenshot(activity, screen);
        backend.stop();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /** Lets the main looper and the background threads run for steps x 100 ms; the next started activity. */
    private static Intent settle(Application app, int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) return next;
        }
        return null;
    }

    private static File firstMusicFile() {
        File[] files = new File("stubs/data/music").listFiles((d, n) -> !n.endsWith(".txt"));
        Arrays.sort(files);
        return files[0];
    }

    /** Visible texts, one a line; a list's rows one a line each, their texts joined. */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            System.out.println(indent + "[list of " + (list.getAdapter() == null ? 0 : list.getAdapter().getItemCount()) + "]");
            for (int i = 0; i < list.getChildCount(); i++) {
                StringBuilder row = new StringBuilder();
                texts(list.getChildAt(i), row);
                System.out.println(indent + "  row: " + row);
            }
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) System.out.println(indent + text);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) out.append(out.length() > 0 ? " | " : "").append(text);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), out);
        }
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() <= 0 || root.getHeight() <= 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens", name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("== screenshot: " + out.getPath());
    }
}
