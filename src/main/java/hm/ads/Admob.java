/*
 * Wraps the Google Mobile Ads SDK behind the HMAds interface as a lazily created singleton that
 * serves one interstitial and one rewarded video. init reads the app, interstitial and reward unit
 * ids from string resources and starts SDK initialization. Only when the SDK reports completion
 * does onInitializationComplete build both ad objects, attach listeners and issue the first loads,
 * so every method that touches them checks for null first. Load failures, closes and rewards feed
 * back into loadInterstitial and loadRewardVideo, each capped by its own retry counter, and close
 * and reward events are forwarded to AdMgr.
 */
package hm.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import emulator.snes.nes.gba.retro.allinone.R;

import hm.utils.ActivityUtil;
import hm.utils.HMLog;

import mbs.aio.MainActivity;

public class Admob extends HMAds implements OnInitializationCompleteListener {
    private static final boolean ADMOB_ENABLE_TEST = false;
    /**
     * Upper bound on load calls since the last successful load of each ad type. With no load in
     * between, the eleventh call is refused.
     */
    private static final int MAX_RETRY = 10;
    private static Admob _inst = null;

    /**
     * Both ad objects stay null until onInitializationComplete runs.
     */
    private InterstitialAd admobIntersitial = null;
    private RewardedVideoAd admobRewardVideo = null;

    // reload Admob when fail to recover
    private int nRetryInter = 0;
    /**
     * Each counter is raised by every load call, including those made from close and reward
     * events. It is reset to 0 only by the matching loaded callback.
     */
    private int nRetryReward = 0;


    /**
     * Created on first call with no synchronization, so the first call should come from a single
     * thread.
     */
    public static Admob instance() {
        if (_inst == null) _inst = new Admob();
        return _inst;
    }

    @Override
    public void init() {
        try {
            // Any exception here, for example a missing resource, is only logged and leaves the
            // ads uninitialized.
            adID = ActivityUtil.getActivity().getResources().getString(R.string.admob_id);
            interID = ActivityUtil.getActivity().getResources().getString(R.string.admob_interstitial);
            rewardID = ActivityUtil.getActivity().getResources().getString(R.string.admob_video);
            // This object is passed as the listener, and the ad objects are created in
            // onInitializationComplete, not here.
            MobileAds.initialize(MainActivity.instance, this);
        } catch (Exception e) {
            HMLog.log("Admob Initial Error " + e.getMessage());
        }
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
        HMLog.log("Admob Init Complete " + initializationStatus.toString());

        admobIntersitial = new InterstitialAd(MainActivity.instance);
        admobIntersitial.setAdUnitId(interID);

        admobIntersitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                onInterstitialLoaded();
            }

