/*
 * Runs the ad consent and ad-removal purchase flows for one activity. Construction asks the
 * consent SDK to refresh consent info, with the activity as listener. startConsentForm builds,
 * loads and then shows a form, and turns its close result into accept, refuse or pay-for-ad-free
 * callbacks. setupBillingClient must run before any billing method, because they use the lateinit
 * billingClient. Once connected, it checks owned purchases, and onLoadProductsClicked looks up the
 * single in-app product and launches its billing flow. managePurchaseResponseCode and
 * queryOwnedPurchases both update isGranted, and purchases that reach the OK or already-owned
 * branches are acknowledged.
 */
package fr.dorviro.friendzone.activities.adConsent

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.widget.Toast

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.google.ads.consent.ConsentForm
import com.google.ads.consent.ConsentFormListener
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.firebase.analytics.FirebaseAnalytics

import fr.dorviro.friendzone.config.ChapterParams
import fr.dorviro.friendzone.config.Params
import fr.dorviro.friendzone.config.TableOfSymbols
import fr.dorviro.ledernierjour.R

import java.net.URL

import dorviro.fr.purpleteartools.Std

/**
 * The activity must implement ConsentInfoUpdateListener, and also PurchasesUpdatedListener if
 * billing is set up; otherwise the casts below throw ClassCastException.
 */
class AdConsentModel(activity: Activity)
{
    /**
     * Set only by startConsentForm, so reading it earlier throws
     * UninitializedPropertyAccessException; check formIsInitialized() first.
     */
    lateinit var form: ConsentForm
        private set
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics
    /**
     * Backing state for isFirstStart(); it starts true and is cleared by the first call.
     */
    private var isFirstStart: Boolean = true
    /**
     * Passed to startActivityForResult in startAdActivity so the caller can match the ad
     * activity's result.
     */
    var adsRequestCode = 1000
        private set
    private lateinit var billingClient: BillingClient



    /**
     * Becomes true when an owned purchase is found or a response reports OK or already owned; it
     * goes false on ITEM_NOT_OWNED or when no owned purchase is found.
     */
    var isGranted = false
        private set
    /**
     * Read when the form finishes loading; if it is true by then, the form stays loaded but is not
     * shown.
     */
    var preventShow = false
    var isFormOpened = false
        private set


