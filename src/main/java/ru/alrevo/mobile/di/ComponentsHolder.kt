/*
 * Keeps app-wide components: initAppComponent builds the app component, stores it and returns it,
 * and a later call replaces the stored one.
 */
package ru.alrevo.mobile.di

import ru.alrevo.mobile.app.BaseApplication

/**
 * Holds the app's components; appComponent is null until BaseApplication.onCreate creates it.
 */
object ComponentsHolder {

    var appComponent: AppComponent? = null

    fun initAppComponent(app: BaseApplication): AppComponent =
        AppComponent(app).also { appComponent = it }

    /**
     * Built on first read, then the same instance every time.
     */
    val todayComponent: TodayComponent by lazy { TodayComponent() }
}
