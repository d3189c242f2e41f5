/*
 * Wraps a Google Mobile Ads banner view. The constructor builds an AdView with the given unit id
 * and the smart banner size, keeps the host layout and listener, and starts a load at once. The
 * load result reaches the caller only through MyBannerListener, and the view joins the layout only
 * after a successful load.
 */
package net.mivorio.dev58853.app253634.ads.gads;

import android.content.Context;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public class AdmobBanner {
    private AdView adView;
    private MyBannerListener listener;
    private LinearLayout layout;

    /**
     * Calls loadAdmobBanner before returning, so the listener must be ready for callbacks as soon
     * as the object exists. The context is used only to create the view.
     */
    public AdmobBanner(Context context, LinearLayout layout, MyBannerListener listener, String admob_banner_id) {
        adView = new AdView(context);
        adView.setAdUnitId(admob_banner_id);
        adView.setAdSize(AdSize.SMART_BANNER);
        this.listener = listener;
        this.layout = layout;
        loadAdmobBanner();
    }

    /**
     * Can be called again to request a new ad. Each call replaces the listener on the view and
     * sends a fresh request with the same content URL.
     */
    public void  loadAdmobBanner()
    {
        AdRequest adRequest = new AdRequest.Builder().setContentUrl("https://app-content.example/admin/index.php").build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // Only the error message text is passed on; the error code is dropped.
                listener.OnBannerFailedToLoad(loadAdError.getMessage());
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The view is added here rather than in the constructor, so a failed banner never
                // takes space in the layout. A refresh or a second load finds it already added.
                if (adView.getParent() == null) layout.addView(adView);
                listener.OnBannerLoaded();
            }

            // This override and the ones after it only call the superclass and report nothing to
            // the listener.
            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        adView.loadAd(adRequest);
    }

    public interface MyBannerListener{
        void OnBannerLoaded();
        void OnBannerFailedToLoad(String error);
    }
}
