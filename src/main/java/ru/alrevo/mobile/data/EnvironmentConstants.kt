/*
 * Holds a fixed set of server parameters for each backend environment and hands them out through
 * getters. Each environment map links every EnvironmentUrl key to a string, and debugEnvironments
 * gathers the eight maps keyed by Environment. Callers can list environments and read their
 * parameters from it. prodMap and customMap are mutable, and their getters return those same
 * instances, so any change made through them shows in every later lookup, including via
 * getEnvironments. prodUrlList holds three host values, the first equal to prodMap's BACK_HOST and
 * MOB_STAT_HOST.
 */
package ru.alrevo.mobile.data

object EnvironmentConstants {

    /**
     * The key string is identical to the constant's own name.
     */
    const val PREF_CUSTOM_ENVIRONMENT_URLS = "PREF_CUSTOM_ENVIRONMENT_URLS"

    const val BACK_PROTOCOL = "https://"

    /**
     * Here the MOB_STAT_HOST, BACK_HOST and NOTIFY_API_URL values carry a path after the host, and
     * the first two end in a slash. The debug and rc maps hold bare hosts there.
     */
    private val staging = mapOf(
            EnvironmentUrl.WEB_VIEW_URL to "${BACK_PROTOCOL}public-api.staging.broker.example",
            EnvironmentUrl.PERSONAL_ACCOUNT_URL to "${BACK_PROTOCOL}public-api.staging.broker.example",
            EnvironmentUrl.MOB_STAT_PROTOCOL to "https",
            EnvironmentUrl.MOB_STAT_HOST to "public-api.staging.broker.example/gma/",
            EnvironmentUrl.MOB_STAT_VERSION to "v1",
            EnvironmentUrl.BACK_PROTOCOL to "https",
            EnvironmentUrl.BACK_HOST to "public-api.staging.broker.example/gma/",
            EnvironmentUrl.BACK_API_VERSION to "v1",
            EnvironmentUrl.NOTIFY_API_URL to "public-api.staging.broker.example/gma/notifier",
            EnvironmentUrl.NOTIFY_API_VERSION to "v1"
    )

    /**
     * debug and dev share the WEB_VIEW_URL, PERSONAL_ACCOUNT_URL and NOTIFY_API_URL values. This
     * map's BACK_API_VERSION is a bare number without the "v" prefix used elsewhere.
     */
    private val debug = mapOf(
            EnvironmentUrl.WEB_VIEW_URL to "${BACK_PROTOCOL}www.trunk.corp.example",
            EnvironmentUrl.PERSONAL_ACCOUNT_URL to "${BACK_PROTOCOL}my.trunk.corp.example/",
            EnvironmentUrl.MOB_STAT_PROTOCOL to "https",
            EnvironmentUrl.MOB_STAT_HOST to "invest-api.trunk.corp.example",
            EnvironmentUrl.MOB_STAT_VERSION to "v1",
            EnvironmentUrl.BACK_PROTOCOL to "https",
            EnvironmentUrl.BACK_HOST to "mobile.mobile-api.example",
            EnvironmentUrl.BACK_API_VERSION to "6",
            EnvironmentUrl.NOTIFY_API_URL to "mobile.trunk.corp.example/notifier",
            EnvironmentUrl.NOTIFY_API_VERSION to "v1"
    )
    private val trunkMap = mapOf(
            EnvironmentUrl.WEB_VIEW_URL to "${BACK_PROTOCOL}my.trunk.broker.example/",
            EnvironmentUrl.PERSONAL_ACCOUNT_URL to "${BACK_PROTOCOL}my.trunk.broker.example/",
            EnvironmentUrl.MOB_STAT_PROTOCOL to "https",
            EnvironmentUrl.MOB_STAT_HOST to "public-api.trunk.broker.example/gma/",
            EnvironmentUrl.MOB_STAT_VERSION to "v1",
            EnvironmentUrl.BACK_PROTOCOL to "https",
            EnvironmentUrl.BACK_HOST to "public-api.trunk.broker.example/gma/",
            EnvironmentUrl.BACK_API_VERSION to "v1",
            EnvironmentUrl.NOTIFY_API_URL to "public-api.trunk.broker.example/gma/notifier",
            EnvironmentUrl.NOTIFY_API_VERSION to "v1"
    )
    /**
     * Differs from trunkMap only in the three API hosts (MOB_STAT_HOST, BACK_HOST,
     * NOTIFY_API_URL); the web view and personal account values are the same.
     */
    private val trunk2 = mapOf(
            EnvironmentUrl.WEB_VIEW_URL to "${BACK_PROTOCOL}my.trunk.broker.example/",
            EnvironmentUrl.PERSONAL_ACCOUNT_URL to "${BACK_PROTOCOL}my.trunk.broker.example/",
            EnvironmentUrl.MOB_STAT_PROTOCOL to "https",
            EnvironmentUrl.MOB_STAT_HOST to "public-api-dev.trunk.broker.example/gma/",
            EnvironmentUrl.MOB_STAT_VERSION to "v1",
            EnvironmentUrl.BACK_PROTOCOL to "https",
            EnvironmentUrl.BACK_HOST to "public-api-dev.trunk.broker.example/gma/",
            EnvironmentUrl.BACK_API_VERSION to "v1",
            EnvironmentUrl.NOTIFY_API_URL to "public-api-dev.trunk.broker.example/gma/notifier",
            EnvironmentUrl.NOTIFY_API_VERSION to "v1"
    )

