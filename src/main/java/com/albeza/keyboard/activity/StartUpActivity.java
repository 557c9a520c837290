/*
 * Guides the user through enabling this app's keyboard and then making it the current one. Each
 * time the screen resumes it looks for the package name among the enabled input methods and shows
 * either the enable card or the select card, pulsing that card's button. Tapping enable opens a
 * dialog whose OK button opens the system input settings, and tapping select opens the system
 * keyboard picker. Whenever the window gains focus, a check 100 ms later reads the default input
 * method; if it belongs to this package, it opens MainActivity, finishes this screen and clears
 * the first-run flag. A banner ad stays hidden until it has loaded.
 */
package com.albeza.keyboard.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.albeza.keyboard.R;
import com.albeza.keyboard.utils.SessionManager;

import java.util.List;

public class StartUpActivity extends AppCompatActivity implements View.OnClickListener {

    public TextView detailsText;
    public TextView policyText;
    public RelativeLayout enableLayout;
    public RelativeLayout enableActivatedLayout;
    public RelativeLayout selectLayout;
    public RelativeLayout selectActivatedLayout;

    public ImageView enableImage;
    public ImageView selectImage;
    public ImageView enableHand;
    public ImageView selectHand;

    /**
     * Written only by the delayed focus check: true when the default keyboard belongs to this
     * package, false otherwise, and null until that check has run once.
     */
    public Boolean inputMethodEnabled;
    /**
     * Used here only to clear the first-run flag once the keyboard has become the default.
     */
    public SessionManager sessionManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which would otherwise find
        // nothing.
        setContentView(R.layout.activity_start_up);

        sessionManager = new SessionManager(this);

        enableImage = findViewById(R.id.iv_enable);
        selectImage = findViewById(R.id.iv_select);
        enableHand = findViewById(R.id.iv_enable_hand);
        selectHand = findViewById(R.id.iv_select_hand);

        detailsText = findViewById(R.id.tv_details);
        policyText = findViewById(R.id.tv_policy);
        enableLayout = findViewById(R.id.ll_enable);
        enableActivatedLayout = findViewById(R.id.ll_enable_activated);
        selectLayout = findViewById(R.id.ll_select);
        selectActivatedLayout = findViewById(R.id.ll_select_activated);

        // All three taps go to onClick, which tells them apart by view id.
        enableImage.setOnClickListener(this);
        selectImage.setOnClickListener(this);
        policyText.setOnClickListener(this);

