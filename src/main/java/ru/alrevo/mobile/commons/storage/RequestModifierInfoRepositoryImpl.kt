/*
 * Builds the User-Agent from the app version, the Android release and the device model. It also
 * reads the stored client through PreferenceRepository under the key "account".
 */
package ru.alrevo.mobile.commons.storage

import android.content.Context
import android.os.Build

import com.google.gson.Gson

import ru.alrevo.common.preference.PreferenceRepository
import ru.alrevo.mobile.BuildConfig
import ru.alrevo.personal_account.components.authorization.common.network.response.ClientData

/**
 * What the app sends with its requests to identify itself.
 */
data class RequestModifierInfo(val userAgent: String)

/**
 * Reads the request identity of this installation and the client stored by the last login.
 */
class RequestModifierInfoRepositoryImpl(private val context: Context) {

    fun getRequestModifierInfo(): RequestModifierInfo = RequestModifierInfo(
        userAgent = "Alrevo/${BuildConfig.VERSION_NAME} (Android ${Build.VERSION.RELEASE}; ${Build.MODEL})"
    )

    /**
     * The account the login flow keeps under "account", or null before the first login.
     */
    fun getClientData(): ClientData? =
        PreferenceRepository(context, Gson()).get("account", ClientData::class.java)
}
