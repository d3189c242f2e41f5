/*
 * Loads one Audience Network interstitial per loadInterstitialAd call and forwards three events to
 * the caller's listener: load success, load error with its message, and the user closing the ad.
 * Callers load first and show after onAdLoaded; showing checks the SDK's loaded state and
 * otherwise only logs. Each load replaces the previous InterstitialAd object, so only the latest
 * one can be shown or queried.
 */
package net.mivorio.dev58853.app253634.ads.fbads;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * A Facebook Audience Network interstitial, reported to a MyFacebookInterstitialListener.
 */
public class FacebookInterstitialAd {
    private final Context context;
    private final MyFacebookInterstitialListener listener;
    private InterstitialAd interstitialAd;
    private static final String TAG = FacebookInterstitialAd.class.getName();

    public FacebookInterstitialAd(Context context, MyFacebookInterstitialListener listener, String fb_int_id) {
        this.context = context;
        this.listener = listener;
    }

    public void loadInterstitialAd(String fb_int_id) {
        interstitialAd = new InterstitialAd(context, fb_int_id);
        // Displayed, clicked and impression events stay here; the listener hears only load, error
        // and dismiss.
        InterstitialAdListener adListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.d(TAG, "onInterstitialDisplayed");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                listener.onAdDismissed();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                listener.onAdFailedToLoaded(adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                listener.onAdLoaded();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(adListener).build());
    }

    /**
     * False before the first load, and whenever the SDK reports the current ad as not loaded.
     */
    public Boolean isAdLoaded() {
        return interstitialAd != null && interstitialAd.isAdLoaded();
    }

    public void showFacebookInterstitialAd() {
        if (isAdLoaded()) {
            interstitialAd.show();
        } else {
            Log.d(TAG, "showFacebookInterstitialAd: Ad is not loaded yet.");
        }
    }

    public interface MyFacebookInterstitialListener {
        void onAdDismissed();
        void onAdFailedToLoaded(String error);
        void onAdLoaded();
    }
}
