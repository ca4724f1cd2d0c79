/*
 * Wraps the Unity Ads SDK behind the HMAds interface as a lazily created singleton. init reads the
 * game id and the interstitial and reward placement ids from string resources, initializes the SDK
 * with test mode off and registers this object as the listener. Readiness checks and showing go
 * through UnityAds by placement id. onUnityAdsFinish routes each finished placement to the
 * matching AdMgr callback.
 */
package hm.ads;

import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import emulator.snes.nes.gba.retro.allinone.R;

import hm.utils.ActivityUtil;
import hm.utils.HMLog;

import mbs.aio.MainActivity;

public class Unity extends HMAds implements IUnityAdsExtendedListener {

    private static Unity _inst;

    @Override
    public void init() {

        try {
            adID = ActivityUtil.getActivity().getResources().getString(R.string.unity_ads_id);
            interID = ActivityUtil.getActivity().getResources().getString(R.string.unity_ads_interstitial);
            rewardID = ActivityUtil.getActivity().getResources().getString(R.string.unity_ads_reward);

            HMLog.log("UnityAds Inititial");
            UnityAds.initialize(MainActivity.instance, adID, false);
            UnityAds.addListener(this);
        } catch (Exception e) {
            HMLog.log("UnityAds Inititial Error " + e.getMessage());
        }
    }

    public static Unity instance() {
        if (_inst == null) _inst = new Unity();
        return _inst;
    }

    @Override
    public boolean isInterstitial() {
        return UnityAds.isReady(interID);
    }

    @Override
    public boolean isReward() {
        return UnityAds.isReady(rewardID);
    }

    @Override
    public void showInterstitial() {
        // If the placement isn't ready, AdMgr is told the interstitial closed right away so its
        // flow continues.
        if (UnityAds.isReady(interID)) {
            UnityAds.show(MainActivity.instance, interID);
        } else {
            onInterstitialClosed();
        }
    }

    @Override
    public void onInterstitialClosed() {
        AdMgr.instance().onInterstitialClosed();
    }

    @Override
    public void showRewardVideo() {
        // Nothing happens when the reward placement isn't ready, and no callback reaches AdMgr.
        if (UnityAds.isReady(rewardID)) {
            UnityAds.show(MainActivity.instance, rewardID);
        }
    }

    @Override
    public void onRewardVideoRewarded() {
        AdMgr.instance().onRewardVideoRewarded();
    }

    public void onRewardVideoClosed() {
        AdMgr.instance().onRewardVideoClosed();
    }

    @Override
    public void onUnityAdsReady(String placementId) {
    }

    @Override
    public void onUnityAdsStart(String s) {
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
        // Only a COMPLETED finish grants the reward, while any other finish state counts as a
        // plain close. The two checks are independent, so a placement id equal to both ids would
        // fire both callbacks.
        if (rewardID.equals(placementId)) {
            if (finishState == UnityAds.FinishState.COMPLETED)
                onRewardVideoRewarded();
            else
                onRewardVideoClosed();
        }
        if (interID.equals(placementId)) {
            onInterstitialClosed();
        }
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
    }

    @Override
    public void onUnityAdsClick(String s) {
    }

    @Override
    public void onUnityAdsPlacementStateChanged(String s, UnityAds.PlacementState placementState, UnityAds.PlacementState placementState1) {
    }
}