            @Override
            public void onAdClosed() {
                onInterstitialClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // A failed load requests again at once; the retry cap in loadInterstitial is what
                // ends this loop after repeated failures.
                loadInterstitial();
            }
        });

        loadInterstitial();

        // RewardVideo
        admobRewardVideo = MobileAds.getRewardedVideoAdInstance(MainActivity.instance.getApplicationContext());
        // The rewarded video object is the SDK's shared instance for the application context, not
        // one made per call.
        admobRewardVideo.setRewardedVideoAdListener(new RewardedVideoAdListener() {

            @Override
            public void onRewardedVideoAdLoaded() {
                HMLog.log("onRewardedVideoAdLoaded");
                onRewardVideoLoaded();
            }

            @Override
            public void onRewardedVideoAdOpened() {
                HMLog.log("onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedVideoStarted() {
                HMLog.log("onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                HMLog.log("onRewardedVideoClosed");
                onRewardVideoClosed();

            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                HMLog.log("onRewarded");
                // When both onRewarded and onRewardedVideoAdClosed fire for one view, each calls
                // loadRewardVideo, so nRetryReward rises by two.
                onRewardVideoRewarded();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                HMLog.log("onRewardedVideoAdLeftApplication");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                HMLog.log("onRewardedVideoAdFailedToLoad");

                loadRewardVideo();
            }

            @Override
            public void onRewardedVideoCompleted() {
                HMLog.log("onRewardedVideoCompleted");
            }
        });

        loadRewardVideo();
    }

    @Override
    public boolean isInterstitial() {
        return admobIntersitial != null && admobIntersitial.isLoaded();
    }

    @Override
    public boolean isReward() {
        return admobRewardVideo != null && admobRewardVideo.isLoaded();
    }

    @Override
    public void showInterstitial() {
        // If no ad is loaded, AdMgr is still told the interstitial closed so its flow continues.
        // Since onInterstitialClosed also calls loadInterstitial, this branch raises nRetryInter
        // by two.
        if (isInterstitial()) {
            HMLog.log("admob show interstitial");

            // show is posted to the UI thread whatever thread calls this method.
            MainActivity.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    admobIntersitial.show();
                }
            });
        } else {
            HMLog.log("show interstitial fail");
            loadInterstitial();

            onInterstitialClosed();
        }
    }

    public void loadInterstitial() {
        // Counting happens before the checks, so refused or skipped requests still use up retries.
        // For example, with nRetryInter at 10 this call makes it 11 and returns without
        // requesting.
        nRetryInter ++;
        if(nRetryInter > MAX_RETRY) {
            HMLog.log("admob interstitial request over " + nRetryInter);
            return;
        }

        // Skips the request while one is in flight, so overlapping calls from close and failure
        // callbacks don't stack loads.
        if (admobIntersitial != null && !admobIntersitial.isLoading()) {
            HMLog.log("admob interstitial request " + nRetryInter);

            AdRequest admobRequest = new AdRequest.Builder().build();
            admobIntersitial.loadAd(admobRequest);

        } else {
            HMLog.log("admob interstitial can't request " + nRetryInter);
        }
    }

    public void onInterstitialLoaded() {
        HMLog.log("admob interstitial loaded. wait show !");
        // Resetting here is the only way the counter drops, so once the cap is passed no more
        // requests go out unless a load already in flight succeeds.
        nRetryInter = 0;
    }

    @Override
    public void onInterstitialClosed() {
        // The next interstitial is requested before AdMgr is notified.
        loadInterstitial();
        AdMgr.instance().onInterstitialClosed();
    }

    @Override
    public void showRewardVideo() {

        if (isReward()) {
            ActivityUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    admobRewardVideo.show();
                }
            });
        } else {
            // When nothing is loaded, only a new load is started; unlike showInterstitial, AdMgr
            // receives no callback.
            loadRewardVideo();
        }
    }

    public void loadRewardVideo() {
        nRetryReward ++;
        if(nRetryReward > MAX_RETRY) {
            HMLog.log("admob retry reward over " + nRetryReward);
            return;
        }

        // Unlike the interstitial path there is no in-flight check, so repeated calls each send a
        // request.
        if (admobRewardVideo != null) {
            HMLog.log("admob load reward video " + nRetryReward);
            AdRequest request = new AdRequest.Builder().build();
            admobRewardVideo.loadAd(rewardID, request);
        } else {
            HMLog.log("admob load reward video fail " + nRetryReward);
        }
    }

    public void onRewardVideoLoaded() {
        HMLog.log("admob rewardVideo loaded. wait show !");
        nRetryReward = 0;
    }

    @Override
    public void onRewardVideoRewarded() {
        loadRewardVideo();
        AdMgr.instance().onRewardVideoRewarded();
    }

    public void onRewardVideoClosed() {
        loadRewardVideo();
        AdMgr.instance().onRewardVideoClosed();
    }

    public void onResume(Context ctx) {
        // Lifecycle calls are forwarded only to the rewarded video object, and they do nothing
        // before initialization completes.
        if (admobRewardVideo != null) admobRewardVideo.resume(ctx);
    }

    public void onPause(Context ctx) {
        if (admobRewardVideo != null) admobRewardVideo.pause(ctx);
    }

    public void onDestroy(Context ctx) {
        if (admobRewardVideo != null) admobRewardVideo.destroy(ctx);
    }

}
