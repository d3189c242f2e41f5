/*
 * Gates app start on a network check, ad consent, purchase status and a remote ad-ID fetch, then
 * shows an optional interstitial before opening MainActivity. With no network it hands off to
 * intActivity. Otherwise consent is requested through UMP while a delayed BillingClass connection
 * checks purchases. When billing resolves, either billing callback calls initialize, which fetches
 * ad IDs with Volley. The flow moves on to loadSplashAd on success, on a network error and on
 * unparsable JSON. loadSplashAd either shows an interstitial, whose dismissal or show failure
 * opens MainActivity, or opens MainActivity directly.
 */
package net.mivorio.dev58853.app253634.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.Purchase;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.pixplicity.easyprefs.library.Prefs;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.mivorio.dev58853.app253634.BillingClass;
import net.mivorio.dev58853.app253634.Method.Methods;
import net.mivorio.dev58853.app253634.R;
import net.mivorio.dev58853.app253634.SharedPref.Setting;
import net.mivorio.dev58853.app253634.SharedPref.SharedPref;
import net.mivorio.dev58853.app253634.ads.Ad_Utils;
import net.mivorio.dev58853.app253634.ads.Ads_ModelClass;
import net.mivorio.dev58853.app253634.manager.AdManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both billing callbacks: BillingClass reports its connection outcome through
 * displayErrorMessage and purchase results through onFinishQueryPurchases.
 */
@SuppressLint("CustomSplashScreen")
public class SplashActivity extends AppCompatActivity implements BillingClass.BillingErrorHandler, BillingClass.BillingQueryPurchasesHandler {

    Methods methods;
    /**
     * Created only after the 500 ms delay in onCreate, so it is null before then.
     */
    private BillingClass billing;
    TextView showAdView;
    SharedPref prefs;
    ProgressBar progressBar;

    /**
     * Filled from the ad server response in parseAdIds and copied to Prefs; they keep their
     * previous values, null on a new instance, when the response can't be parsed.
     */
    private String admobIds;
    private String fbIds;
    /**
     * Non-null only between a successful load and the moment the ad is shown; showAdOrMain uses it
     * to choose between showing the ad and opening MainActivity.
     */
    public InterstitialAd mInterstitialAd;

    private static final String TAG = "SplashActivity";
    private final AtomicBoolean adInitialized = new AtomicBoolean(false);

    /**
     * Used when there is no network; finish drops the splash from the back stack so back doesn't
     * return to it.
     */
    private void openIntActivity() {
        startActivity(new Intent(this, intActivity.class));
        finish();
    }

