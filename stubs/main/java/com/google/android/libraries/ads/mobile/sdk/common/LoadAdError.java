// Stand-in for the next-gen Google Mobile Ads SDK: only the members the app calls.
package com.google.android.libraries.ads.mobile.sdk.common;

public class LoadAdError {
}
