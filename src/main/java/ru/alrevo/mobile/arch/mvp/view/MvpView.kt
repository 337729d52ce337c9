package ru.alrevo.mobile.arch.mvp.view

import androidx.navigation.NavDirections

/**
 * What a presenter can ask of its view: navigation by NavDirections.
 */
interface MvpView {
    fun navigateTo(directions: NavDirections)
}