    /**
     * The draws-system-bar-backgrounds flag is needed for setStatusBarColor to take effect; with
     * the layout flags set in onCreate, content shows through the status bar.
     */
    private void makeStatusBarTransparent() {
        Window w = getWindow();
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * When an ad is loaded, navigation is left to its FullScreenContentCallback; otherwise
     * MainActivity opens at once.
     */
    private void showAdOrMain() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(SplashActivity.this);
        } else {
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            finish();
        }
    }

    private void initAds() { // guarantee single initialization across code paths
        // getAndSet returns the old value, so only the first caller sees false and reaches
        // initAdmob, even if two paths run close together.
        if (adInitialized.getAndSet(true)) return;
        AdManager.INSTANCE.initAdmob(getApplicationContext());
    }

    /**
     * Runs after the consent form closes or was not needed; an error is only logged, and ads still
     * start whenever the consent state permits them.
     */
    private void onConsentFormResult(FormError loadAndShowError) {
        if (loadAndShowError != null) {
            // Consent gathering failed.
            Log.e(TAG, String.format("%s: %s",
                    loadAndShowError.getErrorCode(),
                    loadAndShowError.getMessage()));
        }

        if (App.getInstance().consentInformation.canRequestAds()) {
            initAds();
        }
    }

    private static void logConsentError(FormError error) {
        Log.e(TAG, String.format("%s: %s",
                error.getErrorCode(),
                error.getMessage()));
    }

    /**
     * Example: {"Ads":["x","y"]} gives admobIds "x" and fbIds "y". A body that isn't JSON leaves
     * jsonObject null, skips extraction, and still stores the current field values.
     */
    private void parseAdIds(String response) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (jsonObject != null) {
                // A missing array or fewer than two entries throws before Prefs are written. The
                // catch below still moves on to the ad step.
                admobIds = jsonObject.getJSONArray("Ads").getString(0);
                fbIds = jsonObject.getJSONArray("Ads").getString(1);
            }
            Log.e(TAG, "onResponse: " + response);
            Prefs.putString("Admob_Ids", admobIds);
            Prefs.putString("fb_Ids", fbIds);
            Log.e(TAG, "admob ids: " + admobIds);
            // Both this path and the catch below continue to loadSplashAd, so a bad response
            // doesn't stall the splash.
            loadSplashAd();
        } catch (JSONException e) {
            Log.e(TAG, "onResponse: " + e.getMessage());
            loadSplashAd();
        }
    }

    /**
     * A network failure or the timeout set in fetchAdIds also leads on to loadSplashAd.
     */
    private void onAdIdsError(VolleyError volleyError) {
        Log.e(TAG, "Error :" + volleyError.toString());
        loadSplashAd();
    }

    /**
     * All three must hold to try an ad: no active remove-ads subscription, splash ads enabled in
     * the model from Ad_Utils, and consent that allows ad requests. Otherwise it goes straight on.
     * The progress bar is hidden on every outcome before navigation.
     */
    private void loadSplashAd() {
        Ads_ModelClass adIds = Ad_Utils.getAdIds();
        if (!Setting.isSubActivated && adIds.isSplash_ads() && App.getInstance().consentInformation.canRequestAds()) {
            AdRequest adRequest = new AdRequest.Builder().
                    setContentUrl("https://app-backend.example/admin/index.php")
                    .build();
            InterstitialAd.load(this, adIds.getSPInterstitial_id(), adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            // The mInterstitialAd reference will be null until
                            // an ad is loaded.
                            progressBar.setVisibility(View.GONE);
                            // Stored before showAdOrMain so that call takes the show branch.
                            mInterstitialAd = interstitialAd;
                            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when fullscreen content is dismissed.
                                    Log.e(TAG, "The ad was dismissed.");
                                    // Dismissal is where a shown ad hands off to MainActivity.
                                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when fullscreen content failed to show.
                                    Log.e(TAG, "The ad failed to show.");
                                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when fullscreen content is shown.
                                    mInterstitialAd = null;
                                    Log.e(TAG, "The ad was shown.");
                                }
                            });
                            showAdOrMain();
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            Log.e(TAG, "Ad load failed" + loadAdError.getMessage());
                            // Cleared so showAdOrMain falls through to MainActivity.
                            mInterstitialAd = null;
                            progressBar.setVisibility(View.GONE);
                            showAdOrMain();
                        }
                    });
        } else {
            Log.e(TAG, "No need to show splash ads");
            progressBar.setVisibility(View.GONE);
            showAdOrMain();
        }
    }

    /**
     * A new request queue is built on each call; the body goes to parseAdIds and any error to
     * onAdIdsError.
     */
    private void fetchAdIds() {
        // Fetch AdMob and Facebook IDs
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest strReq = new StringRequest(Request.Method.GET,
                Setting.ADS_SERVER,
                this::parseAdIds,
                this::onAdIdsError
        );

        // Timeout is 50000 ms, or 50 seconds, for the single attempt. The large retry count never
        // leads to another try because retry rethrows.
        strReq.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                // Handed on, so a timeout or a refusal ends in onAdIdsError instead of a new attempt.
                throw error;
            }
        });

        queue.add(strReq);
    }

    @Override
    public void displayErrorMessage(String errorName) {
        // "done" is taken as a successful connection and leads to the purchase query. Any other
        // message skips the query and goes straight to ad setup, leaving isSubActivated as it was.
        if (errorName.equals("done")) {
            billing.setQueryPurchasesHandler(this);
            billing.queryPurchases();
        } else {
            initialize();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The night-mode preference picks the theme and is mirrored into the static
        // Setting.Dark_Mode that intActivity reads; setTheme must precede super.onCreate to apply.
        prefs = new SharedPref(this);
        if (prefs.getNightMode()){
            Setting.Dark_Mode = true;
            setTheme(R.style.AppTheme2);
        }else {
            Setting.Dark_Mode = false;
            setTheme(R.style.AppTheme);
        }

        // Window features must be requested before content is set, so these run ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        /* ---- Initialize UI ---- */
        showAdView = findViewById(R.id.showAd);
        progressBar = findViewById(R.id.progress0);
        // Stays visible until loadSplashAd reaches an outcome.
        progressBar.setVisibility(View.VISIBLE);
        methods = new Methods(SplashActivity.this);

        // Lets the layout extend behind the transparent status bar.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        makeStatusBarTransparent();

        /* ---- UMP (consent) ---- */
        if (methods.isNetworkAvailable()) {
            // requestConsentInfoUpdate is asynchronous. On success loadConsentForm shows a form if
            // one is required. Failures are only logged, so ad setup still proceeds through
            // billing.
            ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();

            // Request an update of the consent information
            App.getInstance().consentInformation.requestConsentInfoUpdate(
                    SplashActivity.this,
                    params,
                    this::loadConsentForm,
                    SplashActivity::logConsentError
            );

            // If consent step allows immediate ads, go ahead and init
            if (App.getInstance().consentInformation.canRequestAds()) {
                // canRequestAds may already be true from consent stored in an earlier session,
                // letting ads initialize without waiting for the update.
                initAds();
            }

            // Delay a bit, then set up billing
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Assigned before startConnection, so the billing callbacks that follow find
                    // the field set.
                    billing = new BillingClass(SplashActivity.this);
                    billing.setmCallback(SplashActivity.this);
                    billing.startConnection();
                }
            }, 500);
        } else {
            // Without network the flow stops here; intActivity offers a retry.
            openIntActivity();
        }
    }

    @Override
    public void onFinishQueryPurchases(List<Purchase> inApps) {
        // Pending or other non-purchased entries are skipped. The first purchase holding either
        // remove-ads product sets the static flag and returns, so initialize runs exactly once on
        // every path; a null or empty list leaves the flag unchanged.
        if(inApps != null && !inApps.isEmpty()){
            for (int j = 0; j < inApps.size(); j++) {
                Purchase purchase = inApps.get(j);
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    continue;
                }
                if((purchase.getProducts().contains(Setting.remove_ads_one_week_id)) || (purchase.getProducts().contains(Setting.remove_ads_one_month_id))) {
                    Setting.isSubActivated = true;
                    initialize();
                    return;
                }
            }
        }
        initialize();
    }

    /**
     * Reached from the success callback of requestConsentInfoUpdate in onCreate.
     */
    private void loadConsentForm() {
        // Loads a consent form. Must be called on the main thread.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(SplashActivity.this, this::onConsentFormResult
        );
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context with ViewPump so view inflation passes through its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Both billing callbacks end here, so the ad-ID fetch starts only after purchase status is
     * settled.
     */
    public void initialize() {
        fetchAdIds();
    }
}
