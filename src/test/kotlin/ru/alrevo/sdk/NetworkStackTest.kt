/*
 * Exercises the SDK's OkHttp client and web-view URL helpers against a local StubApiServer. setUp
 * starts the server, adds echo, 404 and 500 routes, and builds a new AlrevoSdk whose API base URL
 * points at the server. Each test then sends real calls through sdk.okHttpClient. The proxy test
 * reuses the stub server as the HTTP proxy, with ProxyManager settings stored in shared
 * preferences that tearDown clears. Registered tokens land in server.state from the server thread,
 * so the test awaits them with awaitMain.
 */
package ru.alrevo.sdk

import android.app.Application
import android.content.Context
import com.google.gson.Gson
import java.net.URL
import okhttp3.Credentials
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.alrevo.AlrevoSdk
import ru.alrevo.common.network.WebViewUrlHelper
import ru.alrevo.common.network.proxy.ProxyManager
import ru.alrevo.common.startupDataUpdater.model.AppVersion
import ru.alrevo.stubserver.StubApiServer
import ru.alrevo.stubserver.StubResponse

/**
 * The SDK's OkHttp client (headers, 4xx rewrite, proxy with credentials) and the web-view
 * URL overrides; with the version check and token registration it carries at app start.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NetworkStackTest {

    private lateinit var server: StubApiServer
    private lateinit var sdk: AlrevoSdk

    @Before
    fun setUp() {
        server = StubApiServer().start()
        // The route echoes the request headers back as JSON, so the test can see which headers the
        // client added.
        server.route("GET", "/echo") { StubResponse(200, Gson().toJson(it.headers)) }
        server.route("GET", "/missing") { StubResponse(404, StubApiServer.error("not_found", "no such item")) }
        server.route("GET", "/broken") { StubResponse(500, StubApiServer.error("internal_error", "boom")) }
        // a fresh SDK on this test's application (a new one becomes AlrevoSdk.instance)
        sdk = AlrevoSdk(app())
        sdk.accountNetConfig.apiBaseUrl = server.baseUrl
    }

    @After
    fun tearDown() {
        // commit writes synchronously, so the next test's ProxyManager starts without this test's
        // proxy settings.
        proxyPrefs().edit().clear().commit()
        server.stop()
    }

    private fun proxyPrefs() = app().getSharedPreferences(ProxyManager.PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * server.baseUrl ends with a slash, so paths are passed without a leading one, as in
     * get("echo").
     */
    private fun get(path: String) =
        sdk.okHttpClient.newCall(Request.Builder().url(server.baseUrl + path).build()).execute()

    @Test
    fun everyRequestCarriesSdkHeaders() {
        val body = get("echo").use { it.body!!.string() }
        @Suppress("UNCHECKED_CAST")
        val headers = (Gson().fromJson(body, Map::class.java) as Map<String, String>)
            .mapKeys { it.key.lowercase() }
        val installationId = sdk.appConfig.appInstallationId!!
        // Only a prefix is checked: the header starts with the installation id and may have more
        // after it.
        assertTrue(headers.getValue("x-appinstallationid").startsWith(installationId))
        assertTrue(headers.getValue("x-locale").isNotEmpty())
        assertTrue(headers.containsKey("d-header"))
        assertTrue(headers.getValue("s-header") in setOf("0", "1"))
        assertTrue(headers.getValue("user-agent").contains(sdk.appConfig.versionName))
    }

    @Test
    fun clientErrorsBecome200WithTheirBodyServerErrorsStay() {
        get("missing").use {
            // The 404 reaches the caller as a 200 with the server's error body intact, while the
            // 500 keeps its code.
            assertEquals(200, it.code)
            assertTrue(it.body!!.string().contains("no such item"))
        }
        get("broken").use { assertEquals(500, it.code) }
    }

    @Test
    fun enabledProxyIsUsedWithCredentialsAfterChallenge() {
        val seen = mutableListOf<String?>()
        var newPasswordOnRefusal = false
        // The route acts as a proxy that requires credentials: the right basic credentials get a
        // 200 and anything else gets a 407. Once newPasswordOnRefusal is set, a refused attempt
        // that sent credentials stores the right password, as if the user corrected it.
        server.route("GET", "/proxied") { request ->
            val auth = request.header("Proxy-Authorization")
            seen.add(auth)
            if (auth == Credentials.basic("trader", "s3cret")) return@route StubResponse(200, """{"status":"ok"}""")
            if (auth != null && newPasswordOnRefusal) proxyPrefs().edit().putString(ProxyManager.KEY_PASSWORD, "s3cret").commit()
            StubResponse(407, "{}")
        }
        val serverUrl = URL(server.baseUrl)
        proxyPrefs().edit()
            .putString(ProxyManager.KEY_HOST, serverUrl.host)
            .putInt(ProxyManager.KEY_PORT, serverUrl.port)
            .putString(ProxyManager.KEY_USERNAME, "trader")
            .putString(ProxyManager.KEY_PASSWORD, "s3cret")
            .commit()
        val manager = ProxyManager(app())
        // A new ProxyManager reads the stored settings but stays DIRECT until enableProxy is
        // called.
        assertEquals(java.net.Proxy.Type.DIRECT, manager.proxy.type())
        manager.enableProxy()
        assertEquals(java.net.Proxy.Type.HTTP, manager.proxy.type())

        // the proxy (here the stub server itself) gets an absolute URL for another host
        val call = sdk.okHttpClient.newCall(Request.Builder().url("http://api.proxied.example/proxied").build())
        call.execute().use { assertEquals(200, it.code) }

        // The first attempt carries no Proxy-Authorization, and the 407 makes the client retry
        // once with the stored credentials.
        assertEquals(listOf(null, Credentials.basic("trader", "s3cret")), seen)

        // refused credentials are not sent again; credentials changed after a refusal are
        proxyPrefs().edit().putString(ProxyManager.KEY_PASSWORD, "wrong").commit()
        seen.clear()
        sdk.okHttpClient.newCall(call.request()).execute().close()
        // With the wrong password the route sees null, then the wrong credentials; the client then
        // stops, and the 407 response is closed.
        assertEquals(listOf(null, Credentials.basic("trader", "wrong")), seen)
        newPasswordOnRefusal = true
        seen.clear()
        sdk.okHttpClient.newCall(call.request()).execute().use { assertTrue(it.body!!.string().contains("ok")) }
        // This time the refusal stores s3cret, so the third attempt differs from the refused
        // credentials, is sent, and gets a 200.
        assertEquals(listOf(null, Credentials.basic("trader", "wrong"), Credentials.basic("trader", "s3cret")), seen)
        manager.disableProxy()
        assertEquals(java.net.Proxy.Type.DIRECT, manager.proxy.type())
    }

    @Test
    fun versionCheckFollowsServerVersions() {
        fun check(): AppVersion {
            // checkVersion must deliver its result through the callback before it returns, or
            // result!! fails.
            var result: AppVersion? = null
            get("en/mobile/version").use { sdk.startupUpdater.checkVersion(it.body!!) { v -> result = v } }
            return result!!
        }
        // Takes the dotted numeric part of versionName, for example 1.2.3 out of 1.2.3-debug.
        val current = Regex("\\d+(\\.\\d+)+").find(sdk.appConfig.versionName)!!.value
        server.settings["latest_version"] = current
        // A latest version equal to the app's own version means no update.
        assertEquals(AppVersion.PassUpdate, check())

        server.settings["latest_version"] = "99.0"
        server.settings["update_title"] = "New version"
        // A higher latest version gives an optional update whose URL points at the stub's download
        // route for that version.
        val may = check() as AppVersion.MayUpdate
        assertEquals("New version", may.title)
        assertEquals("${server.baseUrl}download/app-99.0.apk", may.urlToUpdate)
        get(may.urlToUpdate.removePrefix(server.baseUrl)).use {
            assertEquals(200, it.code)
            assertTrue(it.body!!.bytes().isNotEmpty())
        }

        server.settings["minimum_version"] = "98.0"
        server.settings["download_url"] = "https://store.example/app"
        // A minimum above the app's version forces the update, and download_url replaces the
        // stub's own download link.
        val force = check() as AppVersion.ForceUpdate
        assertEquals("https://store.example/app", force.urlToUpdate)
    }

    @Test
    fun firebaseTokenIsRegisteredWithInstallationId() {
        sdk.mobstat.registerFirebaseToken("token-1")
        @Suppress("UNCHECKED_CAST")
        val tokens = server.state[StubApiServer.STATE_TOKENS] as List<Map<String, String>>
        // Registration runs in the background, so the list is awaited before the test checks that
        // it holds exactly one entry.
        awaitMain { tokens.isNotEmpty() }
        assertEquals("token-1", tokens.single()["token"])
        assertTrue(tokens.single().getValue("installation_id").startsWith(sdk.appConfig.appInstallationId!!))
    }

    @Test
    fun webViewUrlsFollowOverrides() {
        WebViewUrlHelper.setPriorityUrl("https://www.web.example/")
        WebViewUrlHelper.setMyPriorityUrl("https://my.web.example")
        // The override's trailing slash is dropped: with a locale the result is base/en, and
        // without one it is the bare base.
        assertEquals("https://www.web.example/en", WebViewUrlHelper.getUrlByLocale("en"))
        assertEquals("https://www.web.example", WebViewUrlHelper.getUrlByLocale("en", withLocale = false))
        // without a pay override the pay URL follows the My override
        assertEquals("https://my.web.example/ar", WebViewUrlHelper.getPayUrlByLocale("ar"))
        WebViewUrlHelper.setPayPriorityUrl("https://pay.web.example/pay")
        // The pay override's path is dropped, leaving only the scheme and host.
        assertEquals("https://pay.web.example", WebViewUrlHelper.getPriorityPayURL("en"))
        assertEquals("https://www.web.example", WebViewUrlHelper.getUrlForImages())
        val api = URL(server.baseUrl)
        // Instrument icons come from the API base origin, here the stub server's http host and
        // port.
        assertEquals("http://${api.authority}", WebViewUrlHelper.getUrlsForInstrumentIcons())
    }
}
