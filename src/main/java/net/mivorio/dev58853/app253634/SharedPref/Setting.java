/*
 * Process-wide static values that any code may read or overwrite: the backend and ads addresses,
 * the ads-removal product ids, the subscription and dark-mode flags, and one ExoPlayer shared by
 * the ringtone lists with its queue. None of it is persisted, so every field returns to its
 * initializer when the process starts.
 */
package net.mivorio.dev58853.app253634.SharedPref;

import androidx.media3.exoplayer.ExoPlayer;

import java.util.ArrayList;

import net.mivorio.dev58853.app253634.BuildConfig;
import net.mivorio.dev58853.app253634.item.ItemRingtone;

/**
 * Values shared by the whole app while it runs: the backend addresses, the subscription state,
 * the theme and the shared preview player with its play queue.
 */
public class Setting {

    // Backend API and ads config. The shipped values are BuildConfig's; runs and tests may point
    // them elsewhere before the first request.
    public static String SERVER_URL = BuildConfig.SERVER_URL;
    public static String ADS_SERVER = BuildConfig.ADS_SERVER;

    // Subscription product ids that remove the ads.
    public static String remove_ads_one_week_id = "remove_ads_one_week";
    public static String remove_ads_one_month_id = "remove_ads_one_month";

    public static boolean isSubActivated = false;
    public static boolean Dark_Mode = false;

    // The preview player of the ringtone lists, its queue and the position playing in it.
    public static ExoPlayer exoPlayer;
    public static ArrayList<ItemRingtone> arrayList_play_rc = new ArrayList<>();
    /**
     * Indexes arrayList_play_rc; on an empty queue the 0 points at no item.
     */
    public static int playPos_rc = 0;
}
