/*
 * Chapter ad settings parsed from JSON by Gson through a Fuel deserializer. The numeric field at
 * is turned into an ad type, and the ad type is turned into the class that shows that kind of ad.
 */
package fr.dorviro.friendzone.config

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

import fr.dorviro.friendzone.activities.ad.InterstitialAds
import fr.dorviro.friendzone.activities.ad.mediation.AdMobMediation

data class ChapterParams(
    private val at: Int
) {

    companion object {
        /**
         * NONE has no matching class and throws IllegalStateException, so callers must handle NONE
         * before calling this.
         */
        fun determineAdClass(type : AdsType) : Class<*> {
            return when(type) {
                AdsType.INTERSTITIAL -> InterstitialAds::class.java
                AdsType.VIDEO -> AdMobMediation::class.java
                AdsType.COULDNT_REACH_SERVICE -> AdMobMediation::class.java
                else -> throw IllegalStateException("Ads type class not handled")
            }
        }
    }

    /**
     * Example: at 1 gives VIDEO, 2 gives INTERSTITIAL, and 0 or any other value gives NONE;
     * COULDNT_REACH_SERVICE is never produced here.
     */
    fun determineAdType() : AdsType {
        return when(at){
            1-> AdsType.VIDEO
            2-> AdsType.INTERSTITIAL
            else ->
                AdsType.NONE
        }
    }

    enum class AdsType {
        COULDNT_REACH_SERVICE,
        NONE,
        INTERSTITIAL,
        VIDEO
    }

    class Deserializer : ResponseDeserializable<ChapterParams> {
        override fun deserialize(content: String): ChapterParams? {
            return Gson().fromJson(content, ChapterParams::class.java)
        }
    }
}
