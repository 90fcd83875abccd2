// Stand-in for the next-gen Google Mobile Ads SDK: only the members the app calls.
// A load always succeeds; show reports the ad as dismissed.
package com.google.android.libraries.ads.mobile.sdk.interstitial;

import android.app.Activity;

import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;

public class InterstitialAd {
    private InterstitialAdEventCallback callback;

    public static void load(AdRequest request, AdLoadCallback<InterstitialAd> loadCallback) {
        loadCallback.onAdLoaded(new InterstitialAd());
    }

    public void setAdEventCallback(InterstitialAdEventCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }
}
