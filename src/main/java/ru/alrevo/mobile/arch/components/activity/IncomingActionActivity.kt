/*
 * Calls checkActions after creation and after each new intent, so subclasses read the incoming
 * action from intent.
 */
package ru.alrevo.mobile.arch.components.activity

import android.content.Intent
import android.os.Bundle

/**
 * An activity that can be started with an incoming action (a deep link or a push); [checkActions]
 * runs once it is created and on every new intent.
 */
abstract class IncomingActionActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        checkActions()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent comes first so checkActions sees the new intent, not the one the activity
        // started with.
        setIntent(intent)
        checkActions()
    }

    abstract fun checkActions()
}
