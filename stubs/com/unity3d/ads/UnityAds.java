// Stand-in for the Unity Ads SDK, which is not served here (see README).
package com.unity3d.ads;

import android.app.Activity;
import android.text.TextUtils;

import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Every named placement is ready once initialised, and a shown ad plays to the end.
 */
public class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { }

    public enum PlacementState { }

    private static final Set<IUnityAdsExtendedListener> listeners = new LinkedHashSet<>();
    private static boolean initialized;

    public static void initialize(Activity activity, String gameId, boolean testMode) {
        initialized = true;
    }

    public static void addListener(IUnityAdsExtendedListener listener) {
        listeners.add(listener);
    }

    public static boolean isReady(String placementId) {
        return initialized && !TextUtils.isEmpty(placementId);
    }

    /**
     * Start and finish arrive before show returns; the SDK sends them as the ad plays.
     */
    public static void show(Activity activity, String placementId) {
        for (IUnityAdsExtendedListener listener : listeners) listener.onUnityAdsStart(placementId);
        for (IUnityAdsExtendedListener listener : listeners)
            listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
    }
}
