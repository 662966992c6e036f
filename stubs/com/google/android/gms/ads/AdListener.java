/*
 * Stand-in for Google Mobile Ads' AdListener (ad service). The stand-in never shows
 * an ad, so no callback is ever made.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
