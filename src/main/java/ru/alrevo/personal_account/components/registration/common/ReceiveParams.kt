/*
 * A widget receives the params as a read-only Map.
 */
package ru.alrevo.personal_account.components.registration.common

/**
 * A widget that reads the flow's params before it is initialised.
 */
interface ReceiveParams {
    fun setParams(params: Map<String, Any>)
}
