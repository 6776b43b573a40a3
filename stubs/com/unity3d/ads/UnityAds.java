// Stand-in for Unity Ads: no ad service is reached. Once initialized with a game id, the game's placement
// "rewardedVideo" is ready, and showing an ad plays it through to the end at once.
package com.unity3d.ads;

import android.app.Activity;

public class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { INVALID_ARGUMENT }

    private static IUnityAdsListener listener;

    public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener) {
        listener = gameId == null || gameId.isEmpty() ? null : adsListener;
        if (listener == null) {
            adsListener.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "empty game id");
        } else {
            listener.onUnityAdsReady("rewardedVideo");
        }
    }

    public static boolean isReady() {
        return listener != null;
    }

    public static void show(Activity activity, String placementId) {
        listener.onUnityAdsStart(placementId);
        listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
    }
}
