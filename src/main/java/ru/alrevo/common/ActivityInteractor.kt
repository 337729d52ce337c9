package ru.alrevo.common

/**
 * The activity hosting the account screens, as handed to the registration widgets.
 */
interface ActivityInteractor
