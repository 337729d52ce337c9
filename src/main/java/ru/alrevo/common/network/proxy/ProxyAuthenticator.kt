package ru.alrevo.common.network.proxy

import okhttp3.Authenticator
import okhttp3.Credentials
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class ProxyAuthenticator(private val proxyHolder: ProxyHolder) : Authenticator {
    /**
     * Always returns a request, so OkHttp retries with Basic proxy credentials.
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

        response.request.header("Proxy-Authorization")?.let {
            builder.header("Proxy-Authorization", it)
        }

        return builder
            .build()
    }
}
