// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no registry here
// serves: called members only. There is no ad network to reach, so every load answers as an
// offline device does, on the main thread after the call returns: failed, with the network error.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.reward.RewardedVideoAd

internal fun answerOffline(answer: () -> Unit) {
    Handler(Looper.getMainLooper()).post(answer)
}

abstract class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(errorCode: Int) {}
    open fun onAdClosed() {}
}

class AdRequest private constructor(val testDevices: List<String>) {
    class Builder {
        private val testDevices = mutableListOf<String>()
        fun addTestDevice(deviceId: String) = apply { testDevices += deviceId }
        fun build() = AdRequest(testDevices.toList())
    }

    companion object {
        const val ERROR_CODE_NETWORK_ERROR = 2
    }
}

class InterstitialAd(context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null

    fun loadAd(request: AdRequest) {
        answerOffline { adListener?.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR) }
    }

    /**
     * Shows nothing, unlike the SDK, which shows a loaded ad.
     */
    fun show() {}
}

object MobileAds {
    fun getRewardedVideoAdInstance(context: Context) = RewardedVideoAd()
}
