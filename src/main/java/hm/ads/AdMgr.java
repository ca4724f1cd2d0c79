package hm.ads;

import hm.utils.ActivityUtil;

/**
 * Hands the ad networks' results on to the app's JS, one function per event.
 */
public class AdMgr {
    private static AdMgr _inst;

    public static AdMgr instance() {
        if (_inst == null) _inst = new AdMgr();
        return _inst;
    }

    /**
     * Each event reaches JS with an empty argument, for example onInterstitialClosed('').
     */
    public void onInterstitialClosed() {
        ActivityUtil.callJS("onInterstitialClosed", "");
    }

    public void onRewardVideoRewarded() {
        ActivityUtil.callJS("onRewardVideoRewarded", "");
    }

    public void onRewardVideoClosed() {
        ActivityUtil.callJS("onRewardVideoClosed", "");
    }
}
