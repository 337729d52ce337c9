/*
 * Contract for named timing traces; AppPerformance implements it by logging durations.
 */
package ru.alrevo.analytics.app_performance

/**
 * Named timing traces of the app.
 */
interface BaseAppPerformance {
    fun setEnvironment(environment: String)
    fun startTrace(name: String)
    fun stopTrace(name: String)
}
