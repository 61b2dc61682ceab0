// Stand-in for the rewarded video part of the Google Mobile Ads SDK
// (com.google.android.gms.ads.reward): called members only. A load fails as offline, like every
// load of the stand-in in com.google.android.gms.ads; show, resume, pause and destroy change nothing.
package com.google.android.gms.ads.reward

import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.answerOffline

/**
 * Has no members here; the SDK's RewardItem gives getType and getAmount.
 */
interface RewardItem

interface RewardedVideoAdListener {
    fun onRewardedVideoAdLoaded()
    fun onRewardedVideoAdOpened()
    fun onRewardedVideoStarted()
    fun onRewardedVideoAdClosed()
    fun onRewarded(rewardItem: RewardItem)
    fun onRewardedVideoAdLeftApplication()
    fun onRewardedVideoAdFailedToLoad(errorCode: Int)
    fun onRewardedVideoCompleted()
}

class RewardedVideoAd {
    var rewardedVideoAdListener: RewardedVideoAdListener? = null

    fun loadAd(adUnitId: String, request: AdRequest) {
        answerOffline { rewardedVideoAdListener?.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR) }
    }

    fun show() {}
    fun resume(context: Context) {}
    fun pause(context: Context) {}
    fun destroy(context: Context) {}
}
