/*
 * Reads the proxy switch and settings from a private preferences file and turns them into a
 * java.net.Proxy plus credentials. Only the enabled flag is written here; host, port, user name
 * and password are only read. When any of them is absent, the code falls back to no proxy and to
 * empty strings.
 */
package ru.alrevo.common.network.proxy

import android.content.Context
import java.net.InetSocketAddress
import java.net.Proxy

/**
 * Keeps the proxy switch and the proxy settings (host, port, credentials) in preferences, so they
 * survive the app restart that follows a switch.
 */
class ProxyManager(context: Context) : ProxyHolder {

    /**
     * The application context is used, so holding the manager does not keep an activity alive.
     */
    private val prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    val isEnable: Boolean
        get() = prefs.getBoolean(KEY_ENABLED, false)

    /**
     * The configured HTTP proxy while enabled; a direct connection when disabled or when no proxy
     * host is configured.
     */
    val proxy: Proxy
        get() {
            val host = prefs.getString(KEY_HOST, null)
            val port = prefs.getInt(KEY_PORT, 0)
            // All three conditions must hold: for example, enabled with a host set but port 0
            // still gives NO_PROXY.
            return if (isEnable && !host.isNullOrEmpty() && port > 0) {
                // createUnresolved does no DNS lookup, so reading the property never blocks on the
                // network.
                Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(host, port))
            } else {
                Proxy.NO_PROXY
            }
        }

    /**
     * Gives an empty string, never null, when no user name is stored; the password reads the same
     * way.
     */
    override val username: String
        get() = prefs.getString(KEY_USERNAME, null) ?: ""

    override val password: String
        get() = prefs.getString(KEY_PASSWORD, null) ?: ""

    fun enableProxy() {
        // commit, not apply, blocks until the flag is on disk, so the switch is kept even if the
        // process ends right after.
        prefs.edit().putBoolean(KEY_ENABLED, true).commit()
    }

    fun disableProxy() {
        prefs.edit().putBoolean(KEY_ENABLED, false).commit()
    }

    companion object {
        const val PREFS_NAME = "proxy_settings"
        const val KEY_ENABLED = "enabled"
        const val KEY_HOST = "host"
        const val KEY_PORT = "port"
        const val KEY_USERNAME = "username"
        const val KEY_PASSWORD = "password"
    }
}
