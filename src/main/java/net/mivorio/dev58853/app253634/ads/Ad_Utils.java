/*
 * Builds one Ads_ModelClass from the two JSON strings stored in Prefs. Each entry is read and
 * parsed on its own, so a bad AdMob entry still leaves the Facebook values set, and the other way
 * round. Every call reads Prefs again and returns a new object, so a change to the stored strings
 * shows on the next call.
 */
package net.mivorio.dev58853.app253634.ads;

import android.util.Log;

import com.pixplicity.easyprefs.library.Prefs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads back the two entries of the ads config that SplashActivity stores in Prefs.
 * The config is {"Ads":[{AdMob entry},{Facebook entry}]}, each entry a JSON object:
 * <ul>
 * <li>Prefs "Admob_Ids": {"admob_status": bool, "splash_ads": bool, "banner_id": "...",
 * "interstitial_id": "...", "SPInterstitial_id": "..."} (SPInterstitial_id is the splash
 * interstitial);</li>
 * <li>Prefs "fb_Ids": {"fb_status": bool, "fbinterstitial_id": "..."}.</li>
 * </ul>
 * A missing or unreadable entry means no ads of that network: its flags stay false, its ids empty.
 */
public class Ad_Utils {

    private static final String TAG = "Ad_Utils";

    public static Ads_ModelClass getAdIds() {
        Ads_ModelClass adIds = new Ads_ModelClass();
        // A key missing from a readable entry falls back through opt* to false or empty, matching
        // the model's defaults.
        JSONObject admob = readEntry("Admob_Ids");
        if (admob != null) {
            adIds.setAdmob_status(admob.optBoolean("admob_status", false));
            adIds.setSplash_ads(admob.optBoolean("splash_ads", false));
            adIds.setBanner_id(admob.optString("banner_id", ""));
            adIds.setInterstitial_id(admob.optString("interstitial_id", ""));
            adIds.setSPInterstitial_id(admob.optString("SPInterstitial_id", ""));
        }
        JSONObject fb = readEntry("fb_Ids");
        if (fb != null) {
            adIds.setFb_status(fb.optBoolean("fb_status", false));
            adIds.setFbinterstitial_id(fb.optString("fbinterstitial_id", ""));
        }
        return adIds;
    }

    /**
     * Null covers both an absent key and text that is not a JSON object; only the second is
     * logged.
     */
    private static JSONObject readEntry(String key) {
        String value = Prefs.getString(key, null);
        if (value == null) {
            return null;
        }
        try {
            return new JSONObject(value);
        } catch (JSONException e) {
            Log.e(TAG, key + " unreadable: " + e.getMessage());
            return null;
        }
    }
}
