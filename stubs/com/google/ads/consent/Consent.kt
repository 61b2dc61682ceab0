// Stand-in for the Consent SDK (com.google.ads.consent), which no registry here serves: called
// members only. With no consent server, an update request fails and the location stays unknown,
// which counts as in the EEA; the status is the one last chosen on this device, kept in
// SharedPreferences. The form is a plain dialog of the options that its builder asked for.
package com.google.ads.consent

import android.app.AlertDialog
import android.content.Context
import java.net.URL

enum class ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}

interface ConsentInfoUpdateListener {
    fun onConsentInfoUpdated(consentStatus: ConsentStatus?)
    fun onFailedToUpdateConsentInfo(errorDescription: String?)
}

abstract class ConsentFormListener {
    open fun onConsentFormLoaded() {}
    open fun onConsentFormOpened() {}
    open fun onConsentFormError(reason: String?) {}
    open fun onConsentFormClosed(consentStatus: ConsentStatus?, userPrefersAdFree: Boolean?) {}
}

class ConsentInformation private constructor(context: Context) {
    private val preferences = context.getSharedPreferences("consent", Context.MODE_PRIVATE)

    /**
     * Always true here; in the SDK it follows the location from the last info update.
     */
    val isRequestLocationInEeaOrUnknown = true

    var consentStatus: ConsentStatus
        get() = ConsentStatus.valueOf(preferences.getString("status", null) ?: ConsentStatus.UNKNOWN.name)
        set(value) = preferences.edit().putString("status", value.name).apply()

    fun requestConsentInfoUpdate(publisherIds: Array<String>, listener: ConsentInfoUpdateListener) {
        listener.onFailedToUpdateConsentInfo("No consent server to reach")
    }

    companion object {
        /**
         * A new object per call, unlike the SDK's single instance; SharedPreferences share the
         * status.
         */
        fun getInstance(context: Context) = ConsentInformation(context)
    }
}

class ConsentForm private constructor(private val builder: Builder) {
    class Builder(internal val context: Context, internal val privacyUrl: URL) {
        internal var listener: ConsentFormListener? = null
        // Each option's label and the status that it stores; the ad-free option stores none.
        internal val options = mutableListOf<Pair<String, ConsentStatus?>>()

        fun withListener(listener: ConsentFormListener) = apply { this.listener = listener }
        fun withPersonalizedAdsOption() = apply { options += "Personalized ads" to ConsentStatus.PERSONALIZED }
        fun withNonPersonalizedAdsOption() = apply { options += "Non-personalized ads" to ConsentStatus.NON_PERSONALIZED }
        fun withAdFreeOption() = apply { options += "Ad-free version" to null }
        fun build() = ConsentForm(this)
    }

    fun load() {
        builder.listener?.onConsentFormLoaded()
    }

    fun show() {
        AlertDialog.Builder(builder.context)
            .setTitle("Ads and your data (${builder.privacyUrl})")
            .setItems(builder.options.map { it.first }.toTypedArray()) { _, which -> close(builder.options[which].second) }
            .show()
        builder.listener?.onConsentFormOpened()
    }

    private fun close(chosen: ConsentStatus?) {
        val information = ConsentInformation.getInstance(builder.context)
        if (chosen != null) {
            information.consentStatus = chosen
        }
        builder.listener?.onConsentFormClosed(information.consentStatus, chosen == null)
    }
}