    private val rcMap = mapOf(
            EnvironmentUrl.WEB_VIEW_URL to "${BACK_PROTOCOL}www.rc.corp.example",
            EnvironmentUrl.PERSONAL_ACCOUNT_URL to "${BACK_PROTOCOL}my.rc.corp.example/",
            EnvironmentUrl.MOB_STAT_PROTOCOL to "https",
            EnvironmentUrl.MOB_STAT_HOST to "invest-api.rc.corp.example",
            EnvironmentUrl.MOB_STAT_VERSION to "v1",
            EnvironmentUrl.BACK_PROTOCOL to "https",
            EnvironmentUrl.BACK_HOST to "mobile.rc.corp.example",
            EnvironmentUrl.BACK_API_VERSION to "MOBAPI-568",
            EnvironmentUrl.NOTIFY_API_URL to "mobile.rc.corp.example/notifier",
            EnvironmentUrl.NOTIFY_API_VERSION to "v1"
    )

    private val dev = mapOf(
            EnvironmentUrl.WEB_VIEW_URL to "${BACK_PROTOCOL}www.trunk.corp.example",
            EnvironmentUrl.PERSONAL_ACCOUNT_URL to "${BACK_PROTOCOL}my.trunk.corp.example/",
            EnvironmentUrl.MOB_STAT_PROTOCOL to "https",
            EnvironmentUrl.MOB_STAT_HOST to "investapi.dev1.dev.corp.example",
            EnvironmentUrl.MOB_STAT_VERSION to "v1",
            EnvironmentUrl.BACK_PROTOCOL to "https",
            EnvironmentUrl.BACK_HOST to "mobile-api-568.dev1.dev.corp.example",
            EnvironmentUrl.BACK_API_VERSION to "",
            EnvironmentUrl.NOTIFY_API_URL to "mobile.trunk.corp.example/notifier",
            EnvironmentUrl.NOTIFY_API_VERSION to "v1"
    )

