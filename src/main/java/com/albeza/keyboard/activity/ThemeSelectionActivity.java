/*
 * Menu screen with four theme categories; tapping one opens the matching theme activity directly.
 * A banner ad stays hidden until it has loaded. An interstitial ad is loaded on creation and
 * loaded again each time it closes, and on closing it opens the theme screen that selectedTheme
 * points to.
 */
package com.albeza.keyboard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.albeza.keyboard.R;

public class ThemeSelectionActivity extends AppCompatActivity implements View.OnClickListener {

    public TextView colorThemesText;
    public TextView imageThemesText;
    public TextView customThemesText;
    public TextView moreThemesText;
    /**
     * Read only when the interstitial closes: 1 opens color themes, 2 image themes, 3 custom
     * themes and 4 other themes; 0 or any other value opens nothing.
     */
    public int selectedTheme = 0;
    public InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_selection);

        colorThemesText = findViewById(R.id.tv_color_themes);
        imageThemesText = findViewById(R.id.tv_image_themes);
        customThemesText = findViewById(R.id.tv_custom_themes);
        moreThemesText = findViewById(R.id.tv_more_themes);

        colorThemesText.setOnClickListener(this);
        imageThemesText.setOnClickListener(this);
        customThemesText.setOnClickListener(this);
        moreThemesText.setOnClickListener(this);

        loadBannerAd();
        setupInterstitialAd();

    }

    /**
     * The listener is attached before the first load, so close events from every later showing are
     * handled.
     */
    public final void setupInterstitialAd() {

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // The next ad is requested before navigating, so one can be ready for a later
                // showing.
                loadInterstitialAd();
                if (selectedTheme == 1) {
                    startActivity(new Intent(ThemeSelectionActivity.this, ColorThemes.class));
                } else if (selectedTheme == 2) {
                    startActivity(new Intent(ThemeSelectionActivity.this, ImagesThemes.class));
                } else if (selectedTheme == 3) {
                    startActivity(new Intent(ThemeSelectionActivity.this, CustomThemes.class));
                } else if (selectedTheme == 4) {
                    startActivity(new Intent(ThemeSelectionActivity.this, OtherThemes.class));
                }
            }
        });

        loadInterstitialAd();

    }

    public final void loadInterstitialAd() {

        AdRequest adRequest = new AdRequest.Builder().build();

        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void onClick(View view) {
        // Each tap starts its activity at once, without going through selectedTheme or the
        // interstitial.
        switch (view.getId()) {
            case R.id.tv_color_themes:
                startActivity(new Intent(ThemeSelectionActivity.this, ColorThemes.class));
                break;
            case R.id.tv_image_themes:
                startActivity(new Intent(ThemeSelectionActivity.this, ImagesThemes.class));
                break;
            case R.id.tv_custom_themes:
                startActivity(new Intent(ThemeSelectionActivity.this, CustomThemes.class));
                break;
            case R.id.tv_more_themes:
                startActivity(new Intent(ThemeSelectionActivity.this, OtherThemes.class));
                break;
        }
    }

    public final void loadBannerAd() {

        // The same banner pattern as the start-up screen: initialize, request, hide, and then show
        // only on onAdLoaded.
        MobileAds.initialize(this, getString(R.string.app_id));

        final AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setVisibility(View.GONE);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }
        });
    }

}
