/*
 * Checks AppRemoteConfigImpl end to end. setUp seeds the stub server with remote_config values and
 * saves the server's URLs as the custom environment, so initialize fetches from it. One test reads
 * defaults before the fetch and server values after onFetchSuccessResult fires. The other stops
 * the server first and expects onFetchFailureResult, with the defaults kept.
 */
package ru.alrevo.sdk

import android.app.Application
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.alrevo.common.preference.PreferenceRepository
import ru.alrevo.mobile.data.EnvironmentConstants
import ru.alrevo.mobile.remoteconfig.AppRemoteConfigImpl
import ru.alrevo.stubserver.StubApiServer

/**
 * AppRemoteConfigImpl over the AGConnect stand-in, which fetches from the stub server named
 * by the custom-environment preference.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RemoteConfigTest {

    private lateinit var server: StubApiServer

    @Before
    fun setUp() {
        server = StubApiServer(
            mutableMapOf(
                "remote_config.ft_android_new_account_screens" to "true",
                "remote_config.ft_contentcard_section" to "42",
                "remote_config.ft_change_password_link" to "https://example.org/reset"
            )
        ).start()
        // Blanks every custom environment entry, so only the URLs saved next are in effect.
        EnvironmentConstants.getCustom().keys.forEach { EnvironmentConstants.getCustom()[it] = "" }
        PreferenceRepository(app(), Gson())
            .save(EnvironmentConstants.PREF_CUSTOM_ENVIRONMENT_URLS, server.customEnvironmentUrls())
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun fetchAppliesServerValuesOverDefaults() {
        var fetched = false
        val config = AppRemoteConfigImpl()
        // The callbacks are set before initialize, so a fast fetch cannot finish unseen.
        config.onFetchSuccessResult = { fetched = true }
        config.initialize()
        // defaults are readable before the fetch finishes
        assertEquals("true", config.string("ft_new_live_chat_enabled"))

        awaitMain { fetched }

        assertTrue(fetched)
        assertEquals(true, config.boolean("ft_android_new_account_screens"))
        assertEquals(42L, config.long("ft_contentcard_section"))
        assertEquals("https://example.org/reset", config.string("ft_change_password_link"))
        // A missing key reads as false, and reading a non-numeric string as a long gives 0.
        assertEquals(false, config.boolean("missing_key"))
        assertEquals(0L, config.long("ft_change_password_link"))
        assertTrue(config.getAllConfigKeys().containsAll(
            listOf("ft_new_live_chat_enabled", "ft_android_new_account_screens", "ft_contentcard_section")))
    }

    @Test
    fun failedFetchReportsErrorAndKeepsDefaults() {
        // Stopping the server before initialize makes the fetch fail.
        server.stop()
        var failure: Throwable? = null
        var succeeded = false
        val config = AppRemoteConfigImpl()
        config.onFetchSuccessResult = { succeeded = true }
        config.onFetchFailureResult = { failure = it }
        config.initialize()

        awaitMain { failure != null }

        assertNotNull(failure)
        assertEquals(false, succeeded)
        assertEquals(true, config.boolean("ft_new_live_chat_enabled"))
    }
}
