/*
 * Lets the user switch six keyboard options: auto-capitalise, suggestions, voice input, key popup,
 * vibration and sound. Each option is a boolean in SessionManager, shown by a check-box image.
 * onCreate finds the images and their row layouts, paints every image from the stored values, then
 * sends all six row clicks to onClick. onClick flips the stored flag and swaps the image to match.
 * Voice input may first ask for the microphone permission and then sets its flag in the permission
 * callback. A banner ad stays hidden until it loads, and an interstitial may show on every fifth
 * row click, with a new one loaded after each close.
 */
package com.albeza.keyboard.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.albeza.keyboard.R;
import com.albeza.keyboard.utils.SessionManager;

import java.util.ArrayList;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Created in initInterstitialAd; onClick reads isLoaded on it, so that setup must finish in
     * onCreate before any row can be clicked.
     */
    public InterstitialAd interstitialAd;
    /**
     * One image per option: it shows ic_check_box when the flag is on and ic_check_box_outline
     * when it is off.
     */
    public ImageView autoCapitalizeCheckBox,suggestionsCheckBox,voiceCheckBox,popupCheckBox,vibrateCheckBox,soundCheckBox;
    /**
     * Rows that wrap each check box; the whole row, not the image, carries the click listener, and
     * its id picks the case in onClick.
     */
    public RelativeLayout autoCapitalizeLayout,suggestionsLayout,voiceLayout,popupLayout,vibrateLayout,soundLayout;
    /**
     * One count shared by all six rows, so the fifth click on any mix of rows triggers the ad
     * check.
     */
    public int clickCount = 0;
    public SessionManager sessionManager;
    /**
     * Used only to test whether RECORD_AUDIO is already granted before the voice option changes.
     */
    public PackageManager packageManager;

    @Override
    public void onBackPressed() {
        // Closes directly without super and without an ad.
        finish();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is used without a null check, so the theme of this activity must
        // provide an action bar.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        sessionManager = new SessionManager(SettingsActivity.this);
        // Kept in a field for the voice case in onClick.
        packageManager = this.getPackageManager();
        autoCapitalizeCheckBox = findViewById(R.id.checkbox_auto_capitalize);
        suggestionsCheckBox = findViewById(R.id.checkbox_suggestions);
        voiceCheckBox = findViewById(R.id.checkbox_voice);
        popupCheckBox = findViewById(R.id.checkbox_popup);
        soundCheckBox = findViewById(R.id.checkbox_sound);
        vibrateCheckBox = findViewById(R.id.checkbox_vibrate);

        autoCapitalizeLayout = findViewById(R.id.rl_auto_capitalize);
        suggestionsLayout = findViewById(R.id.rl_suggestions);
        voiceLayout = findViewById(R.id.rl_voice);
        vibrateLayout = findViewById(R.id.rl_vibrate);
        popupLayout = findViewById(R.id.rl_popup);
        soundLayout = findViewById(R.id.rl_sound);
        // Must run after the six images are found above, because it sets their drawables, and
        // before the listeners, so the first screen already matches the stored values.
        updateCheckBoxes();
        autoCapitalizeLayout.setOnClickListener(this);
        suggestionsLayout.setOnClickListener(this);
        voiceLayout.setOnClickListener(this);
        vibrateLayout.setOnClickListener(this);
        popupLayout.setOnClickListener(this);
        soundLayout.setOnClickListener(this);

        // The banner is set up before the interstitial; neither one blocks the settings rows,
        // which already work at this point.
        initBannerAd();
        initInterstitialAd();
    }

    public final void initBannerAd() {
        // Initialises the Mobile Ads SDK with the app id string before the banner asks for an ad.
        MobileAds.initialize(this, getString(R.string.app_id));
        final AdView adView = findViewById(R.id.adView);

        AdRequest adRequest =
                new AdRequest.Builder()
                        .build();
        adView.loadAd(adRequest);
        // The banner is hidden right after its load starts and only becomes visible in onAdLoaded.
        adView.setVisibility(View.GONE);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Only calls super, so a banner that fails to load stays hidden.
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // adView is a final local, so this listener can reach it after initBannerAd
                // returns.
                adView.setVisibility(View.VISIBLE);
            }
        });
    }

    public final void initInterstitialAd(){
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Each close starts a new load, so a shown ad is followed by a fresh request for
                // the next fifth click.
                loadInterstitialAd();
            }
        });
        // The first load starts here, when the activity is created.
        loadInterstitialAd();

    }

    /**
     * Builds a default request and loads it into the shared interstitial; called at creation and
     * from onAdClosed.
     */
    public final void loadInterstitialAd(){
        AdRequest adRequest =
                new AdRequest.Builder()
                        .build();

        interstitialAd.loadAd(adRequest);
    }

    /**
     * Sets each image from its stored flag. It only reads SessionManager and writes nothing, so
     * calling it again just repaints.
     */
    public final void updateCheckBoxes(){
        if (sessionManager.isAutoCapitalize()) {
            autoCapitalizeCheckBox.setImageResource(R.drawable.ic_check_box);
        } else {
            autoCapitalizeCheckBox.setImageResource(R.drawable.ic_check_box_outline);
        }
        if (sessionManager.isSuggestionEnabled()) {
            suggestionsCheckBox.setImageResource(R.drawable.ic_check_box);
        } else {
            suggestionsCheckBox.setImageResource(R.drawable.ic_check_box_outline);
        }
        if (sessionManager.isSpeechToText()) {
            voiceCheckBox.setImageResource(R.drawable.ic_check_box);
        } else {
            voiceCheckBox.setImageResource(R.drawable.ic_check_box_outline);
        }
        if (sessionManager.getPopup()) {
            popupCheckBox.setImageResource(R.drawable.ic_check_box);
        } else {
            popupCheckBox.setImageResource(R.drawable.ic_check_box_outline);
        }
        if (sessionManager.getSound()) {
            soundCheckBox.setImageResource(R.drawable.ic_check_box);
        } else {
            soundCheckBox.setImageResource(R.drawable.ic_check_box_outline);
        }
        if (sessionManager.getVibration()) {
            vibrateCheckBox.setImageResource(R.drawable.ic_check_box);
        } else {
            vibrateCheckBox.setImageResource(R.drawable.ic_check_box_outline);
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar back arrow closes the screen at once, with no interstitial.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Every case follows the same steps: count the click, maybe show the ad, then flip the
        // stored flag and set the image to the new state. Example: if the flag is on, the setter
        // gets false and the outline image is shown.
        switch (v.getId()) {
            case R.id.rl_auto_capitalize:
                clickCount++;
                // On the fifth click the count resets even when no ad was loaded, so the next
                // check always comes five clicks later.
                if (clickCount % 5 == 0) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                    clickCount = 0;
                }
                // The flag is read back from SessionManager at click time, not from the image, so
                // the stored value decides the new state.
                if (sessionManager.isAutoCapitalize()) {
                    sessionManager.setAutoCapitalize(false);
                    autoCapitalizeCheckBox.setImageResource(R.drawable.ic_check_box_outline);
                }
                else {
                    sessionManager.setAutoCapitalize(true);
                    autoCapitalizeCheckBox.setImageResource(R.drawable.ic_check_box);
                }
                break;
            case R.id.rl_suggestions:
                clickCount++;
                if (clickCount % 5 == 0) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                    clickCount = 0;
                }
                if (sessionManager.isSuggestionEnabled()) {
                    sessionManager.setSuggestion(false);
                    suggestionsCheckBox.setImageResource(R.drawable.ic_check_box_outline);
                }
                else {
                    sessionManager.setSuggestion(true);
                    suggestionsCheckBox.setImageResource(R.drawable.ic_check_box);
                }
                break;
            case R.id.rl_voice:
                clickCount++;
                if (clickCount % 5 == 0) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                    clickCount = 0;
                }
                // On API levels above 21 with RECORD_AUDIO not yet granted, TedPermission asks the
                // user first. The flag then changes in its callback, after onClick has returned.
                // On API 21 and below, or once the permission is granted, the flag flips directly
                // in the else branch.
                if ((Build.VERSION.SDK_INT > 21) && (packageManager.checkPermission(Manifest.permission.RECORD_AUDIO, getPackageName()) != PackageManager.PERMISSION_GRANTED)) {
                    PermissionListener permissionListener = new PermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            // Granted: flips the flag in the same way as the direct branch.
                            if (sessionManager.isSpeechToText()) {
                                sessionManager.setSpeechToText(false);
                                voiceCheckBox.setImageResource(R.drawable.ic_check_box_outline);
                            }
                            else {
                                sessionManager.setSpeechToText(true);
                                voiceCheckBox.setImageResource(R.drawable.ic_check_box);
                            }
                        }

                        @Override
                        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                            // Denied: the flag is forced off and the box cleared, whatever value
                            // the flag held.
                            sessionManager.setSpeechToText(false);
                            voiceCheckBox.setImageResource(R.drawable.ic_check_box_outline);
                        }
                    };
                    // Uses this activity as the context; the request starts only when check() is
                    // called.
                    new TedPermission(this)
                            .setPermissionListener(permissionListener)
                            .setPermissions(Manifest.permission.RECORD_AUDIO)
                            .check();
                }
                else {
                    // No permission prompt is needed here, so the toggle happens at once.
                    if (sessionManager.isSpeechToText()) {
                        sessionManager.setSpeechToText(false);
                        voiceCheckBox.setImageResource(R.drawable.ic_check_box_outline);
                    }
                    else {
                        sessionManager.setSpeechToText(true);
                        voiceCheckBox.setImageResource(R.drawable.ic_check_box);
                    }
                }
                break;
            case R.id.rl_vibrate:
                clickCount++;
                if (clickCount % 5 == 0) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                    clickCount = 0;
                }
                // The vibration, popup and sound cases below repeat the same flip on their own
                // flags.
                if (sessionManager.getVibration()) {
                    sessionManager.setVibration(false);
                    vibrateCheckBox.setImageResource(R.drawable.ic_check_box_outline);
                }
                else {
                    sessionManager.setVibration(true);
                    vibrateCheckBox.setImageResource(R.drawable.ic_check_box);
                }
                break;
            case R.id.rl_popup:
                clickCount++;
                if (clickCount % 5 == 0) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                    clickCount = 0;
                }
                if (sessionManager.getPopup()) {
                    sessionManager.setPopup(false);
                    popupCheckBox.setImageResource(R.drawable.ic_check_box_outline);
                }
                else {
                    sessionManager.setPopup(true);
                    popupCheckBox.setImageResource(R.drawable.ic_check_box);
                }
                break;
            case R.id.rl_sound:
                clickCount++;
                if (clickCount % 5 == 0) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                    clickCount = 0;
                }
                if (sessionManager.getSound()) {
                    sessionManager.setSound(false);
                    soundCheckBox.setImageResource(R.drawable.ic_check_box_outline);
                }
                else {
                    sessionManager.setSound(true);
                    soundCheckBox.setImageResource(R.drawable.ic_check_box);
                }
                break;
        }
    }

}
