package fr.dorviro.friendzone.activities.adConsent

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentStatus
import fr.dorviro.friendzone.config.ChapterParams
import fr.dorviro.friendzone.config.Params
import fr.dorviro.friendzone.config.TableOfSymbols
import fr.dorviro.ledernierjour.R
import dorviro.fr.purpleteartools.Std

/**
 * Hosts the ad consent form, the ad-removal purchase flow and the hand-off to the ad activity,
 * reporting the outcome to the caller through setResult.
 */
class AdConsent : AppCompatActivity(), PurchasesUpdatedListener, ConsentInfoUpdateListener {


    override fun onPurchasesUpdated(billingResult: BillingResult, list: MutableList<Purchase>?) {
        // Only the first purchase in the list is passed on; a null list passes null.
        model.managePurchaseResponseCode(this, billingResult.responseCode, this::onProductPurchased, this::onPurchaseCancelled, list?.first())
    }

    private lateinit var model: AdConsentModel
    private var graphics = AdConsentGraphics()
    override fun onCreate(savedInstanceState: Bundle?) {
        Std.debug("[AdConsent] onCreate")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ad_consent)
        load()
    }

    override fun onBackPressed() {
        // Back is swallowed unless the consent form is open, so the user cannot leave before
        // choosing.
        model.preventShow = true

        if(model.isFormOpened) {
            super.onBackPressed()
        }
    }

    // Set once the ad activity has returned, so the next resume closes this screen
    private var finishOnResume = false

    override fun onResume() {
        Std.debug("AdConsent:onResume")

        super.onResume()

        // Set in onActivityResult when the ad activity returns, so this resume closes the screen
        // instead of starting another ad.
        if(finishOnResume) {
            finishOnResume = false
            finish()
            return
        }

        // Without a consent prompt the ad starts at once, as long as isGranted is false.
        if(!model.shouldAskUserConsent(this)) {
            if(!model.isGranted) {
                // These extras must be present with these types, or the casts throw.
                val params = intent.getParcelableExtra("params") as Params
                val symbols = intent.getParcelableExtra("symbols") as TableOfSymbols
                val adsType = intent.getSerializableExtra("adsType") as ChapterParams.AdsType
                model.startAdActivity(this, params, symbols, adsType)
            }
        }

        // When a prompt is still needed, the background video runs behind the form.
        if(model.shouldAskUserConsent(this)) {
            if(!model.isGranted) {
                graphics.updateBackgroundVideo(true, this)
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == model.adsRequestCode) {
            // The ad activity's result code is passed through unchanged to this screen's caller.
            setResult(resultCode)
            Std.debug("AdConsent:finish")
            finishOnResume = true
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // The filter fades out only on the first start, once the window has focus and the
            // layout is visible.
            if (model.isFirstStart()) {
                graphics.fadeFilterOut(this)
            }
        }
    }

    override fun onConsentInfoUpdated(consentStatus: ConsentStatus?) {
        Std.debug("[AdConsent] onConsentInfoUpdated : ${consentStatus ?: "consentStatus is null"}")
    }

    override fun onFailedToUpdateConsentInfo(errorDescription: String?) {
        Std.debug("[AdConsent] onFailedToUpdateConsentInfo (reason : ${errorDescription ?: "No reason found"})")
    }

    private fun load() {
        model = AdConsentModel(this)
        // The billing client and form are set up only when consent must be asked and the form is
        // not yet initialized.
        if (model.shouldAskUserConsent(this)) {
            if (!model.formIsInitialized()) {
                model.setupBillingClient(this, {

                }, {

                })

                model.startConsentForm(
                    this,
                    this::onAcceptConsent,
                    this::onRefuseConsent,
                    this::onPayAdRemovePressed
                )
            }
        }
    }

    private fun onAcceptConsent()  {
        val params = intent.getParcelableExtra("params") as Params
        val symbols = intent.getParcelableExtra("symbols") as TableOfSymbols
        val adsType = intent.getSerializableExtra("adsType") as ChapterParams.AdsType

        model.startAdActivity(this, params, symbols, adsType)
    }

    private fun onRefuseConsent() {
        // Refusing consent reports RESULT_CANCELED to the caller.
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    private fun onPayAdRemovePressed()  {
        model.onLoadProductsClicked(this)
    }

    private fun onProductPurchased() {
        val returnIntent = Intent()
        // The caller reads "granted" from the result intent.
        returnIntent.putExtra("granted", model.isGranted)
        setResult(Activity.RESULT_OK,returnIntent)
        finish()
    }

    private fun onPurchaseCancelled() {
        // A cancelled purchase reopens the consent form so the user can choose again.
        model.startConsentForm(
            this,
            this::onAcceptConsent,
            this::onRefuseConsent,
            this::onPayAdRemovePressed
        )
    }

}
