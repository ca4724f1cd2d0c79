package hm.ads;

/**
 * Contract shared by the ad networks. Each subclass reads its ids in init and reports its
 * results to AdMgr.
 */
public abstract class HMAds {
    protected String adID;
    protected String interID;
    protected String rewardID;

    public abstract void init();

    public abstract boolean isInterstitial();

    public abstract boolean isReward();

    public abstract void showInterstitial();

    /**
     * The tests expect JS to hear onInterstitialClosed at once when no interstitial could be
     * shown.
     */
    public abstract void onInterstitialClosed();

    public abstract void showRewardVideo();

    public abstract void onRewardVideoRewarded();
}
