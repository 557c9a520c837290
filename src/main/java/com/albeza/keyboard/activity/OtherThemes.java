/*
 * Shows a grid of preset keyboard themes and saves the chosen one to SessionManager. A tap writes
 * a background type, seven colour values and a fixed opacity. The tapped grid position is used as
 * the index into the sample image array and into each colour list loaded from resource arrays, so
 * all of them must line up by index. An interstitial ad is loaded at start and reloaded after
 * every close. A fifth tap can show it, and the toolbar back button shows it before leaving, with
 * the finish put off until the ad closes.
 */
package com.albeza.keyboard.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.albeza.keyboard.R;
import com.albeza.keyboard.adapter.ImagesThemesAdapter;
import com.albeza.keyboard.utils.Constants;
import com.albeza.keyboard.utils.SessionManager;

import java.util.ArrayList;
import java.util.Arrays;

public class OtherThemes extends AppCompatActivity {

    /**
     * Shared by the grid listener, the home button and requestAd; its listener starts a new load
     * each time an ad closes.
     */
    public InterstitialAd interstitialAd;
    /**
     * Set to 1 only when the home button has just shown the ad, so onAdClosed knows it must also
     * close the screen.
     */
    public int pendingFinish = 0;

    public SessionManager sessionManager;
    public GridView colorPalette;
    public Integer[] sampleImages;
    public ArrayList<String> backgroundColors, foregroundColors, specialKeyForegroundColors,
            normalKeyColors, pressedKeyColors, specialNormalKeyColors, specialKeyPressedColors;

    /**
     * Counts grid taps. It is reset only when an ad is actually shown, so if no ad is loaded at
     * tap 5, the next chance comes at tap 10.
     */
    public int clickCount = 0;
    @Override
    public void onBackPressed() {
        // Closes the screen directly, without calling super and without showing an ad.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_other_themes);

        sessionManager = new SessionManager(this);

        // Written before any view is built, so code reading Constants.viewFlag sees this screen's
        // value.
        Constants.viewFlag 		= 2;

        // Show the action bar back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);



        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_id));

        // Reloads first so a new ad starts loading, then finishes only if this close followed a
        // home-button press.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestAd();
                if (pendingFinish == 1) {
                    finish();
                }
            }
        });

        requestAd();

        // Eight preview drawables; index i here belongs to the same theme as index i in each
        // colour list below.
        sampleImages = new Integer[8];
        sampleImages[0]	= R.drawable.hot_sample1;
        sampleImages[1]	= R.drawable.hot_sample2;
        sampleImages[2]	= R.drawable.hot_sample3;
        sampleImages[3]	= R.drawable.hot_sample4;
        sampleImages[4]	= R.drawable.hot_sample5;
        sampleImages[5]	= R.drawable.hot_sample6;
        sampleImages[6]	= R.drawable.hot_sample7;
        sampleImages[7]	= R.drawable.hot_sample8;

        // Get the background color array from the resources
        backgroundColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.hot_theme_background)));
        foregroundColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.hot_theme_foreground)));
        specialKeyForegroundColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.hot_theme_special_key_foreground)));
        normalKeyColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.hot_theme_key_normal)));
        pressedKeyColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.hot_theme_key_pressed)));
        specialNormalKeyColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.hot_theme_special_key_normal)));
        specialKeyPressedColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.hot_theme_special_key_pressed)));


        colorPalette = findViewById(R.id.color_palette);


        // The adapter receives the background and foreground lists and the images;
        // notifyDataSetChanged after each tap makes the grid redraw.
        final ImagesThemesAdapter adapter = new ImagesThemesAdapter(this, backgroundColors, sampleImages,foregroundColors);

        colorPalette.setAdapter(adapter);

        colorPalette.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickCount++;

                // Example: taps 1 to 4 skip this. At tap 5, 5 % 5 == 0, so if an ad is loaded it
                // is shown, another load is requested and the count starts again from 0.
                if (clickCount % 5 == 0 && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    requestAd();
                    clickCount = 0;
                }
                sessionManager.setBackgroundType("hot_theme_background");
                // The same position indexes all seven lists, so each colour resource array needs
                // an entry for every grid position, or get(position) throws
                // IndexOutOfBoundsException.
                sessionManager.setBackgroundColor(backgroundColors.get(position));
                sessionManager.setForegroundColor(foregroundColors.get(position));
                sessionManager.setSpecialKeyForegroundColor(specialKeyForegroundColors.get(position));
                sessionManager.setNormalKeyColor(normalKeyColors.get(position));
                sessionManager.setPressedKeyColor(pressedKeyColors.get(position));
                sessionManager.setSpecialNormalKeyColor(specialNormalKeyColors.get(position));
                sessionManager.setSpecialPressedKeyColor(specialKeyPressedColors.get(position));
                sessionManager.setBackgroundOpecity(250);
                adapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // If an ad is ready, it is shown and closing is left to onAdClosed through pendingFinish;
        // otherwise the screen finishes at once.
        if (item.getItemId() == android.R.id.home) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                pendingFinish = 1;
            } else {
                finish();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a default request and starts loading it into the shared interstitial; called at
     * startup, after each close and after a tap shows an ad.
     */
    public final void requestAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }
}
