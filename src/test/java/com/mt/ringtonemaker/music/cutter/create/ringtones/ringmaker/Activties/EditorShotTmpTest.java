package com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Activties;

import static org.robolectric.Shadows.shadowOf;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import net.mivorio.dev58853.app253625.R;
import net.mivorio.dev58853.app253634.cutter.SoundEditor.WaveformView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorShotTmpTest {
    @Test
    public void shot() throws Exception {
        stubs.host.HostProviders.register();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(34200, 0));
        String[] names = {"morning_bell.mp3", "voice_note.AMR", "soft_melody.m4a", "spoken_alarm.wav"};
        for (String name : names) {
            File dir = new File(Environment.getExternalStorageDirectory(), "Music"); dir.mkdirs();
            File song = new File(dir, name);
            Files.copy(new File("stubs/data/music/" + name).toPath(), song.toPath(), StandardCopyOption.REPLACE_EXISTING);
            Intent i = new Intent(RuntimeEnvironment.getApplication(), Activity_Editor.class).putExtra(Activity_Editor.KEY_SOUND_COLUMN_path, song.getPath()).putExtra(Activity_Editor.KEY_SOUND_COLUMN_title, name);
            Activity_Editor a = Robolectric.buildActivity(Activity_Editor.class, i).setup().get();
            WaveformView w = a.findViewById(R.id.waveform);
            for (int n = 0; n < 250 && !w.isInitialized(); n++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); }
            a.findViewById(R.id.Play_Pause_View).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(4000));
            View root = a.getWindow().getDecorView();
            Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(b));
            try (FileOutputStream out = new FileOutputStream("/tmp/editor-shot-" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
        }
    }
}
