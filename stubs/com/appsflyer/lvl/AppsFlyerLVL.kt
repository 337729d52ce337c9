// Stand-in for AppsFlyer's licence-verification companion library (com.appsflyer.lvl), which no
// registry here serves; the AppsFlyer SDK loads it on its token and event calls.
package com.appsflyer.lvl

import android.content.Context

object AppsFlyerLVL {

    /**
     * Without the Play licensing service nothing can be verified: the check always fails.
     */
    @JvmStatic
    fun checkLicense(nonce: Long, context: Context, listener: resultListener) {
        listener.onLvlFailure(IllegalStateException("licence verification is not available"))
    }

    @Suppress("ClassName")
    interface resultListener {
        fun onLvlResult(signedData: String?, signature: String?)

        fun onLvlFailure(exception: Exception)
    }
}
