package ru.alrevo.common.network.proxy

import okhttp3.Authenticator
import okhttp3.Credentials
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class ProxyAuthenticator(private val proxyHolder: ProxyHolder) : Authenticator {
    /**
     * Returns a request that retries with Basic proxy credentials, or null when the proxy has
     * already refused these same credentials.
     */
    override fun authenticate(route: Route?, response: Response): Request? {

        // Credentials are read from the holder on each challenge, so current values apply.
        val credential = Credentials.basic(
            proxyHolder.username,
            proxyHolder.password
        )

        val builder = response.request.newBuilder()
            .header("Proxy-Connection", "Keep-Alive")
            .header("Proxy-Authorization", credential)

        // Credentials that were sent and refused are not sent again; changed ones are.
        response.request.header("Proxy-Authorization")?.let {
            if (it == credential) return null
        }

        return builder
            .build()
    }
}
