/*
 * Robolectric tests of the two ad screens. The ad SDK classes used here fail every load on the
 * main looper, so AdMobMediation, built anew for each test, shows a 60-second countdown that lets
 * the player through at its end. The rewarded and closed paths are driven by calling the
 * activity's listener methods directly. waitSeconds advances the main looper one second at a time,
 * so each one-second step of the countdown runs in turn.
 */
package fr.dorviro.friendzone.activities

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.google.android.gms.ads.reward.RewardItem
import fr.dorviro.friendzone.activities.ad.InterstitialAds
import fr.dorviro.friendzone.activities.ad.mediation.AdMobMediation
import fr.dorviro.ledernierjour.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdScreensTest {
    private val rewardedVideo = Robolectric.buildActivity(AdMobMediation::class.java).setup()
    private val activity = rewardedVideo.get()

    private fun count() = activity.findViewById<TextView>(R.id.ads_text_count).text.toString()

    private fun waitSeconds(seconds: Int) = repeat(seconds) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }

    @Test
    fun aFailedVideoCountsDownThenLetsThePlayerThrough() {
        val info = activity.findViewById<TextView>(R.id.ads_text_info)
        assertEquals(View.VISIBLE, info.visibility)
        assertTrue(info.text.contains("60"))
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.ads_progressbar).visibility)
        // Each second the count drops by one, from 60 down to 1, while the screen stays open.
        for (second in 60 downTo 1) {
            assertEquals(second.toString(), count())
            assertFalse(activity.isFinishing)
            waitSeconds(1)
        }
        // One more second after 1 ends the countdown with RESULT_OK.
        waitSeconds(1)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aDestroyedScreenCountsNoFurther() {
        waitSeconds(2)
        rewardedVideo.pause().stop().destroy()
        waitSeconds(60)
        // Two seconds ran before destroy, so the count stopped at 58 and no result was set,
        // leaving RESULT_CANCELED.
        assertEquals("58", count())
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test
    fun aWatchedVideoIsRewarded() {
        activity.onRewardedVideoAdLoaded()
        // A reward before the close turns the close into RESULT_OK.
        activity.onRewarded(object : RewardItem {})
        activity.onRewardedVideoAdClosed()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aVideoClosedBeforeItsRewardIsCancelled() {
        activity.onRewardedVideoAdClosed()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aFailedInterstitialLetsThePlayerThrough() {
        val interstitial = Robolectric.buildActivity(InterstitialAds::class.java).setup().get()
        // The interstitial's failed load gives RESULT_OK as soon as setup has run.
        assertEquals(Activity.RESULT_OK, shadowOf(interstitial).resultCode)
        assertTrue(interstitial.isFinishing)
    }
}
