/*
 * Implements IIncomingActionHandler for the SDK side. Only SILENT_PUSH is acted on, by writing the
 * action's IncomingAction to the preference repository under one fixed key. Every other action
 * type passes through the when without effect.
 */
package ru.alrevo.common.incomingAction

import android.content.Context
import ru.alrevo.AlrevoSdk
import ru.alrevo.common.incomingAction.base.IIncomingActionHandler
import ru.alrevo.common.log.Log
import ru.alrevo.common.preference.PreferenceRepository
import ru.alrevo.mobile.commons.incomingActions.Actions
import ru.alrevo.mobile.commons.incomingActions.InnerIncomingAction

/**
 * The SDK's handler of incoming actions. An action that arrives by silent push is kept in the
 * preferences under PREF_INCOMING_ACTION until the app opens and carries it out; a newer one
 * replaces it.
 */
class SdkActionHandler(
    private val sdk: AlrevoSdk,
    private val context: Context,
    private val prefs: PreferenceRepository
) : IIncomingActionHandler {

    override fun handle(action: InnerIncomingAction) {
        when (action.type) {
            Actions.SILENT_PUSH -> {
                // One key holds at most one action, so each save overwrites the previous one.
                prefs.save(PREF_INCOMING_ACTION, action.incomingAction)
                Log.d(this, "incoming action saved: ${action.incomingAction.action}")
            }
        }
    }

    companion object {
        /**
         * Public, so code outside this class can read the stored action under the same key.
         */
        const val PREF_INCOMING_ACTION = "incoming_action"
    }
}
