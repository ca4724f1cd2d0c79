/*
 * Checks through Robolectric how Admob and Unity report ad results to the WebView. TestApp records
 * each evaluated script. The stub SDKs load at once unless the id is empty, and they post their
 * callbacks to the main looper. Tests run that looper explicitly with idle, so they can check the
 * state both before and after the callbacks arrive.
 */
package hm.ads;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static mbs.aio.TestApp.idle;
import static mbs.aio.TestApp.scripts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.unity3d.ads.UnityAds;

import mbs.aio.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private static final String CLOSED = "onInterstitialClosed('')";
    private static final String REWARDED = "onRewardVideoRewarded('')";
    private static final String REWARD_CLOSED = "onRewardVideoClosed('')";

    @Before
    public void startApp() {
        TestApp.start();
    }

    @Test
    public void admobInterstitialShowsWhenLoadedAndReportsClosedAtOnceOtherwise() {
        Admob admob = Admob.instance();
        // start has already idled, so an ad is loaded and this call shows it; its close waits on
        // the looper, so nothing is reported yet.
        admob.showInterstitial();
        assertFalse(admob.isInterstitial());
        assertEquals(emptyList(), scripts);

        // Nothing is loaded now, so Admob reports closed at once instead of showing anything.
        admob.showInterstitial();
        assertEquals(asList(CLOSED), scripts);

        // Idling delivers the first ad's close, which gives a second CLOSED, and a fresh load that
        // makes isInterstitial true again.
        idle();
        assertEquals(asList(CLOSED, CLOSED), scripts);
        assertTrue(admob.isInterstitial());
    }

    @Test
    public void admobRewardVideoRewardsThenClosesAndOnlyLoadsWhenNotLoaded() {
        Admob admob = Admob.instance();
        admob.showRewardVideo();
        // The second call finds no video loaded and, unlike an interstitial, reports nothing: only
        // one reward-and-close pair is expected.
        admob.showRewardVideo();
        assertEquals(emptyList(), scripts);

        idle();
        // The stub plays the whole video in one posted runnable, so the reward and the close
        // arrive together.
        assertEquals(asList(REWARDED, REWARD_CLOSED), scripts);
        assertTrue(admob.isReward());
    }

    @Test
    public void admobStopsRequestingAfterTenFailedRequests() {
        // A fresh Admob rather than the shared instance, so emptying its ids leaves other tests
        // alone.
        Admob admob = new Admob();
        admob.init();
        admob.interID = "";
        admob.rewardID = "";
        // Cleared so that only this test's request logs are counted.
        ShadowLog.clear();
        idle();
        admob.loadInterstitial();
        admob.loadRewardVideo();
        idle();

        // In the stub, every request with an empty id fails, and the retries stop at ten for each
        // ad type.
        assertEquals(10, count("admob interstitial request \\d+"));
        assertEquals(10, count("admob load reward video \\d+"));
        assertFalse(admob.isInterstitial());
        assertFalse(admob.isReward());
    }

    private static long count(String regex) {
        // String.matches needs the whole message to match, so "admob interstitial request 3"
        // counts but a longer line does not.
        return ShadowLog.getLogsForTag("HM").stream().filter(log -> log.msg.matches(regex)).count();
    }

    @Test
    public void unityShowsReadyAdsAndReportsHowTheyFinished() {
        Unity unity = Unity.instance();
        unity.showInterstitial();
        unity.showRewardVideo();
        // These finishes are reported by hand: SKIPPED and ERROR give only a close with no reward,
        // whereas the COMPLETED show above gave both.
        unity.onUnityAdsFinish(unity.rewardID, UnityAds.FinishState.SKIPPED);
        unity.onUnityAdsFinish(unity.rewardID, UnityAds.FinishState.ERROR);
        assertEquals(asList(CLOSED, REWARDED, REWARD_CLOSED, REWARD_CLOSED), scripts);
    }

    @Test
    public void unityInterstitialNotReadyReportsClosedAtOnce() {
        // The stub never reports an empty placement as ready, so showing reports closed at once.
        Unity unity = new Unity();
        unity.interID = "";
        unity.showInterstitial();
        assertEquals(asList(CLOSED), scripts);
    }
}