    /**
     * Unlike the other named environments, this map is mutable. getProd returns this same
     * instance, so a put through it also changes what the PROD entry of getEnvironments yields.
     */
    private val prodMap = mutableMapOf(
            EnvironmentUrl.WEB_VIEW_URL to "${BACK_PROTOCOL}www.trading.example/",
            EnvironmentUrl.PERSONAL_ACCOUNT_URL to "${BACK_PROTOCOL}my.trading.example/",
            EnvironmentUrl.MOB_STAT_PROTOCOL to "https",
            EnvironmentUrl.MOB_STAT_HOST to "api-primary.example/gma/",
            EnvironmentUrl.MOB_STAT_VERSION to "v1",
            EnvironmentUrl.BACK_PROTOCOL to "https",
            EnvironmentUrl.BACK_HOST to "api-primary.example/gma/",
            EnvironmentUrl.BACK_API_VERSION to "v1",
            EnvironmentUrl.NOTIFY_API_URL to "api-primary.example/gma/notifier",
            EnvironmentUrl.NOTIFY_API_VERSION to "v1"
    )

    private val prodUrlList = listOf("api-primary.example/gma/", "api-secondary.example/gma/", "api-tertiary.example/gma/")

    /**
     * Every EnvironmentUrl key is present from the start, so a lookup always finds an entry, even
     * before any value is written through getCustom.
     */
    private val customMap = mutableMapOf(
            EnvironmentUrl.WEB_VIEW_URL to "",
            EnvironmentUrl.PERSONAL_ACCOUNT_URL to "",
            EnvironmentUrl.MOB_STAT_PROTOCOL to "",
            EnvironmentUrl.MOB_STAT_HOST to "",
            EnvironmentUrl.MOB_STAT_VERSION to "",
            EnvironmentUrl.BACK_PROTOCOL to "",
            EnvironmentUrl.BACK_HOST to "",
            EnvironmentUrl.BACK_API_VERSION to "",
            EnvironmentUrl.NOTIFY_API_URL to "",
            EnvironmentUrl.NOTIFY_API_VERSION to ""
    )

    /**
     * Built once when the object initializes; it stores references to the maps above, not copies.
     */
    private val debugEnvironments: Map<Environment, Map<EnvironmentUrl, String>> = mapOf(
            Environment.STAGING to staging,
            Environment.DEBUG to debug,
            Environment.TRUNK to trunkMap,
            Environment.TRUNK2 to trunk2,
            Environment.RC to rcMap,
            Environment.DEV to dev,
            Environment.PROD to prodMap,
            Environment.CUSTOM to customMap
    )

    /**
     * Typed as read-only Map, so PROD and CUSTOM cannot be edited through this view; getProd and
     * getCustom are the mutable paths.
     */
    fun getEnvironments() = debugEnvironments

    /**
     * Each getter returns the stored instance itself, not a copy.
     */
    fun getTrunk() = trunkMap
    fun getRc() = rcMap
    fun getProd() = prodMap
    fun getProdUrls() = prodUrlList
    fun getCustom() = customMap

    /**
     * Серверные окружения
     */
    enum class Environment(val value: String) {
        /**
         * value is the lowercase form of the constant name, for example TRUNK2 gives "trunk2".
         */
        STAGING("staging"),
        DEBUG("debug"),
        TRUNK("trunk"),
        TRUNK2("trunk2"),
        RC("rc"),
        DEV("dev"),
        PROD("prod"),
        CUSTOM("custom")
    }

    /**
     * Настраиваемые параметры
     */
    enum class EnvironmentUrl {
        WEB_VIEW_URL, // Хост для веб-вью
        PERSONAL_ACCOUNT_URL, // Хост для открытия ЛК
        MOB_STAT_PROTOCOL, // Протокол аналитических данных
        /**
         * Together with MOB_STAT_PROTOCOL, these describe the analytics endpoint in the same three
         * parts that the BACK_* keys use for the main backend.
         */
        MOB_STAT_HOST,
        MOB_STAT_VERSION,
        BACK_PROTOCOL, // Протокол
        BACK_HOST, // Хост бэка
        BACK_API_VERSION, // Версия API
        NOTIFY_API_URL, // Адрес API уведомлений
        NOTIFY_API_VERSION, // Версия Апи
    }
}
