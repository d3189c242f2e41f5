/*
 * Checks ringtone rows in MainActivity's home feed. Tapping play streams the song through
 * Setting.exoPlayer, swaps play for pause, hides the spinner and raises the backend's view count
 * by one. The heart toggles a favourite that is still shown after the activity is rebuilt.
 * viewsOfNewest() asks the backend directly for page 1 of all_songs and reads total_views of the
 * first entry, so counts can be compared before and after a play.
 */
package net.mivorio.dev58853.app253634.Adapter;

import static net.mivorio.dev58853.app253634.Activity.MainActivityTest.feed;
import static org.junit.Assert.*;

import android.content.Context;
import android.media.MediaFormat;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.media3.common.Player;
import androidx.recyclerview.widget.RecyclerView;

import net.mivorio.dev58853.app253634.Activity.MainActivity;
import net.mivorio.dev58853.app253634.Fragment.HomeFragment;
import net.mivorio.dev58853.app253634.Fragment.TopDownloadsFragment;
import net.mivorio.dev58853.app253634.JsonUtils.JsonUtils;
import net.mivorio.dev58853.app253634.Method.Methods;
import net.mivorio.dev58853.app253634.R;
import net.mivorio.dev58853.app253634.SharedPref.Setting;
import net.mivorio.dev58853.app253634.StartTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowToast;

public class RingtoneAdapterTest extends StartTestSupport {
    private final Context app = RuntimeEnvironment.getApplication();

    /** The views of the newest ringtone (id 25) as the backend counts them now. */
    private long viewsOfNewest() {
        try {
            // Every filter argument after the method name and page number is passed empty, and the
            // last is null.
            String json = JsonUtils.okhttpPost(Setting.SERVER_URL, new Methods(app).getAPIRequest("all_songs", 1,
                    "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", null));
            return new JSONObject(json).getJSONArray("banostudio").getJSONObject(0).getLong("total_views");
        } catch (Exception e) {
            // Wrapping the checked exception lets this be called inside waitUntil lambdas.
            throw new AssertionError(e);
        }
    }

    @Test
    public void playStreamsTheRingtoneCountsAViewAndPauseToggles() {
        // The host has no MP3 decoder: a pass-through codec stands in for it.
        MediaFormat mp3 = new MediaFormat();
        mp3.setString(MediaFormat.KEY_MIME, "audio/mpeg");
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.mp3.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(mp3).build())
                .build());
        // Input and output buffers are 64 KiB each, and the lambda copies every input buffer to
        // the output unchanged.
        ShadowMediaCodec.addDecoder("test.mp3.decoder", new ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024, (in, out) -> out.put(in)));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView home = feed(main, HomeFragment.class, 11);
        // each feed's adapter builds a new shared player: the last feed loaded, play
        feed(main, TopDownloadsFragment.class, 11);
        // Read before play so the later wait can expect exactly one more view.
        long views = viewsOfNewest();

        row(home, 0, R.id.play).performClick();
        assertEquals(View.GONE, row(home, 0, R.id.play).getVisibility());
        assertEquals(View.VISIBLE, row(home, 0, R.id.pause).getVisibility());
        waitUntil("playing", () -> Setting.exoPlayer.isPlaying());
        assertEquals(Player.STATE_READY, Setting.exoPlayer.getPlaybackState());
        // The expected URL is the backend base with "api/" replaced by "audio/25.mp3", 25 being
        // the newest ringtone's id.
        assertEquals(backend.baseUrl().replace("api/", "audio/25.mp3"),
                Setting.exoPlayer.getCurrentMediaItem().localConfiguration.uri.toString());
        waitUntil("the spinner to hide", () -> row(home, 0, R.id.progressbar_new).getVisibility() == View.GONE);
        // The count is updated asynchronously, so it is polled.
        waitUntil("the view counted", () -> viewsOfNewest() == views + 1);

        // The same pause button toggles playWhenReady off and back on.
        row(home, 0, R.id.pause).performClick();
        assertFalse(Setting.exoPlayer.getPlayWhenReady());
        row(home, 0, R.id.pause).performClick();
        assertTrue(Setting.exoPlayer.getPlayWhenReady());
    }

    @Test
    public void heartTogglesTheFavouriteAndKeepsItAfterARestart() {
        int pink = ContextCompat.getColor(app, R.color.pink);
        int white = ContextCompat.getColor(app, R.color.white);
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        // Row 1 starts with a white heart, meaning it is not a favourite.
        ImageView heart = (ImageView) row(feed(first.get(), HomeFragment.class, 11), 1, R.id.imageView_fav_home);
        assertEquals(white, heart.getImageTintList().getDefaultColor());

        heart.performClick();
        assertEquals(app.getString(R.string.add_to_fav), ShadowToast.getTextOfLatestToast());
        assertEquals(pink, heart.getImageTintList().getDefaultColor());
        // The first activity is fully destroyed, so the second one can only show what was stored.
        first.pause().stop().destroy();

        RecyclerView list = feed(Robolectric.buildActivity(MainActivity.class).setup().get(), HomeFragment.class, 11);
        ImageView kept = (ImageView) row(list, 1, R.id.imageView_fav_home);
        assertEquals(pink, kept.getImageTintList().getDefaultColor());
        // Only the toggled row turned pink; row 0 stays white.
        assertEquals(white, ((ImageView) row(list, 0, R.id.imageView_fav_home)).getImageTintList().getDefaultColor());

        kept.performClick();
        assertEquals(app.getString(R.string.remove_from_fav), ShadowToast.getTextOfLatestToast());
        assertEquals(white, kept.getImageTintList().getDefaultColor());
    }
}
