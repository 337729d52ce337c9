/*
 * Races a GET to every candidate ping URL and takes the first answer with a 2xx code. It stores
 * that body and points the SDK's account API base URL at the winning host. Each ping runs as a
 * child coroutine that tries to complete one shared deferred, and a watcher completes it with null
 * once all pings end without success. The flag and the stored answer live in a process-wide
 * object; a new search resets the flag first.
 */
package ru.alrevo.mobile.content.a_splash

import androidx.lifecycle.MutableLiveData

import base.Event

import java.io.IOException
import java.util.concurrent.TimeUnit

import kotlin.coroutines.resume

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody

import ru.alrevo.AlrevoSdk
import ru.alrevo.common.log.Log
import ru.alrevo.personal_account.common.network.AccountNetConfig

/**
 * Finds the API host that answers its version URL fastest and points the SDK at it. The search
 * result lives here for the process, so SplashActivity reads it after BaseApplication ran it.
 */
object FindFastestHostService {

    /**
     * Covers the whole call, from connecting through reading the body, through callTimeout.
     */
    private const val PING_TIMEOUT_SECONDS = 10L

    /**
     * Set to true only after the answer is stored and the SDK URL is switched.
     */
    var isHostSearchCompleted = false
        private set

    /**
     * Kept as bytes because a body can be read only once; pingResponse wraps them anew on each
     * read.
     */
    private var pingAnswer: ByteArray = ByteArray(0)
    private var pingAnswerType: MediaType? = null

    /**
     * The version answer of the chosen host, a fresh body on each read; SplashActivity checks the
     * app version against it.
     */
    val pingResponse: ResponseBody
        get() = pingAnswer.toResponseBody(pingAnswerType)

    val remoteBackendUrlsLiveData = MutableLiveData<Event<Result<RemoteBackendUrls>>>()

    /**
     * Pings all [pingUrls] at once and keeps the first successful answer. With no answer the search
     * is not completed and the SDK keeps its base URL.
     */
    suspend fun findFastestHost(sdk: AlrevoSdk, pingUrls: List<PingUrl>, userAgent: String): PingUrl? {
        isHostSearchCompleted = false
        // newBuilder keeps the SDK client's settings and shares its connection pool and
        // dispatcher; only the call timeout is added.
        val client = sdk.okHttpClient.newBuilder()
            .callTimeout(PING_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .build()
        // Only the first complete call takes effect, so the first successful ping wins and later
        // ones are ignored.
        val fastest = CompletableDeferred<Pair<PingUrl, ResponseBody>?>()
        coroutineScope {
            val pings = pingUrls.map { pingUrl ->
                launch {
                    // A URL OkHttp cannot parse counts as a host that does not answer.
                    val request = runCatching { pingRequest(pingUrl, userAgent) }.getOrNull() ?: return@launch
                    ping(client.newCall(request))?.let { fastest.complete(pingUrl to it) }
                }
            }
            // Completes with null once every ping has ended, and has no effect if a ping already
            // won; with an empty pingUrls list it completes at once and the search returns null.
            launch {
                pings.joinAll()
                fastest.complete(null)
            }
            fastest.await()
            // The slower pings are cancelled once a winner is known.
            coroutineContext.cancelChildren()
        }
        // The deferred is already complete here, so this await returns at once.
        val (pingUrl, body) = fastest.await() ?: run {
            Log.d("FindHost", "No host answered: ${pingUrls.map { it.pingUrl }}")
            return null
        }
        Log.d("FindHost", "Fastest host ${pingUrl.baseUrl}")
        pingAnswerType = body.contentType()
        // Reads the in-memory copy made in ping, so no network read happens here.
        pingAnswer = body.bytes()
        sdk.accountNetConfig.apiBaseUrl = AccountNetConfig.baseUrlOf(pingUrl.protocol, pingUrl.baseUrl)
        isHostSearchCompleted = true
        return pingUrl
    }

    private fun pingRequest(pingUrl: PingUrl, userAgent: String) = Request.Builder()
        .url(pingUrl.pingUrl)
        .header("User-Agent", userAgent)
        .get()
        .build()

    /**
     * The answer's body copied into memory, or null when the call fails or is not successful.
     */
    private suspend fun ping(call: Call): ResponseBody? = suspendCancellableCoroutine { continuation ->
        continuation.invokeOnCancellation { call.cancel() }
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Skips resuming a continuation that was already cancelled.
                if (continuation.isActive) continuation.resume(null)
            }

            override fun onResponse(call: Call, response: Response) {
                val body = try {
                    response.use {
                        // The body is copied inside use, so the response is closed before the
                        // coroutine resumes; a code outside 2xx or a missing body gives null.
                        if (it.isSuccessful) it.body?.let { b -> b.bytes().toResponseBody(b.contentType()) } else null
                    }
                } catch (e: IOException) {
                    null
                }
                if (continuation.isActive) continuation.resume(body)
            }
        })
    }
}
