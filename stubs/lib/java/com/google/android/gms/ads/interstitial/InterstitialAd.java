// Stand-in for Google Mobile Ads (com.google.android.gms.ads.interstitial.InterstitialAd): loads never fill.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {
    /** Reports no fill to the callback, later, on the main thread; no ad is ever handed out. */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        final LoadAdError error = new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "No fill.", AdError.DOMAIN);
        // The context, ad unit ID and request are ignored; the library uses them to fetch an ad.
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(error));
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);
}