        loadAds();

    }

    /**
     * Show dialog before opening input settings
     */
    public void showDialog() {

        // The dialog cannot be cancelled, so its OK text is the only way to dismiss it; the
        // no-title feature is requested before setContentView, as Android requires.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_dialog);
        TextView okText = dialog.findViewById(R.id.tv_ok);
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first keeps the dialog from still showing when the user comes back
                // from the settings screen.
                dialog.dismiss();
                openInputSettings();
            }
        });

        dialog.show();

    }


    @Override
    public void onResume() {
        super.onResume();
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // This lists enabled input methods, not the default one, so the result only decides
        // between the enable and select steps.
        List<InputMethodInfo> imes = imm.getEnabledInputMethodList();
        // The whole list is turned into one string and checked by substring, so a match anywhere
        // in any entry's text counts as enabled.
        String installedImes = imes.toString();

        /**
         * Check if keyboard is already enabled or not.
         * If yes, then show the select step or else guide user to enable keyboard.
         */
        if (installedImes.contains(getPackageName())) {
            // Runs on every resume, so coming back from the settings screen or the picker
            // refreshes the card shown.
            showSelectStep();
        } else {
            showEnableStep();
            // Only the enable step starts the hand blink.
            blinkHands();
        }
    }

    /**
     * Open input settings to enable keyboard and select keyboard
     */
    public final void openInputSettings() {
        Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
        // When the user returns from settings, onResume runs again and recomputes which step to
        // show.
        startActivityForResult(intent, 0);
    }

    /**
     * Open card with
     * "select your input keyboard"
     * text and a select button.
     *
     */
    public final void showSelectStep() {

        detailsText.setText("Tap the select button to select the Kurdish keyboard. This will also lead you to further options associated with the selected keyboard.");
        // Both cards stay on screen; only which half of each one (active or activated) is visible
        // changes.
        enableLayout.setVisibility(View.GONE);
        enableActivatedLayout.setVisibility(View.VISIBLE);

        selectLayout.setVisibility(View.VISIBLE);
        selectActivatedLayout.setVisibility(View.GONE);

        // Two fresh animations are loaded on each call, and each one's end listener starts the
        // other, so the select button keeps pulsing in a loop for as long as the view is shown.
        final Animation zoomOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_out);
        final Animation zoomIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);

        // The listener is attached right after starting, well before the first zoom ends, so the
        // first end event is still caught.
        selectImage.startAnimation(zoomOut);
        zoomOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                selectImage.startAnimation(zoomIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        zoomIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                selectImage.startAnimation(zoomOut);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Open card with
     * "enable kurdish keyboard"
     * text and a enable button.
     *
     */
    public final void showEnableStep() {

        detailsText.setText("Tap enable button to enable the Kurdish keyboard. This will also lead you to further options associated with the selected keyboard.");
        // Mirror of showSelectStep: the enable card is active and the select card shows its
        // activated form.
        enableLayout.setVisibility(View.VISIBLE);
        enableActivatedLayout.setVisibility(View.GONE);

        selectLayout.setVisibility(View.GONE);
        selectActivatedLayout.setVisibility(View.VISIBLE);

        final Animation zoomOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_out);
        final Animation zoomIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);

        // The same two-animation loop as the select step, applied to the enable button.
        enableImage.startAnimation(zoomOut);
        zoomOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                enableImage.startAnimation(zoomIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        zoomIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                enableImage.startAnimation(zoomOut);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Open complete app usage policy
     */
    public final void openPolicy() {
        startActivity(new Intent(this, PolicyActivity.class));
    }

    @Override
    public void onClick(View view) {
        // Any other view id falls through and does nothing.
        switch (view.getId()) {
            case R.id.iv_enable:
                showDialog();
                break;
            case R.id.iv_select:
                openInputMethodPicker();
                break;
            case R.id.tv_policy:
                openPolicy();
                break;
        }
    }

    public final void openInputMethodPicker() {
        // If the system returns no input method service, the tap is ignored.
        InputMethodManager inputMethodManager =
                (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null)
            inputMethodManager.showInputMethodPicker();
    }

    /**
     * Blink hand image at select and enable button points
     */
    public final void blinkHands() {

        // A fresh blink animation is loaded on each call and started on both hand images.
        Animation blinkAnimation = AnimationUtils.loadAnimation(this, R.anim.blink);
        enableHand.startAnimation(blinkAnimation);
        selectHand.startAnimation(blinkAnimation);

    }

    /**
     * Checks if this keyboard is currently set as the default InputMethod
     *
     * @return boolean indicating if it is enabled as the default InputMethod
     */
    public boolean isInputMethodEnabled() {
        // DEFAULT_INPUT_METHOD holds a flattened component name of the form package/class, so a
        // substring test on the package name detects this keyboard.
        final String defaultInputId = Settings.Secure.getString(
                getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        return defaultInputId.contains(getPackageName());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only a window that gains focus checks: losing it, as on finish, must not start
        // MainActivity a second time.
        if (!hasFocus) {
            return;
        }

        // Check the default InputMethod after a short delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final String defaultInputId = Settings.Secure.getString(
                        getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
                final ComponentName defaultInputCn = ComponentName.unflattenFromString(defaultInputId);
                final String defaultInputPackage = defaultInputCn.getPackageName();

                // The decision uses the substring test in isInputMethodEnabled.
                if (isInputMethodEnabled()) {
                    inputMethodEnabled = true;
                    // The order is startActivity, then finish, then overridePendingTransition,
                    // because the slide transition must be set right after those calls to apply to
                    // this switch.
                    startActivity(new Intent(StartUpActivity.this, MainActivity.class));
                    finish();
                    sessionManager.setFirstRun(false);
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                } else {
                    inputMethodEnabled = false;
                }
            }
        }, 100);
    }

    public final void loadAds() {
        // The SDK is initialized with the app id before the banner request is made.
        MobileAds.initialize(this, getString(R.string.app_id));

        final AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Hidden right after the request; the load finishes asynchronously, so the listener set
        // next still receives onAdLoaded. A failed load leaves the banner hidden.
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
