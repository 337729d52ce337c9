/*
 * Filters SmsRetriever broadcasts down to a consent intent. Any other action, missing extras or
 * status, a status other than SUCCESS, or a missing consent intent ends the call silently. A
 * subclass receives the intent through onConsentIntentReceived.
 */
package ru.alrevo.personal_account.components.registration.sms

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.auth.api.phone.SmsRetriever

/**
 * Receives SmsRetriever's broadcast for a matching SMS and hands on the intent of the consent
 * screen that lets the app read it.
 */
abstract class SmsMessageReceiver : BroadcastReceiver() {

    abstract fun onConsentIntentReceived(intent: Intent)

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != SmsRetriever.SMS_RETRIEVED_ACTION) return
        val extras = intent.extras ?: return
        val status = extras.parcelable(SmsRetriever.EXTRA_STATUS, Status::class.java) ?: return
        if (status.statusCode != CommonStatusCodes.SUCCESS) return
        extras.parcelable(SmsRetriever.EXTRA_CONSENT_INTENT, Intent::class.java)
            ?.let { onConsentIntentReceived(it) }
    }

    /**
     * From API 33 the typed getParcelable is used. Before that, the untyped one is used with a
     * safe cast, so a value of another type gives null.
     */
    @Suppress("DEPRECATION")
    private fun <T> android.os.Bundle.parcelable(key: String, cls: Class<T>): T? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getParcelable(key, cls)
        else getParcelable<android.os.Parcelable>(key) as? T
}