    init
    {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity)
        // The consent result arrives asynchronously in the activity's listener callbacks, not in
        // this constructor.
        onConsentUpdate(activity, activity as ConsentInfoUpdateListener)
    }


    private fun onConsentUpdate(context: Context, listener: ConsentInfoUpdateListener) {

        val consentInformation = ConsentInformation.getInstance(context)
        val publisherIds = arrayOf("pub-XXXXXXXXXXXXXXXX")
        consentInformation.requestConsentInfoUpdate(publisherIds, listener)

    }



    fun startConsentForm(context: Context, onAccepted: () -> Unit, onRefused: () -> Unit, onPayAdRemovePressed: () -> Unit) {

        val url = URL("https://app.example/confidentialite")

        form = ConsentForm.Builder(context, url)
            .withListener(this.consentFormListener(onAccepted, onRefused, onPayAdRemovePressed))
            .withPersonalizedAdsOption()
            .withNonPersonalizedAdsOption()
            .withAdFreeOption()
            .build()

        // Loading is asynchronous; the form is shown later from onConsentFormLoaded, not here.
        form.load()
    }



    private fun consentFormListener(onAccepted: () -> Unit, onRefused: () -> Unit, onPayAdRemovePressed: () -> Unit) : ConsentFormListener {

        return object : ConsentFormListener() {

            override fun onConsentFormLoaded() {

                super.onConsentFormLoaded()
                Std.debug("Requesting Consent: onConsentFormLoaded")

                // Lets a caller that sets preventShow before loading finishes keep the form
                // hidden, for example when the activity is leaving.
                if(preventShow){
                    return
                } else{
                    form.show()
                }


            }

            override fun onConsentFormOpened() {

                super.onConsentFormOpened()
                // Set on the outer model, not the listener object, so callers can see that the
                // form was actually displayed.
                this@AdConsentModel.isFormOpened = true
                Std.debug("Requesting Consent: onConsentFormOpened")
            }
            override fun onConsentFormError(reason: String?) {

                super.onConsentFormError(reason)

                Std.debug("Requesting Consent: onConsentFormError. $reason")
            }
            override fun onConsentFormClosed(status: ConsentStatus?, userPrefersAdFree: Boolean?) {

                super.onConsentFormClosed(status, userPrefersAdFree)
                Std.debug("Requesting Consent: onConsentFormClosed")

                // The flag is a nullable Boolean, so null counts as false. An ad-free choice takes
                // precedence and the consent status is then ignored.
                if(userPrefersAdFree != null && userPrefersAdFree){
                    onPayAdRemovePressed()
                    Std.debug("Requesting Consent: User prefers AdFree")
                }
                else{

                    Std.debug("Requesting Consent: onConsentFormClosed. Consent Status = $status")

                    // A null status triggers no callback. PERSONALIZED calls onAccepted, while
                    // NON_PERSONALIZED or UNKNOWN calls onRefused; for example, a user who picks
                    // non-personalized ads ends up in onRefused.
                    if(status != null){
                        when(status)
                        {
                            ConsentStatus.PERSONALIZED -> {
                                onAccepted()
                            }
                            ConsentStatus.NON_PERSONALIZED -> {onRefused()}
                            ConsentStatus.UNKNOWN -> {onRefused()}
                            else -> {}
                        }
                    }

                }
            }
        }
    }




    private fun isUserConsenting(information: ConsentInformation): Boolean {
        return information.consentStatus == ConsentStatus.PERSONALIZED
    }

    private fun isUserInEEA(information: ConsentInformation): Boolean {
        return information.isRequestLocationInEeaOrUnknown
    }

    enum class LogEvent {
        ASKED_FOR_AD_CONSENT, ACCEPTED_AD_CONSENT
    }


    /**
     * Returns true only when the request is located in the EEA or the location is unknown and the
     * status is not PERSONALIZED. For example, an EEA user with NON_PERSONALIZED is asked again,
     * while a user outside the EEA is never asked.
     */
    fun shouldAskUserConsent(context: Context): Boolean {
        val information = ConsentInformation.getInstance(context)

        return if (isUserInEEA(information)) {
            !isUserConsenting(information)
        } else {
            false
        }
    }

    /**
     * Reflects whether startConsentForm has assigned form, which guards access to the lateinit
     * property.
     */
    fun formIsInitialized() = this::form.isInitialized

    fun startAdActivity(activity: Activity, params: Params, symbols: TableOfSymbols, adsType: ChapterParams.AdsType) {

        // The target activity class depends on the ad type chosen by ChapterParams.
        val intent = Intent(activity, ChapterParams.determineAdClass(adsType))
        intent.putExtra("params", params)
        // The cast selects the Parcelable overload of putExtra, and it throws at runtime if
        // symbols is not Parcelable.
        intent.putExtra("symbols", symbols as Parcelable)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        activity.startActivityForResult(intent, adsRequestCode)
        // Zero enter and exit animations, together with FLAG_ACTIVITY_NO_ANIMATION, make the
        // switch to the ad activity instant.
        activity.overridePendingTransition(0, 0)

    }




    fun setupBillingClient(activity: Activity, onPurchased: () -> Unit, onNotPurchased: () -> Unit ) {

        // The billing library requires enablePendingPurchases before build, and purchase updates
        // go to the activity cast as the listener.
        billingClient = BillingClient.newBuilder(activity)
            .enablePendingPurchases()
            .setListener(activity as PurchasesUpdatedListener)
            .build()


        billingClient.startConnection(object : BillingClientStateListener {

            override fun onBillingSetupFinished(billingResult: BillingResult) {

                if (billingResult.responseCode == BillingResponseCode.OK) {
                    // Owned purchases are checked only after a successful connection; on any other
                    // code it only logs, and neither onPurchased nor onNotPurchased runs.
                    queryOwnedPurchases(onPurchased, onNotPurchased)
                } else {
                    println("BILLING | startConnection | RESULT: ${billingResult.responseCode}")
                }
            }

            override fun onBillingServiceDisconnected() {
                // No reconnection is attempted, so later calls find isReady false and take their
                // not-ready branches.
                println("BILLING | onBillingServiceDisconnected | DISCONNECTED")
            }
        })
    }



    fun onLoadProductsClicked(activity: Activity) {

        // If the client is not connected, it shows a toast, cancels and finishes the activity
        // instead of querying.
        if (billingClient.isReady) {

            val params = SkuDetailsParams.newBuilder()

            val skuList = listOf("fr.dorviro.ledernierjour.iap.2")

            params.setSkusList(skuList)
                .setType(BillingClient.SkuType.INAPP)
                .build()

            // Check the sku details.
            billingClient.querySkuDetailsAsync(params.build()) { result: BillingResult, skuDetailsList: List<SkuDetails> ->

                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    // A billing flow is launched for each returned entry whose sku matches the
                    // product id.
                    for (skuDetails in skuDetailsList) {
                        if (skuDetails.sku == "fr.dorviro.ledernierjour.iap.2") {
                            purchase(activity, skuDetails)
                        }
                    }

                } else {
                    Toast.makeText(activity.applicationContext, activity.getString(R.string.iap_service_unavailable), Toast.LENGTH_LONG).show()
                    // A failed product lookup closes the calling activity after the toast, without
                    // setting a result.
                    activity.finish()
                }

            }
        } else {
            Toast.makeText(activity.applicationContext, activity.getString(R.string.check_google_play_connexion), Toast.LENGTH_SHORT).show()
            activity.setResult(Activity.RESULT_CANCELED)
            activity.finish()
        }
    }


    private fun purchase(activity: Activity, details: SkuDetails) {
        val billingFlowParams = BillingFlowParams.newBuilder()
            .setSkuDetails(details)
            .build()



        // The outcome is not returned here; it is delivered to the activity's
        // PurchasesUpdatedListener.
        billingClient.launchBillingFlow(activity, billingFlowParams)
    }


    fun managePurchaseResponseCode(activity: Activity, responseCode: Int, onPurchased: () -> Unit, onPurchaseCancelled: () -> Unit, purchase: Purchase?) {
        when (responseCode) {
            BillingResponseCode.OK -> {
                // OK with a purchase in a state other than PURCHASED, such as PENDING, counts as
                // cancelled. OK with a null purchase falls through to granted, and the acknowledge
                // step then does nothing.
                if (purchase != null && purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
                    Std.debug("purchase -> NOT COMPLETED (${purchase.purchaseState})")
                    onPurchaseCancelled()
                } else {
                    Std.debug("purchase -> OK")
                    isGranted = true
                    declareProductPaidIfNeeded(purchase)
                    onPurchased()
                }

            }

            BillingResponseCode.USER_CANCELED -> {
                Std.debug("purchase -> USER_CANCELED")
                onPurchaseCancelled()

            }

            BillingResponseCode.SERVICE_UNAVAILABLE -> {
                Std.debug("purchase -> SERVICE_UNAVAILABLE")
                Toast.makeText(activity.applicationContext, activity.getString(R.string.iap_service_unavailable), Toast.LENGTH_LONG).show()

            }

            // Unlike the OK branch, onPurchased runs here before the acknowledge call.
            BillingResponseCode.ITEM_ALREADY_OWNED -> {

                Std.debug("purchase -> ITEM_ALREADY_OWNED")
                isGranted = true
                onPurchased()
                declareProductPaidIfNeeded(purchase)

            }
            // This revokes the grant silently, with no callback and no toast.
            BillingResponseCode.ITEM_NOT_OWNED -> {
                Std.debug("purchase -> ITEM_NOT_OWNED")
                isGranted = false
            }
            else -> {
                Toast.makeText(activity.applicationContext, activity.getString(R.string.iap_unknown_error), Toast.LENGTH_LONG).show()
            }
        }

    }

    fun queryOwnedPurchases(onPurchased: () -> Unit, onNotPurchased: () -> Unit) {

        // Query the in-app purchases owned by the user
        if (billingClient.isReady) {

            val purchaseResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP)
            // A null purchases list counts as empty, which leads to the not-purchased path.
            val purchases: MutableList<Purchase> = purchaseResult.purchasesList ?: mutableListOf()
            for (purchase in purchases) {
                // Only a completed purchase of this product grants; pending ones are skipped.
                // Purchases found here are not acknowledged.
                if (purchase.sku == "fr.dorviro.ledernierjour.iap.2" && purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    isGranted = true
                    onPurchased()
                    return
                }

            }
            // This is reached only when the client is ready; if it is not, the method returns
            // without changing isGranted or calling any callback.
            isGranted = false
            onNotPurchased()
            return
        }


    }

    /**
     * Returns true on the first call only and false on every later call for this instance.
     */
    fun isFirstStart(): Boolean {
        val value = isFirstStart
        isFirstStart = false
        return value
    }

    fun declareProductPaidIfNeeded(purchase: Purchase?) {
        if (purchase != null) {
            // Play Billing refunds purchases that stay unacknowledged for three days, so each
            // completed, unacknowledged purchase is acknowledged with its token.
            if (!purchase.isAcknowledged && purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                val params = AcknowledgePurchaseParams
                    .newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                billingClient.acknowledgePurchase(params.build(), object : AcknowledgePurchaseResponseListener {
                    override fun onAcknowledgePurchaseResponse(result: BillingResult) {
                        // The response code is only printed; a failed acknowledgement is not
                        // retried here.
                        print("Code : ${result.responseCode}")
                    }
                })

            }
        }
    }




}
