/*
 * One fixed timeout of ten seconds, from a private constant that nothing changes at runtime.
 */
package ru.alrevo.mobile.tradingplatform.util.resources

/**
 * Network wait limits of the trading platform.
 */
class TimeoutUtils {

    /** In seconds. */
    fun getTimeout(): Long = DEFAULT_TIMEOUT_SECONDS

    companion object {
        private const val DEFAULT_TIMEOUT_SECONDS = 10L
    }
}
