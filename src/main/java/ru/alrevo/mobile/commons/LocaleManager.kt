/*
 * Chooses the app locale and language codes from the device locale and a fixed translation list,
 * and applies a chosen language to a Context. A device language is mapped three ways: languages in
 * CIS_LOCALE become ru_RU, languages in availableTranslations are kept, and any other language
 * falls back to en_GB. The web-service code then applies ALIAS_LOCALE and splits Chinese into "zh"
 * or "hk" by whether the configuration's first locale tag contains "Hant". updateResources also
 * sets the JVM default locale, which changes what getLocaleFromDeviceSettings returns afterwards.
 * Country codes come from the injected configuration or from TelephonyManager.
 */
package ru.alrevo.mobile.commons

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.telephony.TelephonyManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.ConfigurationCompat
import java.util.Locale
import ru.alrevo.common.utils.isForChina
import ru.alrevo.mobile.BuildConfig
import ru.alrevo.mobile.app.localeManager

class LocaleManager(
    private val context: Context,
    private val availableTranslations: List<String>,
    private val configuration: Configuration
) {

    /**
     * Target locale for every language key in CIS_LOCALE.
     */
    private val CIS_REPLACE: Locale = Locale("ru", "RU")
    /**
     * Fallback for a language that is neither CIS-mapped nor in availableTranslations.
     */
    private val OTHER_REPLACE: Locale = Locale("en", "GB")
    /**
     * Checked before availableTranslations, so a key here wins even when that language is also a
     * translation; for example, "uk" resolves to ru.
     */
    private val CIS_LOCALE = mutableMapOf<String, Locale>()
    /**
     * Applied only in defineAliasLocale, that is, only to languages that passed the CIS and
     * translation checks.
     */
    private val ALIAS_LOCALE = mutableMapOf<String, String>()
    /**
     * "hk" is used as the language code for traditional Chinese in the strings returned to
     * callers.
     */
    private val CHINA_TRADITIONAL_LOCALE_CODE = "hk"
    private val CHINA_SIMPLIFIED_LOCALE_CODE = "zh"
    /**
     * Matched case-insensitively against the configuration's first locale tag, e.g. "zh-Hant-TW".
     */
    private val CHINA_TRADITIONAL_LANGUAGE_TAG = "Hant"


    init {
        CIS_LOCALE["az"] = CIS_REPLACE
        CIS_LOCALE["hy"] = CIS_REPLACE
        CIS_LOCALE["be"] = CIS_REPLACE
        CIS_LOCALE["kk"] = CIS_REPLACE
        CIS_LOCALE["ky"] = CIS_REPLACE
        CIS_LOCALE["mo"] = CIS_REPLACE
        CIS_LOCALE["tg"] = CIS_REPLACE
        CIS_LOCALE["tk"] = CIS_REPLACE
        CIS_LOCALE["uz"] = CIS_REPLACE
        CIS_LOCALE["uk"] = CIS_REPLACE

        ALIAS_LOCALE["in"] = "id"
        ALIAS_LOCALE["uk"] = "ua"
    }

    fun getLocaleFromDeviceSettings(): Locale {
        return Locale.getDefault()
    }

    /**
     * The context returned by updateResources is dropped here, so the lasting effect is the
     * Locale.setDefault call.
     */
    fun changeAppLanguage(language: String) {
        updateResources(context, language)
    }

    /**
     * Wraps the given base context using appLocale's language; a device set to "kk" therefore gets
     * a context in Russian.
     */
    fun attachBaseContext(context: Context): Context {
        val language: String = appLocale.language
        return updateResources(context, language)
    }

    /**
     * Определяет локаль, которая будет применена к сборке
     *
     * @return локаль выбранного языка
     */
    val appLocale: Locale
        get() {
            val deviceLocale = getLocaleFromDeviceSettings()
            return getSupportedLanguage(deviceLocale)
        }

    /**
     * Worked cases: kk_KZ becomes ru_RU, de_DE becomes en_GB, and es_MX is returned unchanged with
     * its country, because "es" is a translation.
     */
    fun getSupportedLanguage(locale: Locale): Locale {
        val replaceLanguage = CIS_LOCALE[locale.language]
        return if (replaceLanguage == null) {
            if (!availableTranslations.contains(locale.language)) {
                OTHER_REPLACE
            } else {
                locale
            }
        } else {
            replaceLanguage
        }

    }

    /**
     * Функция должна вернуть код используемого
     * на устройстве языка, проверив его на наличие в локализации
     *
     * @return код языка
     */
    val langForWebService: String
        get() {
            val langFromDeviceSettings = getLocaleFromDeviceSettings().language
            // Traces: "be" gives "ru", "in" gives "id" through the alias map, "zh" gives "zh" or
            // "hk", and "fr" gives "en".
            return if(CIS_LOCALE[langFromDeviceSettings] != null) {
                CIS_LOCALE[langFromDeviceSettings]?.language ?: ""
            } else if (availableTranslations.contains(langFromDeviceSettings)) {
                defineAliasLocale(langFromDeviceSettings)
            } else {
                OTHER_REPLACE.language
            }
        }

    /**
     * When isForChina(BuildConfig.BUILD_TYPE) is true, any language other than "zh" or "hk" is
     * forced to "zh". For example, "en" becomes "zh".
     */
    fun getLangForMobileVersion(): String {
        val lang = langForWebService
        // On China builds "hk" passes through unchanged; on other builds the web-service code is
        // returned as is.
        return if (isForChina(BuildConfig.BUILD_TYPE) &&
            (lang != CHINA_SIMPLIFIED_LOCALE_CODE && lang != CHINA_TRADITIONAL_LOCALE_CODE)) {
            CHINA_SIMPLIFIED_LOCALE_CODE
        } else {
            lang
        }
    }

    /**
     * Функция должна вернуть код страны, на которой находится
     * устройство, исходя из настроек телефона
     *
     * @return код страны
     */
    val phoneCountryCode: String
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // API 24+ reads the first entry of the locale list; older versions read the single
            // locale field. The country may be an empty string.
            configuration.locales[0].country
        } else {
            configuration.locale.country
        }

    val operatorCountryCode: String
        get() {
            // Stays "" when neither source gives a two-letter code.
            var countryCodeValue = ""
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val simCountryIso = telephonyManager.simCountryIso
            if (simCountryIso != null && simCountryIso.length == 2) { // SIM country code is available
                // Lowercasing with Locale.US keeps the result independent of the default locale,
                // such as Turkish dotted-i rules.
                countryCodeValue = simCountryIso.lowercase(Locale.US)
            } else if (telephonyManager.phoneType != TelephonyManager.PHONE_TYPE_CDMA) { // not a CDMA device
                val networkCountryIso = telephonyManager.networkCountryIso
                if (networkCountryIso != null && networkCountryIso.length == 2) { // network country code is available
                    countryCodeValue = networkCountryIso.lowercase(Locale.US)
                }
            }
            return countryCodeValue
        }

    /**
     * Функция определяет алиас, для приведения кода к нужному формату,
     * если выбранная локаль пересекается с другой
     */
    private fun defineAliasLocale(langFromDeviceSettings: String): String {
        // Only "zh" reaches this branch; the choice between "hk" and "zh" comes from the
        // configuration, not from the language string.
        if (isChinaLanguage(langFromDeviceSettings)) {
            return if (isTraditionalChinese()) {
                CHINA_TRADITIONAL_LOCALE_CODE
            } else {
                CHINA_SIMPLIFIED_LOCALE_CODE
            }
        } else {
            return ALIAS_LOCALE[langFromDeviceSettings] ?: langFromDeviceSettings
        }
    }

    /**
     * Re-applies the activity's manifest label so the title resolves again with current resources;
     * a labelRes of 0 means there is no label resource, and the title is left alone.
     */
    fun resetTitles(activity: AppCompatActivity) {
        try {
            val info = context.packageManager.getActivityInfo(
                activity.componentName,
                PackageManager.GET_META_DATA
            )
            if (info.labelRes != 0) {
                activity.setTitle(info.labelRes)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }

    fun getLocaleForFormatters(): Locale {
        // Reads appLocale through the app-wide localeManager, not through this instance. The
        // directionality of the display name's first character decides the result, and the display
        // name is rendered in the current default locale.
        val directionality = Character.getDirectionality(localeManager.appLocale.displayName[0])
        // This initial value is overwritten in both branches of the when.
        var locale: Locale = Locale("EN")
        when (directionality) {
            Character.DIRECTIONALITY_RIGHT_TO_LEFT, Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC -> locale =
                Locale("EN")
            else -> locale = appLocale
        }
        return locale
    }

    /**
     * Изменяет текущие настройки локализации и устанавливает новую на основе передаваемого параметра
     */
    private fun updateResources(
        immutableContext: Context,
        language: String
    ): Context {
        val locale = createAppLocale(language)
        // Setting the default locale first means later Locale.getDefault calls, including
        // getLocaleFromDeviceSettings, return this app locale rather than the device locale.
        Locale.setDefault(locale)
        val res: Resources = immutableContext.getResources()
        // Copies the configuration, so the source context's resources are not mutated.
        val config = Configuration(res.configuration)
        config.setLocale(locale)
        // Layout direction follows the locale, so "ar" gives right-to-left layout.
        config.setLayoutDirection(locale)
        return immutableContext.createConfigurationContext(config)
    }

    private fun createAppLocale(language: String): Locale {
        // For "zh" the plain locale is replaced by Java's zh_TW or zh_CN constant, depending on
        // isTraditionalChinese.
        var locale = Locale(language)
        if (isChinaLanguage(language)) {
            locale = if (isTraditionalChinese()) {
                Locale.TRADITIONAL_CHINESE
            } else {
                Locale.SIMPLIFIED_CHINESE
            }
        }
        return locale
    }

    /**
     * Reads the constructor's configuration; a missing first locale gives an empty tag, which
     * means simplified Chinese.
     */
    private fun isTraditionalChinese() =
        ConfigurationCompat.getLocales(configuration)[0]?.toLanguageTag()
            .orEmpty().contains(CHINA_TRADITIONAL_LANGUAGE_TAG, ignoreCase = true)

    /**
     * "hk" is not treated as Chinese here, so createAppLocale("hk") gives a plain Locale("hk").
     */
    private fun isChinaLanguage(language: String) = language.equals(CHINA_SIMPLIFIED_LOCALE_CODE, ignoreCase = true)

    companion object{

        // Returns a new list on every call; "in" is the code older Java runtimes report for
        // Indonesian, which ALIAS_LOCALE maps to "id".
        fun getAvailableTranslations(): List<String> {
            return mutableListOf("en", "ar","es","in","ko","ms","pt","ru","uk","vi","zh")
        }
    }
}
