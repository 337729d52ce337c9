/*
 * A single route so far, and the route string is what navigation matches.
 */
package ru.alrevo.new_compose_screens.authorization.presentation

/**
 * Routes of the new authorization screens.
 */
sealed class Screen(val route: String) {
    object FastAuthViaPin : Screen("fast_auth_via_pin")
}
