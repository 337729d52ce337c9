/*
 * Holds process-wide helpers for start-up and device state. initDeviceID fills the cached id that
 * getDeviceId returns, so it must run before any read. The other functions do the following: set
 * the default locale, check build properties for an emulator, check the active network's
 * transport, and resume a continuation at most once.
 */
package extensions

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.provider.Settings
import androidx.core.os.ConfigurationCompat
import java.util.Locale
import java.util.UUID
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

private const val PREFS_DEVICE = "device_info"
private const val KEY_DEVICE_ID = "device_id"

@Volatile
private var deviceId: String = ""

/**
 * Makes the app's first configured locale the process default, so formatters follow it.
 */
fun initAppLocale(context: Context) {
    // When the configuration yields no locale at index 0, the process default is left as it is.
    ConfigurationCompat.getLocales(context.resources.configuration)[0]?.let { Locale.setDefault(it) }
}

/**
 * Loads the device id, creating it on the first run: the Android id when there is one, else a
 * random UUID. It is kept so the same device always sends the same id.
 */
@SuppressLint("HardwareIds")
fun initDeviceID(context: Context) {
    val prefs = context.getSharedPreferences(PREFS_DEVICE, Context.MODE_PRIVATE)
    // A stored id always wins, so an id once saved never changes while the preferences last; the
    // fallback runs only when nothing is stored.
    deviceId = prefs.getString(KEY_DEVICE_ID, null) ?: run {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        // A null or blank Android id falls back to a random UUID.
        val newId = androidId?.takeIf { it.isNotBlank() } ?: UUID.randomUUID().toString()
        // apply() writes to disk asynchronously, but the in-memory preferences already hold newId,
        // so later reads in this process see it.
        prefs.edit().putString(KEY_DEVICE_ID, newId).apply()
        newId
    }
}

/**
 * The id set by [initDeviceID]; "" before it ran.
 */
fun getDeviceId(): String = deviceId

/**
 * Returns true as soon as any one of these build-property string tests matches; BRAND and DEVICE
 * count only when both start with "generic".
 */
fun checkIsEmulator(): Boolean =
    Build.FINGERPRINT.startsWith("generic") ||
        Build.FINGERPRINT.startsWith("unknown") ||
        Build.MODEL.contains("google_sdk") ||
        Build.MODEL.contains("Emulator") ||
        Build.MODEL.contains("Android SDK built for x86") ||
        Build.MANUFACTURER.contains("Genymotion") ||
        (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) ||
        Build.PRODUCT == "google_sdk"

/**
 * True when the active network goes over Wi-Fi, cellular, Ethernet or a VPN.
 */
fun Context.isNetworkTransportAvailable(): Boolean {
    val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
    // Each step returns false: when there is no connectivity service, no active network, or no
    // capabilities for that network.
    val capabilities = manager.getNetworkCapabilities(manager.activeNetwork ?: return false) ?: return false
    return listOf(
        NetworkCapabilities.TRANSPORT_WIFI,
        NetworkCapabilities.TRANSPORT_CELLULAR,
        NetworkCapabilities.TRANSPORT_ETHERNET,
        NetworkCapabilities.TRANSPORT_VPN
    ).any { capabilities.hasTransport(it) }
}

/**
 * Resumes once; a second resume of the same continuation is ignored.
 */
fun <T> Continuation<T>.safeResume(value: T) {
    // resume throws IllegalStateException on an already resumed continuation; catching only that
    // type lets every other exception propagate.
    try {
        resume(value)
    } catch (e: IllegalStateException) {
        // already resumed
    }
}
