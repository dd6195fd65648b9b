/*
 * Builds one AdManager when the process starts, using ad unit ids from string resources.
 * Activities reach it through this object's adManager field, as PremiumActivity does.
 */
package com.ixlarel.backgroundchanger;

import android.app.Application;

import ads.AdManager;

public class SBCApplication extends Application {

    boolean testMode = false;
    AdManager adManager;
    @Override
    public void onCreate() {
        super.onCreate();
        adManager = AdManager.builder(this, testMode,getPackageName())
                .setBannerAdUnitId(getString(R.string.banner_ad_unit_id))
                .setInterstitialAdUnitId(getString(R.string.interstitial_ad_unit_id))
                .setNativeAdUnitId(getString(R.string.native_ad_unit_id))
                .setRewardedAdUnitId(getString(R.string.rewarded_ad_unit_id))
                .build();
    }
}
