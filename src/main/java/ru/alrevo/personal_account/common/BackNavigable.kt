package ru.alrevo.personal_account.common

/**
 * Marks an account screen that back returns from to the previous screen of the flow. Back on any
 * other screen, or on the first one, leaves the flow.
 */
interface BackNavigable
