/*
 * Gathers the values the SDK sends with requests or keeps per installation. The installation id
 * and the version are fixed at construction. The locale and the tokens are read anew from the
 * locale manager or preferences on each access, so they show the current stored value. The
 * companion holds process-wide switches, the environment and content cards, shared by all
 * instances.
 */
package ru.alrevo

import android.content.Context
import android.os.Build
import java.util.UUID
import ru.alrevo.common.preference.PreferenceRepository
import ru.alrevo.mobile.BuildConfig
import ru.alrevo.mobile.commons.LocaleManager

/**
 * Settings of the running app the SDK sends with its requests.
 */
class AppConfig(
    context: Context,
    private val localeManager: LocaleManager,
    private val prefRepository: PreferenceRepository
) {

    /**
     * Created once per installation and kept in the preferences.
     */
    val appInstallationId: String? =
        prefRepository.getString(PREF_INSTALLATION_ID)
            ?: UUID.randomUUID().toString().also { prefRepository.save(PREF_INSTALLATION_ID, it) }

    /**
     * Language code the web service expects, following the current device language.
     */
    val localeApp: String
        get() = localeManager.langForWebService

    /**
     * Any exception from the package manager, or a null versionName, falls back to the build-time
     * version name.
     */
    val versionName: String =
        try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            null
        } ?: BuildConfig.VERSION_NAME

    /**
     * User-Agent sent with every request; it carries the app version.
     */
    val userAgent: String
        get() = "Alrevo/$versionName (Android ${Build.VERSION.RELEASE}; ${Build.MODEL})"

    /**
     * Not cached: each read goes to the preference repository, and each assignment, null included,
     * goes straight to save.
     */
    var clientToken: String?
        get() = prefRepository.getString(PREF_CLIENT_TOKEN)
        set(value) = prefRepository.save(PREF_CLIENT_TOKEN, value)

    /**
     * Style resource for SDK screens; -1 keeps the activity's own theme.
     */
    var theme: Int = -1

    /**
     * Same pattern as clientToken, under its own preference key.
     */
    var firebaseToken: String?
        get() = prefRepository.getString(PREF_FIREBASE_TOKEN)
        set(value) = prefRepository.save(PREF_FIREBASE_TOKEN, value)

    var forgotPasswordEnabled: Boolean = true

    /**
     * value is the string matched against BuildConfig.DEFAULT_ENVIRONMENT when the companion picks
     * the starting environment.
     */
    enum class Environment(val value: String) {
        STAGING("staging"),
        DEBUG("debug"),
        TRUNK("trunk"),
        TRUNK2("trunk2"),
        RC("rc"),
        DEV("dev"),
        PROD("prod"),
        CUSTOM("custom")
    }

    companion object {
        private const val PREF_INSTALLATION_ID = "app_installation_id"
        private const val PREF_CLIENT_TOKEN = "client_token"
        private const val PREF_FIREBASE_TOKEN = "firebase_token"

        /**
         * A DEFAULT_ENVIRONMENT matching no value, such as "qa", gives PROD; being a var, it can
         * be changed at runtime for every reader.
         */
        var environment: Environment =
            Environment.values().firstOrNull { it.value == BuildConfig.DEFAULT_ENVIRONMENT } ?: Environment.PROD

        /**
         * Whether Braze content cards are shown to the user.
         */
        var contentCardsEnabled: Boolean = false

        fun isContentCardsEnabled(): Boolean = contentCardsEnabled
    }
}
