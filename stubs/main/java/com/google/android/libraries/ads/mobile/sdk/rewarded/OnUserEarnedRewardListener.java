// Stand-in for the next-gen Google Mobile Ads SDK: only the members the app calls.
package com.google.android.libraries.ads.mobile.sdk.rewarded;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
