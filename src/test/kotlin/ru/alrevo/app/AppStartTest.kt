/*
 * Tests app start-up against StubApiServer instances: the host search over ping URLs, dependency
 * setup, the remote config, process lifecycle callbacks, building ping URLs and choosing a locale.
 * Servers are created through server() and all of them are stopped after each test. The start-up
 * tests go through startAppOn, which runs onCreate again with the custom environment pointing at a
 * server, and then assert on FindFastestHostService's static results.
 */
package ru.alrevo.app

import java.time.Duration
import java.util.Locale
import android.content.res.Configuration
import android.os.Looper
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.alrevo.AlrevoSdk
import ru.alrevo.common.toolsFragments.fragments.contacts.ContactsManager
import ru.alrevo.common.toolsFragments.fragments.contacts.NotificationConstructor
import ru.alrevo.mobile.app.BaseApplication
import ru.alrevo.mobile.commons.LocaleManager
import ru.alrevo.mobile.content.a_splash.BackendUrl
import ru.alrevo.mobile.content.a_splash.FindFastestHostService
import ru.alrevo.mobile.content.a_splash.RemoteBackendUrls
import ru.alrevo.mobile.content.a_splash.SplashActivity
import ru.alrevo.mobile.di.ComponentsHolder
import ru.alrevo.mobile.tradingplatform.di.TradingComponentsHolder
import ru.alrevo.stubserver.StubApiServer
import zendesk.chat.PushData

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    private val servers = mutableListOf<StubApiServer>()

    /**
     * Records each started server so that stopServers closes it after the test, whatever the
     * outcome.
     */
    private fun server(settings: Map<String, String> = emptyMap()) =
        StubApiServer(settings.toMutableMap()).start().also { servers += it }

    @After
    fun stopServers() = servers.forEach { it.stop() }

    @Test
    fun appStartFindsTheStubHostInjectsAndHandsOnTheRemoteConfig() {
        val server = server()
        // Puts the server's own host into the remote config, so the backend URLs handed out point
        // back at this server.
        @Suppress("UNCHECKED_CAST")
        (server.state[StubApiServer.STATE_REMOTE_CONFIG] as MutableMap<String, Any>)["remote_backend_urls"] =
            """{"data":[{"protocol":"http","host":"${server.baseUrl.removePrefix("http://")}"}],"apiVersion":"v1"}"""

        val app = startAppOn(server)

        assertTrue(FindFastestHostService.isHostSearchCompleted)
        assertEquals(server.baseUrl, app.alrevoSdk.accountNetConfig.apiBaseUrl)
        assertTrue(FindFastestHostService.pingResponse.string().contains("\"code\":0"))
        assertNotNull(ComponentsHolder.appComponent)
        assertNotNull(TradingComponentsHolder.getTradingComponent()?.tradingService())
        // The remote backend URLs arrive after start-up returns, so the looper runs until the live
        // data holds a success.
        waitUntil { FindFastestHostService.remoteBackendUrlsLiveData.value?.peekContent()?.isSuccess == true }
        val urls = FindFastestHostService.remoteBackendUrlsLiveData.value!!.peekContent().getOrThrow()
        assertTrue(urls.isAtLeastOneValidUrl())
        assertTrue(app.onboardingConfigManager.configLiveData.value != null)
    }

    @Test
    fun processLifecycleRunsTheForegroundAndBackgroundCallbacks() {
        val app = startAppOn(server(mapOf("latest_version" to APP_VERSION)))
        // The system creates the manifest's providers as the process starts; Robolectric only on request.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        val launcher = Robolectric.buildActivity(SplashActivity::class.java).setup()
        // The always-true condition runs the main looper once, so the lifecycle events reach the
        // app.
        waitUntil { true }
        assertTrue(app.appIsForeground())
        val posted = mutableListOf<String>()
        val pushConstructor = object : NotificationConstructor {
            override fun sendNotification(title: String, body: String, type: PushData.Type) { posted += body }
        }
        // while resumed, chat pushes go to the app's listener
        ContactsManager.processChatPush(app, PushData(PushData.Type.MESSAGE, "Ann", "Hi"), pushConstructor)
        // Nothing is posted while the app is in the foreground, because the push goes to the app's
        // listener instead of becoming a notification.
        assertTrue(posted.isEmpty())

        launcher.pause().stop()
        // Idling for a second lets the process lifecycle report the stop, which it dispatches
        // after a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(app.appIsForeground())
        ContactsManager.processChatPush(app, PushData(PushData.Type.MESSAGE, "Ann", "Bye"), pushConstructor)
        // In the background the push is posted as a notification with its body.
        assertEquals(listOf("Bye"), posted)
    }

    @Test
    fun searchWithNoServerAnsweringIsNotCompleted() {
        val server = server()
        val urls = server.customEnvironmentUrls()
        // The URLs are taken before the server stops, so they point at a closed port.
        server.stop()
        // The base URL from before start-up must survive a search in which no host answers.
        val baseUrlBefore = AlrevoSdk.init(ApplicationProvider.getApplicationContext()).accountNetConfig.apiBaseUrl
        val app = startAppOn(server, urls)
        assertFalse(FindFastestHostService.isHostSearchCompleted)
        assertEquals(baseUrlBefore, app.alrevoSdk.accountNetConfig.apiBaseUrl)
    }

    @Test
    fun searchKeepsTheHostThatAnswers() {
        val alive = server()
        // Port 1 on loopback is not listening, so this ping fails and the search must settle on
        // the alive host.
        val deadHost = "127.0.0.1:1/"
        val pingUrls = RemoteBackendUrls(
            listOf(BackendUrl("http", deadHost), BackendUrl("http", alive.baseUrl.removePrefix("http://"))), "v1"
        ).generatePingUrls("en")
        val sdk = AlrevoSdk.init(ApplicationProvider.getApplicationContext())
        val found = runBlocking { FindFastestHostService.findFastestHost(sdk, pingUrls, "Alrevo/$APP_VERSION") }
        assertEquals(alive.baseUrl.removePrefix("http://"), found?.baseUrl)
        assertEquals(alive.baseUrl, sdk.accountNetConfig.apiBaseUrl)
        assertTrue(FindFastestHostService.isHostSearchCompleted)
        // The ping carries the app version, which the stub server records.
        assertEquals(APP_VERSION, alive.state["last_version_check"])
    }

    @Test
    fun pingUrlRules() {
        val urls = RemoteBackendUrls(
            listOf(BackendUrl("https", "a.example/gma/"), BackendUrl("http", "b.example"), BackendUrl("ftp", "c.example")),
            "v2"
        )
        val pings = urls.generatePingUrls("zh")
        // The ftp entry is dropped, and b.example gains a trailing slash.
        assertEquals(listOf("a.example/gma/", "b.example/"), pings.map { it.baseUrl })
        // A ping URL is the protocol, then the host with its path, the language, mobile/version
        // and a numeric query.
        assertTrue(pings[0].pingUrl.matches(Regex("https://a\\.example/gma/zh/mobile/version\\?\\d+")))
        assertTrue(pings[1].pingUrl.startsWith("http://b.example/zh/mobile/version?"))
        assertEquals(listOf("https", "http"), pings.map { it.protocol })
        assertEquals("v2", pings[0].apiVersion)
        assertTrue(urls.isAtLeastOneValidUrl())
        assertFalse(RemoteBackendUrls(listOf(BackendUrl("ftp", "c.example")), "v1").isAtLeastOneValidUrl())
        assertFalse(RemoteBackendUrls(emptyList(), "v1").isAtLeastOneValidUrl())
    }

    @Test
    fun localeRules() {
        val default = Locale.getDefault()
        try {
            val context = ApplicationProvider.getApplicationContext<BaseApplication>()
            fun manager(vararg tags: String) = LocaleManager(
                context, LocaleManager.getAvailableTranslations(),
                Configuration().apply { setLocales(android.os.LocaleList.forLanguageTags(tags.joinToString(","))) }
            )
            // The manager's configured locale is en-GB, yet the assertions below follow
            // Locale.getDefault: kk-KZ gives ru-RU, fr-FR falls back to en-GB, uk-UA gives ru for
            // the web service, and es-MX is kept.
            val plain = manager("en-GB")
            Locale.setDefault(Locale("kk", "KZ"))
            assertEquals(Locale("ru", "RU"), plain.appLocale)
            assertEquals("ru", plain.langForWebService)
            Locale.setDefault(Locale("fr", "FR"))
            assertEquals(Locale("en", "GB"), plain.appLocale)
            assertEquals("en", plain.langForWebService)
            // The China build asks the version service in Chinese whatever the language.
            assertEquals("zh", plain.getLangForMobileVersion())
            Locale.setDefault(Locale("uk", "UA"))
            assertEquals("ru", plain.langForWebService)
            Locale.setDefault(Locale("es", "MX"))
            assertEquals(Locale("es", "MX"), plain.appLocale)
            Locale.setDefault(Locale("zh", "TW"))
            // Traditional Chinese in Taiwan asks the version service as hk, and Simplified Chinese
            // asks as zh.
            assertEquals("hk", manager("zh-Hant-TW").getLangForMobileVersion())
            assertEquals("zh", manager("zh-Hans-CN").getLangForMobileVersion())
            val attached = plain.attachBaseContext(context)
            // With the default at zh-TW, the attached context's first locale is Simplified
            // Chinese.
            assertEquals(Locale.SIMPLIFIED_CHINESE, attached.resources.configuration.locales[0])
        } finally {
            // Locale.setDefault is process-wide, so the original default is restored to keep it
            // from leaking into later tests.
            Locale.setDefault(default)
        }
    }
}
