/*
 * Runs a prize wheel of twelve fixed amounts with LuckyWheelView. onCreate builds the item list,
 * passes it and a random number of turns to the wheel, and wires the play button to spin to a
 * randomly chosen index. When the wheel reports the item it landed on, an interstitial is shown if
 * one has loaded, and each closed ad starts a new load. The listener does not read the landing
 * index.
 */
package com.albeza.keyboard.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.albeza.keyboard.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import rubikstudio.library.LuckyWheelView;
import rubikstudio.library.model.LuckyItem;

public class SpinnerActivity extends AppCompatActivity {
    /**
     * Loaded in onCreate and reloaded from onAdClosed; the wheel listener shows it only when
     * isLoaded is true.
     */
    public InterstitialAd interstitialAd;
    /**
     * Filled once in onCreate; pickRandomIndex limits its result to this list's size.
     */
    public List<LuckyItem> data = new ArrayList<>();

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spinner);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadInterstitialAd();
            }
        });
        // The first ad load starts before the wheel is built, so it can finish while the user
        // spins.
        loadInterstitialAd();

        LuckyWheelView luckyWheelView = findViewById(R.id.luckyWheel);
        // Every item uses the same icon. Items 1 to 9 cycle through three colour shades in turn,
        // while items 10 to 12 all use the second shade.
        LuckyItem luckyItem1 = new LuckyItem();
        luckyItem1.text = "100";
        luckyItem1.icon = R.drawable.f040;
        luckyItem1.color = 0xFFFFF3E0;
        data.add(luckyItem1);

        LuckyItem luckyItem2 = new LuckyItem();
        luckyItem2.text = "200";
        luckyItem2.icon = R.drawable.f040;
        luckyItem2.color = 0xFFFFE0B2;
        data.add(luckyItem2);

        LuckyItem luckyItem3 = new LuckyItem();
        luckyItem3.text = "300";
        luckyItem3.icon = R.drawable.f040;
        luckyItem3.color = 0xFFFFCC80;
        data.add(luckyItem3);

        LuckyItem luckyItem4 = new LuckyItem();
        luckyItem4.text = "400";
        luckyItem4.icon = R.drawable.f040;
        luckyItem4.color = 0xFFFFF3E0;
        data.add(luckyItem4);

        LuckyItem luckyItem5 = new LuckyItem();
        luckyItem5.text = "500";
        luckyItem5.icon = R.drawable.f040;
        luckyItem5.color = 0xFFFFE0B2;
        data.add(luckyItem5);

        LuckyItem luckyItem6 = new LuckyItem();
        luckyItem6.text = "600";
        luckyItem6.icon = R.drawable.f040;
        luckyItem6.color = 0xFFFFCC80;
        data.add(luckyItem6);

        LuckyItem luckyItem7 = new LuckyItem();
        luckyItem7.text = "700";
        luckyItem7.icon = R.drawable.f040;
        luckyItem7.color = 0xFFFFF3E0;
        data.add(luckyItem7);

        LuckyItem luckyItem8 = new LuckyItem();
        luckyItem8.text = "800";
        luckyItem8.icon = R.drawable.f040;
        luckyItem8.color = 0xFFFFE0B2;
        data.add(luckyItem8);

        LuckyItem luckyItem9 = new LuckyItem();
        luckyItem9.text = "900";
        luckyItem9.icon = R.drawable.f040;
        luckyItem9.color = 0xFFFFCC80;
        data.add(luckyItem9);

        LuckyItem luckyItem10 = new LuckyItem();
        luckyItem10.text = "1000";
        luckyItem10.icon = R.drawable.f040;
        luckyItem10.color = 0xFFFFE0B2;
        data.add(luckyItem10);

        LuckyItem luckyItem11 = new LuckyItem();
        luckyItem11.text = "2000";
        luckyItem11.icon = R.drawable.f040;
        luckyItem11.color = 0xFFFFE0B2;
        data.add(luckyItem11);

        LuckyItem luckyItem12 = new LuckyItem();
        luckyItem12.text = "3000";
        luckyItem12.icon = R.drawable.f040;
        luckyItem12.color = 0xFFFFE0B2;
        data.add(luckyItem12);

        //////////CREATE A PRIZE ITEM LIST///////////////
        luckyWheelView.setData(data);

        // The number of turns is drawn once here, not again for each spin.
        luckyWheelView.setRound(getRoundCount());

        //////////EVENT FOR LUCKY WHEEL///////////////
        findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The target is picked before the animation starts, so the wheel is driven to that
                // index.
                int index = pickRandomIndex();
                luckyWheelView.startLuckyWheelWithTargetIndex(index);
            }
        });
        // Fires when a spin finishes; an ad is shown only if one is loaded, and otherwise nothing
        // happens.
        luckyWheelView.setLuckyRoundItemSelectedListener(new LuckyWheelView.LuckyRoundItemSelectedListener() {
            @Override
            public void LuckyRoundItemSelected(int index) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });
    }

    /**
     * Calculate a winning index.
     * @return winning index
     */
    public final int pickRandomIndex() {
        // The result is uniform over 0 to size-1, which is 0 to 11 for the twelve items; an empty
        // list would make nextInt throw IllegalArgumentException.
        return new Random().nextInt(data.size());
    }

    // Number of wheel rounds, between 15 and 24
    public final int getRoundCount() {
        // nextInt(10) gives 0 to 9, so the result runs from 15 + 0 = 15 to 15 + 9 = 24.
        return 15 + new Random().nextInt(10);
    }

    /**
     * Starts loading a new interstitial with a default request; runs at creation and after each
     * close.
     */
    public final void loadInterstitialAd(){
        AdRequest adRequest =
                new AdRequest.Builder()
                        .build();

        interstitialAd.loadAd(adRequest);
    }
}
