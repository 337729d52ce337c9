/*
 * Supplies the user name and password used for proxy authentication.
 */
package ru.alrevo.common.network.proxy

/**
 * Credentials answered to a proxy's authentication challenge.
 */
interface ProxyHolder {
    val username: String
    val password: String
}
