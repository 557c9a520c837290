/*
 * Settings home screen for the input method, where each of six rows flips a stored keyboard
 * preference through SessionManager and swaps its checkbox icon to match. A side drawer opens the
 * policy screen, a share chooser and store pages, and a banner plus an interstitial ad are loaded
 * when the screen is created. onClick and the interstitial's close listener share clickCount and
 * openThemesAfterAd, so the theme screen can open only after the ad is dismissed. onCreate must
 * bind every view and read the stored flags before ads start, and onResume sends the user to the
 * startup screen whenever this keyboard is not among the enabled input methods.
 */
package com.albeza.keyboard.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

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

/**
 * Registered as the click listener for the six preference rows and the three text actions, with
 * one switch on the view id routing each tap.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    public TextView themesView, changeKeyboardView, removeAdsView;
    public ImageView autoCapitalizeCheckbox, suggestionsCheckbox, voiceCheckbox,
            popupCheckbox, soundCheckbox, vibrateCheckbox;
    public RelativeLayout autoCapitalizeRow, suggestionsRow, voiceRow, popupRow, soundRow, vibrateRow;

    /**
     * Created in onCreate before updateCheckboxes reads from it, and used afterwards as the single
     * store of truth for every toggle shown here.
     */
    public SessionManager sessionManager;
    public PackageManager packageManager;
    // clickCount: every fifth settings toggle shows the interstitial;
    // openThemesAfterAd: 1 when the theme screen should open once the interstitial is closed
    public int clickCount = 0, openThemesAfterAd = 0;
    /**
     * Created in onCreate, before any click can reach onClick, because clicks are delivered on the
     * main thread only after onCreate returns.
     */
    public InterstitialAd interstitialAd;

    public DrawerLayout drawerLayout;
    public View shareItem, rateItem, moreAppsItem, privacyItem;
    public ActionBarDrawerToggle drawerToggle;

    /**
     * Builds one interstitial for this activity and requests the first ad at once, so one may
     * already be loaded when the user reaches the fifth toggle or taps the theme action.
     */
    public final void initInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // A shown interstitial cannot be shown again, so a fresh request is made as soon
                // as it closes to have the next one ready.
                loadAd();
                // The flag is cleared before starting the activity, so a later close of an ad
                // shown by a settings toggle does not open the theme screen a second time.
                if (openThemesAfterAd == 1) {
                    openThemesAfterAd = 0;
                    Intent intent = new Intent(MainActivity.this, ThemeSelectionActivity.class);
                    startActivity(intent);
                }
            }
        });
        loadAd();
    }

    /**
     * Each call sends a new empty request; callers show the ad only after checking isLoaded, so an
     * ad that has not loaded or failed is simply skipped.
     */
    public final void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Any exception from building or launching the chooser is caught and ignored, so a failed
     * share leaves the user on this screen with no message.
     */
    public final void sendShareIntent() {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Kurdish Keyboard");
            // The store link is built from the running package name, so the shared text follows
            // the installed application id with no hard-coded id.
            String shareMessage = "Let me recommend you Kurdish Keyboard application." +
                    "https://play.google.com/store/apps/details?id=" + getPackageName() + " \n\n";
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(Intent.createChooser(shareIntent, "Select your option!"));
        } catch (Exception e) {
        }
    }

    /**
     * The service lookup is null-checked, so the picker call is skipped rather than throwing if
     * the system returns no input method service.
     */
    public final void showInputMethodPicker() {
        InputMethodManager manager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showInputMethodPicker();
        }
    }

    /**
     * Click handlers below refer to all four drawer items, which is only sound because every item
     * is looked up before any handler can run.
     */
    public void initNavigationDrawer() {
        drawerLayout = findViewById(R.id.drawer);
        privacyItem = findViewById(R.id.nav_menue_item_privacy);
        privacyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exactly one item is highlighted light grey at a time: each handler clears the
                // other three and marks its own, except the more-apps handler, which clears all
                // four.
                privacyItem.setBackgroundColor(Color.LTGRAY);
                shareItem.setBackgroundColor(Color.TRANSPARENT);
                moreAppsItem.setBackgroundColor(Color.TRANSPARENT);
                rateItem.setBackgroundColor(Color.TRANSPARENT);
                // The drawer is closed before the new screen starts, so it is already shut when
                // the user comes back.
                drawerLayout.closeDrawers();
                startActivity(new Intent(MainActivity.this, PolicyActivity.class));
            }
        });
        shareItem = findViewById(R.id.nav_menue_item_share_us);
        shareItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                privacyItem.setBackgroundColor(Color.TRANSPARENT);
                shareItem.setBackgroundColor(Color.LTGRAY);
                moreAppsItem.setBackgroundColor(Color.TRANSPARENT);
                rateItem.setBackgroundColor(Color.TRANSPARENT);
                drawerLayout.closeDrawers();
                sendShareIntent();
            }
        });
        rateItem = findViewById(R.id.nav_menue_item_rate);
        rateItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                privacyItem.setBackgroundColor(Color.TRANSPARENT);
                shareItem.setBackgroundColor(Color.TRANSPARENT);
                moreAppsItem.setBackgroundColor(Color.TRANSPARENT);
                rateItem.setBackgroundColor(Color.LTGRAY);
                drawerLayout.closeDrawers();
                // The store app's market scheme is tried first; if no activity can handle it, the
                // catch opens the same details page over the web instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });
        moreAppsItem = findViewById(R.id.nav_menue_item_more_apps);
        moreAppsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                privacyItem.setBackgroundColor(Color.TRANSPARENT);
                shareItem.setBackgroundColor(Color.TRANSPARENT);
                moreAppsItem.setBackgroundColor(Color.TRANSPARENT);
                rateItem.setBackgroundColor(Color.TRANSPARENT);
                // Same fallback pattern as the rate item, but it lists the publisher's apps, and
                // the drawer is closed only after the launch attempt.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://search?q=pub:Example-Studio")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/developer?id=Example-Studio")));
                }
                drawerLayout.closeDrawers();
            }
        });
        // Each drawer item is a shared layout holding one icon and one label, filled by setNavItem
        // from the drawable and string passed in.
        setNavItem(privacyItem, R.drawable.policy, getResources().getString(R.string.privacy_policy));
        setNavItem(shareItem, R.drawable.share, getResources().getString(R.string.share_app));
        setNavItem(rateItem, R.drawable.rate, getResources().getString(R.string.rate_us));
        setNavItem(moreAppsItem, R.drawable.more, getResources().getString(R.string.more_apps));

        // Both overrides only call the base class, so the toggle keeps its default behaviour of
        // animating the action bar indicator as the drawer opens and closes.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        drawerLayout.addDrawerListener(drawerToggle);
        // Makes the indicator match the drawer's current open or closed state right after the
        // listener is attached.
        drawerToggle.syncState();
    }

    /**
     * Reads the secure setting for the currently selected input method, a flattened component
     * name, and reports true when it contains this package name.
     */
    public boolean isInputMethodEnabled() {
        final String defaultInputMethod =
                Settings.Secure.getString(getContentResolver(), "default_input_method");

        // A substring test: true for any default input method whose flattened name includes this
        // application's package.
        return defaultInputMethod.contains(getPackageName());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_auto_capitalize:
                clickCount++;
                // Worked example: taps one to four only toggle; on the fifth, 5 % 5 == 0, the ad
                // is shown if loaded and the count returns to 0. Taps on any of the six rows add
                // to this one shared count.
                if (clickCount % 5 == 0) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                    clickCount = 0;
                }
                // The toggle is applied even when an ad was just shown, so the preference and its
                // icon change on every tap.
                if (sessionManager.isAutoCapitalize()) {
                    sessionManager.setAutoCapitalize(false);
                    autoCapitalizeCheckbox.setImageResource(R.drawable.ic_check_box_outline);
                } else {
                    sessionManager.setAutoCapitalize(true);
                    autoCapitalizeCheckbox.setImageResource(R.drawable.ic_check_box);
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
                    suggestionsCheckbox.setImageResource(R.drawable.ic_check_box_outline);
                } else {
                    sessionManager.setSuggestion(true);
                    suggestionsCheckbox.setImageResource(R.drawable.ic_check_box);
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
                // Runtime permission is checked only on API levels above 21; on 21 and below the
                // toggle runs directly.
                if (Build.VERSION.SDK_INT > 21) {
                    // The permission is checked through the package manager for this package, and
                    // only a missing grant leads to the request path.
                    if (packageManager.checkPermission(Manifest.permission.RECORD_AUDIO, getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                        PermissionListener permissionListener = new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                // On a fresh grant the stored flag is flipped as on a normal tap,
                                // so a flag that was already on is turned off.
                                if (sessionManager.isSpeechToText()) {
                                    sessionManager.setSpeechToText(false);
                                    voiceCheckbox.setImageResource(R.drawable.ic_check_box_outline);
                                } else {
                                    sessionManager.setSpeechToText(true);
                                    voiceCheckbox.setImageResource(R.drawable.ic_check_box);
                                }
                            }

                            @Override
                            public void onPermissionDenied(ArrayList<String> arrayList) {
                                // On denial voice input is forced off whatever its stored value
                                // was, keeping the flag false while the permission is missing.
                                sessionManager.setSpeechToText(false);
                                voiceCheckbox.setImageResource(R.drawable.ic_check_box_outline);
                            }
                        };
                        new TedPermission(this).setPermissionListener(permissionListener)
                                .setPermissions(Manifest.permission.RECORD_AUDIO).check();
                        // Returns early so the shared toggle below does not also run; the result
                        // of the permission request applies it instead.
                        return;
                    }
                }
                // Reached when the permission is already granted or the API level is 21 or lower.
                if (sessionManager.isSpeechToText()) {
                    sessionManager.setSpeechToText(false);
                    voiceCheckbox.setImageResource(R.drawable.ic_check_box_outline);
                } else {
                    sessionManager.setSpeechToText(true);
                    voiceCheckbox.setImageResource(R.drawable.ic_check_box);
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
                if (sessionManager.getVibration()) {
                    sessionManager.setVibration(false);
                    vibrateCheckbox.setImageResource(R.drawable.ic_check_box_outline);
                } else {
                    sessionManager.setVibration(true);
                    vibrateCheckbox.setImageResource(R.drawable.ic_check_box);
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
                    popupCheckbox.setImageResource(R.drawable.ic_check_box_outline);
                } else {
                    sessionManager.setPopup(true);
                    popupCheckbox.setImageResource(R.drawable.ic_check_box);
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
                    soundCheckbox.setImageResource(R.drawable.ic_check_box_outline);
                } else {
                    sessionManager.setSound(true);
                    soundCheckbox.setImageResource(R.drawable.ic_check_box);
                }
                break;
            // Opens the system chooser; the label on this view is set elsewhere to say Enable or
            // Disable, but a tap always just shows the picker.
            case R.id.tv_change_keyboard:
                showInputMethodPicker();
                break;
            case R.id.tv_themes:
                // Opening themes does not touch clickCount; when an ad is ready the flag makes the
                // close listener open the theme screen, otherwise it opens at once.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    openThemesAfterAd = 1;
                } else {
                    Intent intent = new Intent(MainActivity.this, ThemeSelectionActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_remove_ads:
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sessionManager = new SessionManager(this);
        packageManager = getPackageManager();

        // Turns on the action bar home button so that a tap on it reaches onOptionsItemSelected
        // and, through it, the drawer toggle.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        initNavigationDrawer();

        themesView = findViewById(R.id.tv_themes);
        removeAdsView = findViewById(R.id.tv_remove_ads);
        changeKeyboardView = findViewById(R.id.tv_change_keyboard);

        autoCapitalizeCheckbox = findViewById(R.id.checkbox_auto_capitalize);
        suggestionsCheckbox = findViewById(R.id.checkbox_suggestions);
        voiceCheckbox = findViewById(R.id.checkbox_voice);
        popupCheckbox = findViewById(R.id.checkbox_popup);
        soundCheckbox = findViewById(R.id.checkbox_sound);
        vibrateCheckbox = findViewById(R.id.checkbox_vibrate);

        autoCapitalizeRow = findViewById(R.id.rl_auto_capitalize);
        suggestionsRow = findViewById(R.id.rl_suggestions);
        voiceRow = findViewById(R.id.rl_voice);
        vibrateRow = findViewById(R.id.rl_vibrate);
        popupRow = findViewById(R.id.rl_popup);
        soundRow = findViewById(R.id.rl_sound);

        // Runs after the checkbox views are bound and the session store exists, so each icon
        // reflects the stored flag before the user can tap.
        updateCheckboxes();

        autoCapitalizeRow.setOnClickListener(this);
        suggestionsRow.setOnClickListener(this);
        voiceRow.setOnClickListener(this);
        vibrateRow.setOnClickListener(this);
        popupRow.setOnClickListener(this);
        soundRow.setOnClickListener(this);
        changeKeyboardView.setOnClickListener(this);
        themesView.setOnClickListener(this);
        removeAdsView.setOnClickListener(this);
        // Banner and interstitial are set up only after all listeners are attached, so a slow ad
        // request does not hold up binding the screen.
        initAds();
        initInterstitialAd();
        // The remove-ads action is hidden right after its listener is set, so its click case in
        // onClick cannot be reached from the screen.
        removeAdsView.setVisibility(View.GONE);
    }

    /**
     * Every menu item is passed to the drawer toggle and true is returned regardless, so no item
     * is left for the framework's default handling.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        drawerToggle.onOptionsItemSelected(item);
        return true;
    }

    /**
     * Runs on each return to the screen, including from system settings, so enabling or disabling
     * the keyboard elsewhere is noticed here.
     */
    @Override
    public void onResume() {
        super.onResume();
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Turns the enabled list into one string and searches it for the package name; this checks
        // enabled, not selected, unlike isInputMethodEnabled.
        String listOfAvailableInputMethods = manager.getEnabledInputMethodList().toString();

        if (listOfAvailableInputMethods.contains(getPackageName())) {
            changeKeyboardView.setText("Disable Keyboard");
        } else {
            changeKeyboardView.setText("Enable Keyboard");
            // Marks a first run and finishes this activity, so the user is sent to the startup
            // flow and cannot go back here while the keyboard is disabled.
            sessionManager.setFirstRun(true);
            startActivity(new Intent(MainActivity.this, StartUpActivity.class));
            finish();
        }
    }

    /**
     * Runs on every focus change, gained or lost, and waits 100 ms on the main thread before
     * reading the setting to relabel the keyboard action.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String defaultInputMethod =
                        Settings.Secure.getString(getContentResolver(), "default_input_method");

                ComponentName componentInputMethod = ComponentName
                        .unflattenFromString(defaultInputMethod);
                componentInputMethod.getPackageName();
                // The label here follows whether this keyboard is the selected default, while
                // onResume labels by whether it is enabled at all.
                if (isInputMethodEnabled()) {
                    changeKeyboardView.setText("Disable Keyboard");
                } else {
                    changeKeyboardView.setText("Enable Keyboard");
                }
            }
        }, 100);
    }

    /**
     * Expects targetItem to contain the two child views the drawer item layout provides, and fills
     * in that item's label and icon.
     */
    public final void setNavItem(View targetItem, int icRes, String label) {
        ImageView icon = targetItem.findViewById(R.id.iv_nav_menue);
        TextView text = targetItem.findViewById(R.id.tv_nav_menu_item);
        text.setText(label);
        icon.setImageResource(icRes);
    }

    /**
     * Only reads the stored flags and sets icons; it never writes to the session, so it can be
     * called again to redraw all six boxes.
     */
    public final void updateCheckboxes() {
        if (sessionManager.isAutoCapitalize()) {
            autoCapitalizeCheckbox.setImageResource(R.drawable.ic_check_box);
        } else {
            autoCapitalizeCheckbox.setImageResource(R.drawable.ic_check_box_outline);
        }
        if (sessionManager.isSuggestionEnabled()) {
            suggestionsCheckbox.setImageResource(R.drawable.ic_check_box);
        } else {
            suggestionsCheckbox.setImageResource(R.drawable.ic_check_box_outline);
        }
        if (sessionManager.isSpeechToText()) {
            voiceCheckbox.setImageResource(R.drawable.ic_check_box);
        } else {
            voiceCheckbox.setImageResource(R.drawable.ic_check_box_outline);
        }
        if (sessionManager.getPopup()) {
            popupCheckbox.setImageResource(R.drawable.ic_check_box);
        } else {
            popupCheckbox.setImageResource(R.drawable.ic_check_box_outline);
        }
        if (sessionManager.getSound()) {
            soundCheckbox.setImageResource(R.drawable.ic_check_box);
        } else {
            soundCheckbox.setImageResource(R.drawable.ic_check_box_outline);
        }
        if (sessionManager.getVibration()) {
            vibrateCheckbox.setImageResource(R.drawable.ic_check_box);
        } else {
            vibrateCheckbox.setImageResource(R.drawable.ic_check_box_outline);
        }
    }

    /**
     * Initialises the mobile ads SDK with the app id, then requests a banner that stays hidden
     * until an ad has loaded.
     */
    public final void initAds() {
        MobileAds.initialize(this, getString(R.string.app_id));
        final AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Hidden right after the request, so no empty banner takes up space; if the load fails it
        // simply stays hidden.
        adView.setVisibility(View.GONE);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The banner is shown only once content has arrived, through this listener.
                adView.setVisibility(View.VISIBLE);
            }
        });
    }
}
