// Stand-in for the Google Mobile Ads SDK, which can serve no ad here (see README).
package com.google.android.gms.ads.reward;

public class RewardItem {
}
