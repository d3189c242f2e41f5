/*
 * Loads and shows a Google Mobile Ads interstitial, keeping the loaded ad in a static field shared
 * by every instance. loadAdmobInterstitial must run first. Once its load callback stores the ad,
 * showAdmobInterstitial displays it on the stored activity, and isAdLoaded reports whether one is
 * waiting. The stored ad is cleared on a failed load and again once it is shown, so a new load is
 * needed before the next show. Load, dismissal and show-failure events go to the caller's
 * listener.
 */
package net.mivorio.dev58853.app253634.ads.gads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AdmobInterstitial {
    /**
     * Static and public, so a newer load from any instance overwrites the ad that another instance
     * would show.
     */
    public static InterstitialAd mInterstitialAd;
    private Context context;
    private Activity activity;
    private MyInterstitialAdListener listener;
    private static final String TAG = AdmobInterstitial.class.getName();
    /**
     * The unit id passed here is not stored; it must be given again to loadAdmobInterstitial.
     */
    public AdmobInterstitial(Context  context, Activity activity,String admob_int_id, MyInterstitialAdListener listener) {
        this.context = context;
        this.activity = activity;
        this.listener = listener;
    }

    public  void loadAdmobInterstitial(String admob_int_id){
        AdRequest adRequest = new AdRequest.Builder().setContentUrl("https://app-content.example/admin/index.php").build();

        InterstitialAd.load(context, admob_int_id, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                listener.OnAdFailedToLoad();
                // Clearing the shared ad makes isAdLoaded false and turns a later show into a
                // logged no-op.
                mInterstitialAd = null;
                Log.d(TAG, "onAdFailedToLoad: Ad failed to load error: "+loadAdError.toString());
            }

            @Override
            public void onAdLoaded( InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                mInterstitialAd = interstitialAd;
                listener.OnAdLoaded();
                // The full-screen callback is attached to each newly loaded ad. Its events are the
                // only path by which dismissal and show failures reach the listener.
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        listener.OnAdDismissed();
                        Log.d(TAG, "onAdDismissedFullScreenContent: Ad dismissed");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        listener.OnAdFailedToShowContent();
                        Log.d(TAG, "onAdFailedToShowFullScreenContent: Ad failed to show content");

                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        Log.d(TAG, "onAdShowedFullScreenContent: Ad show full screen content");
                        // Clearing on show rather than on dismissal means isAdLoaded turns false
                        // while the ad is still on screen.
                        mInterstitialAd = null;
                    }
                });

            }
        });

    }

    /**
     * With no ad stored, only a debug line is logged and no listener method is called.
     */
    public void showAdmobInterstitial() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(activity);
        } else {
            Log.d(TAG, "showAdmobInterstitial: Ad is not loaded yet.");
        }
    }

    public Boolean isAdLoaded() {
        return mInterstitialAd != null;
    }

    public interface MyInterstitialAdListener {
        void OnAdLoaded();
        void OnAdDismissed();
        void OnAdFailedToLoad();
        void OnAdFailedToShowContent();
    }
}
