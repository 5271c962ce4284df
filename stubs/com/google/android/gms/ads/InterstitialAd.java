// Plain stand-in for the Google Mobile Ads interstitial, which is not served here: no ad server exists, so it never loads.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    /**
     * Always false in this stub, unlike the real one.
     */
    public boolean isLoaded() {
        return false;
    }

    public void loadAd() {
    }

    public void show() {
    }
}
