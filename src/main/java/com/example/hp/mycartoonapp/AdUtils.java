/*
 * Static helpers around Google Mobile Ads that both activities share. An interstitial is loaded
 * ahead of time and shown before navigation, and the navigation itself waits for the ad's close
 * callback. A banner in the layout is loaded and made visible once its ad arrives. No state is
 * kept here: each caller owns its InterstitialAd and calls requestNewInterstitial from onResume,
 * so an ad may be ready when the user navigates.
 */
package com.example.hp.mycartoonapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdUtils {

    public static void requestNewInterstitial(Activity context, InterstitialAd interstitialAd) {
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad unit id is set only on the first request, because the same InterstitialAd is
        // reloaded on every resume.
        if (interstitialAd.getAdUnitId() == null) {
            interstitialAd.setAdUnitId(context.getString(R.string.interstitial_ad_id));
        }
        interstitialAd.loadAd(adRequest);
    }

    public static void showAdAndMoveForward(final Context context, InterstitialAd interstitialAd, final Intent intent) {
        // Without a loaded ad, the target activity starts at once; with one, it starts from
        // onAdClosed below.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            context.startActivity(intent);
        }

        if (interstitialAd != null) {
            interstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    context.startActivity(intent);
                }
            });
        }
    }

    public static void loadBannerAd(Activity context) {
        // Looks up the banner by the fixed id adView, so the calling activity's layout must
        // contain a view with that id.
        AdView mAdView = context.findViewById(R.id.adView);
        loadBannerAd(context, mAdView);
    }

    public static void loadBannerAd(Activity context, final AdView adView) {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            // Visibility changes only when an ad arrives; a failed load leaves the view as the
            // layout set it.
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                adView.setVisibility(View.VISIBLE);
            }
        });
        adView.loadAd(adRequest);
    }
}
