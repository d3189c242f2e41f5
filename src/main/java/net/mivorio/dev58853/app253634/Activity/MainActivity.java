/*
 * Builds the main screen. The theme is chosen from the dark mode flag before super.onCreate and
 * inflation; then the toolbar, the three-tab pager and the banner are set up. ViewPump wraps the
 * base context so inflated views pass through its interceptors. The pager adapter holds the given
 * fragment instances and keeps each title at the same index.
 */
package net.mivorio.dev58853.app253634.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import net.mivorio.dev58853.app253634.Fragment.HomeFragment;
import net.mivorio.dev58853.app253634.Fragment.MostViewFragment;
import net.mivorio.dev58853.app253634.Fragment.TopDownloadsFragment;
import net.mivorio.dev58853.app253634.Method.Methods;
import net.mivorio.dev58853.app253634.R;
import net.mivorio.dev58853.app253634.SharedPref.Setting;
import net.mivorio.dev58853.app253634.ads.Ad_Utils;
import net.mivorio.dev58853.app253634.databinding.MainBinding;

/**
 * Main screen: the toolbar, and tabs over a pager with the three feeds (home, most viewed, top
 * downloads). A banner shows for non-subscribers whose consent allows ads.
 */
public class MainActivity extends AppCompatActivity {

    MainBinding binding;
    Methods methods;
    private AdView bannerAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and inflation, or the views would take the
        // manifest's theme.
        if (Setting.Dark_Mode) {
            setTheme(R.style.AppTheme2);
        } else {
            setTheme(R.style.AppTheme);
        }
        super.onCreate(savedInstanceState);
        binding = MainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        methods = new Methods(this);
        methods.forceRTLIfSupported(getWindow());

        setSupportActionBar(binding.toolbar);
        setTitle(getResources().getString(R.string.app_name));

        FeedPagerAdapter pagerAdapter = new FeedPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFeed(new HomeFragment(), getString(R.string.tab_home));
        pagerAdapter.addFeed(new MostViewFragment(), getString(R.string.tab_most_viewed));
        pagerAdapter.addFeed(new TopDownloadsFragment(), getString(R.string.tab_top_downloads));
        binding.viewPager.setAdapter(pagerAdapter);
        // A limit of two pages on each side keeps all three feeds alive from any tab, so their
        // views and scroll position survive tab switches.
        binding.viewPager.setOffscreenPageLimit(2);
        binding.tabLayout.setupWithViewPager(binding.viewPager);

        // The ad view is always created; loadBannerAd decides whether it is shown and loaded.
        bannerAd = new AdView(MainActivity.this);
        loadBannerAd();
    }

    /**
     * As on the search screen: only for users without a subscription whose consent allows ad
     * requests.
     */
    private void loadBannerAd() {
        // Both checks must pass: subscribers never get the banner, and no request is made until
        // the stored consent allows it.
        if (!Setting.isSubActivated && App.getInstance().consentInformation.canRequestAds()) {
            bannerAd.setAdSize(AdSize.SMART_BANNER);
            binding.mainBanner.setVisibility(View.VISIBLE);
            binding.mainBanner.addView(bannerAd);
            String bannerId = Ad_Utils.getAdIds().getBanner_id();
            // With no unit id, the container is still shown and holds the ad view, but no ad is
            // loaded.
            if (bannerId != null && !bannerId.isEmpty()) {
                bannerAd.setAdUnitId(bannerId);
                AdRequest adRequest = new AdRequest.Builder().setContentUrl("https://app.example/admin/index.php").build();
                bannerAd.loadAd(adRequest);
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping in attachBaseContext lets ViewPump intercept inflation for every view of this
        // activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private static class FeedPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> feeds = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        FeedPagerAdapter(FragmentManager fragmentManager) {
            // With this behaviour only the visible tab is resumed; the others stay started, and
            // their onResume runs when they are selected.
            super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        /**
         * The two lists grow together, so getPageTitle(i) always names the fragment at getItem(i).
         */
        void addFeed(Fragment fragment, String title) {
            feeds.add(fragment);
            titles.add(title);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Returns the same instance every time. The fragment manager only asks when it has no
            // fragment for the position yet.
            return feeds.get(position);
        }

        @Override
        public int getCount() {
            return feeds.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
