/*
 * Process-wide holder of the LocaleManager, also readable through the top-level localeManager
 * property.
 */
package ru.alrevo.mobile.app

import ru.alrevo.mobile.commons.LocaleManager

/**
 * Holds the process-wide locale manager, set once in BaseApplication.attachBaseContext.
 */
object AppSingleton {

    /**
     * Reading it before init throws UninitializedPropertyAccessException.
     */
    lateinit var localeManager: LocaleManager
        private set

    fun init(localeManager: LocaleManager) {
        this.localeManager = localeManager
    }
}

val localeManager: LocaleManager
    get() = AppSingleton.localeManager
