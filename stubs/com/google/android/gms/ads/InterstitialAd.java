/*
 * Stand-in for Google Mobile Ads' InterstitialAd (ad service): it never loads an
 * ad, so isLoaded() stays false and the app's own flow goes on as it does without one.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
    }

    /**
     * Always false; the real one turns true after loading an ad.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
