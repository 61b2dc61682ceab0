/*
 * Robolectric tests of the AdConsent screen, which gets a Params, a TableOfSymbols and an ad type
 * in its intent. Each test either picks an option of the consent dialog by its position or presets
 * the consent status. It then checks which ad screen AdConsent started for a result, what result
 * code it sets and whether it finishes. BillingClient keeps what the store owns, and whether the
 * next purchase flow buys, in its companion object, which outlives each test. The consent status
 * lives in SharedPreferences.
 */
package fr.dorviro.friendzone.activities

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.view.View
import android.widget.VideoView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import fr.dorviro.friendzone.activities.ad.InterstitialAds
import fr.dorviro.friendzone.activities.ad.mediation.AdMobMediation
import fr.dorviro.friendzone.activities.adConsent.AdConsent
import fr.dorviro.friendzone.activities.adConsent.AdConsentModel
import fr.dorviro.friendzone.config.ChapterParams
import fr.dorviro.friendzone.config.Params
import fr.dorviro.friendzone.config.TableOfSymbols
import fr.dorviro.ledernierjour.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AdConsentTest {
    /**
     * The dialog lists options in the order its builder was asked for them, so these positions
     * assume AdConsent asks for personalized, then non-personalized, then ad-free.
     */
    private val personalized = 0
    private val nonPersonalized = 1
    private val adFree = 2
    private val symbols = TableOfSymbols().apply { push("door", "open") }

    @After
    fun emptyTheStore() {
        // Both live in BillingClient's companion object and carry over from one test to the next;
        // clearing them keeps the purchase made in aBoughtAdFreeVersionIsGranted out of later
        // tests.
        BillingClient.owned.clear()
        BillingClient.nextFlowBuys = false
    }

    private fun start(adsType: ChapterParams.AdsType = ChapterParams.AdsType.VIDEO): ActivityController<AdConsent> {
        val intent = Intent(RuntimeEnvironment.getApplication(), AdConsent::class.java)
            .putExtra("params", Params())
            .putExtra("symbols", symbols as Parcelable)
            .putExtra("adsType", adsType)
        // setup() runs the activity's create, start and resume steps before the test looks at it.
        return Robolectric.buildActivity(AdConsent::class.java, intent).setup()
    }

    /**
     * Clicking an item stores the chosen consent status, if the option has one, and reports the
     * form closed to AdConsent.
     */
    private fun choose(option: Int) = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option)

    /** Answers the ad screen that the consent screen started, and checks what it hands on. */
    private fun answerAdScreen(screen: ActivityController<AdConsent>, adScreen: Class<*>, resultCode: Int) {
        val activity = screen.get()
        // Takes, and removes from the shadow's queue, the activity that AdConsent started for a
        // result.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(adScreen.name, started.intent.component!!.className)
        assertEquals(symbols, started.intent.getParcelableExtra<TableOfSymbols>("symbols"))
        // Delivers the given result code to AdConsent as if the ad screen had finished.
        shadowOf(activity).receiveResult(started.intent, resultCode, null)
        screen.pause().resume()
        assertEquals(resultCode, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun acceptingConsentOpensTheAdScreenAndHandsOnItsResult() {
        val screen = start()
        val activity = screen.get()
        val form = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(form.isShowing)
        assertEquals(3, shadowOf(form).items.size)
        val video = activity.findViewById<VideoView>(R.id.adconsent_background_video)
        // The background video comes from the raw resource adconsent, addressed by package name
        // and resource id.
        assertEquals("android.resource://fr.dorviro.ledernierjour/${R.raw.adconsent}", shadowOf(video).videoURIString)
        assertTrue(video.isPlaying)
        val filter = activity.findViewById<View>(R.id.adconsent_filter)
        assertEquals(View.VISIBLE, filter.visibility)
        // Only gaining window focus hides the filter; until then it stays visible.
        screen.windowFocusChanged(true)
        assertEquals(View.GONE, filter.visibility)

        choose(personalized)
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(activity).consentStatus)
        answerAdScreen(screen, AdMobMediation::class.java, Activity.RESULT_OK)
    }

    @Test
    fun storedConsentOpensTheAdScreenAtOnce() {
        // A status stored before start makes AdConsent skip the form: no dialog appears, and with
        // INTERSTITIAL it starts InterstitialAds at once.
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).consentStatus = ConsentStatus.PERSONALIZED
        val screen = start(ChapterParams.AdsType.INTERSTITIAL)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        answerAdScreen(screen, InterstitialAds::class.java, Activity.RESULT_CANCELED)
    }

    @Test
    fun refusingConsentCancels() {
        val activity = start().get()
        choose(nonPersonalized)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivityForResult)
    }

    @Test
    fun aCancelledAdFreePurchaseShowsTheFormAgain() {
        val activity = start().get()
        val form = ShadowAlertDialog.getLatestAlertDialog()
        // nextFlowBuys is false here, so the purchase flow ends USER_CANCELED, and AdConsent shows
        // a new form instead of finishing.
        choose(adFree)
        assertNotSame(form, ShadowAlertDialog.getLatestAlertDialog())
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun aBoughtAdFreeVersionIsGranted() {
        val activity = start().get()
        // Set after start and before the click, so the one purchase flow that the click launches
        // buys; the flow then resets the flag.
        BillingClient.nextFlowBuys = true
        choose(adFree)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(shadowOf(activity).resultIntent.getBooleanExtra("granted", false))
        assertTrue(activity.isFinishing)
        // Exactly one purchase is owned, and AdConsent has acknowledged it by its token.
        assertTrue(BillingClient.owned.single().isAcknowledged)
    }

    @Test
    fun backIsSwallowedUnlessTheFormIsOpen() {
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).consentStatus = ConsentStatus.PERSONALIZED
        val waiting = start().get()
        // With a stored status no form is open, and back is ignored.
        waiting.onBackPressed()
        assertFalse(waiting.isFinishing)

        // Resetting to UNKNOWN before the second start brings the form back, and back then
        // finishes the screen.
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).consentStatus = ConsentStatus.UNKNOWN
        val asking = start().get()
        asking.onBackPressed()
        assertTrue(asking.isFinishing)
    }

    @Test
    fun otherBillingAnswersShowTheirToasts() {
        val activity = start().get()
        val model = AdConsentModel(activity)
        model.managePurchaseResponseCode(activity, BillingResponseCode.SERVICE_UNAVAILABLE, {}, {}, null)
        assertEquals(activity.getString(R.string.iap_service_unavailable), ShadowToast.getTextOfLatestToast())
        // A code that matches no known response, such as -1, gives the unknown-error toast and
        // leaves the screen open.
        model.managePurchaseResponseCode(activity, -1, {}, {}, null)
        assertEquals(activity.getString(R.string.iap_unknown_error), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
    }
}
