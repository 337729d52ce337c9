/*
 * Parses the version-check body with Gson and maps its code to an AppVersion handed to the
 * callback. A parse failure, a missing result or a missing code all fall to PassUpdate. The
 * callback therefore runs once on every call.
 */
package ru.alrevo.common.startupDataUpdater

import com.google.gson.Gson
import okhttp3.ResponseBody
import ru.alrevo.common.log.Log
import ru.alrevo.common.startupDataUpdater.model.AppVersion
import ru.alrevo.common.startupDataUpdater.model.VersionCode
import ru.alrevo.common.startupDataUpdater.model.VersionResponse

/**
 * Reads the version-check answer of the start-up ping.
 */
class StartupUpdater(private val gson: Gson) {

    /**
     * Calls [onResult] with the update the server asks for. An answer that cannot be read, or has
     * no code, lets the app start as it is.
     */
    fun checkVersion(versionResponse: ResponseBody, onResult: (AppVersion) -> Unit) {
        val result = try {
            // use closes the body even when parsing throws; a JSON null body or a missing result
            // gives null here.
            versionResponse.use { gson.fromJson(it.charStream(), VersionResponse::class.java) }?.result
        } catch (e: Exception) {
            Log.e(this, "version answer unreadable: $e")
            null
        }
        // Gson reads a code string outside "0", "1" and "2" as a null enum, so such a code also
        // falls to PassUpdate.
        val appVersion = when (result?.code) {
            // A missing title, description, button title or URL becomes an empty string, not null.
            VersionCode.MAY_UPDATE -> AppVersion.MayUpdate(
                result.title.orEmpty(), result.description.orEmpty(), result.buttonTitle.orEmpty(), result.url.orEmpty()
            )
            VersionCode.FORCE_UPDATE -> AppVersion.ForceUpdate(
                result.title.orEmpty(), result.description.orEmpty(), result.buttonTitle.orEmpty(), result.url.orEmpty()
            )
            VersionCode.PASS, null -> AppVersion.PassUpdate
        }
        onResult(appVersion)
    }
}
