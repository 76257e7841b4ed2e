/* Stand-in for the ad SDK's class of this name: no ad service answers here. */
package com.facebook.ads;

import android.content.Context;

/**
 * A full-screen ad that never loads, since no ad service answers: isAdLoaded() stays false and
 * show() shows nothing.
 */
public class InterstitialAd implements Ad {

    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }

    public void setAdListener(InterstitialAdListener adListener) {
    }

    public void destroy() {
    }
}
