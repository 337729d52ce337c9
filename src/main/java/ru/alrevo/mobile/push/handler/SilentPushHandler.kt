package ru.alrevo.mobile.push.handler

import javax.inject.Inject

import ru.alrevo.common.incomingAction.IncomingAction
import ru.alrevo.common.incomingAction.base.IIncomingActionHandler
import ru.alrevo.common.incomingAction.isIncomingAction
import ru.alrevo.common.incomingAction.toBrazeIncomingAction
import ru.alrevo.mobile.commons.incomingActions.Actions
import ru.alrevo.mobile.commons.incomingActions.InnerIncomingAction
import ru.alrevo.mobile.di.ComponentsHolder

class SilentPushHandler {

    init {
        // Injection runs at construction; actionHandler is assigned only when appComponent is
        // non-null.
        ComponentsHolder.appComponent?.inject(this)
    }

    @Inject
    internal lateinit var actionHandler: IIncomingActionHandler

    fun handleSilentPush(payload: String?) {
        // Null payloads and payloads that are not incoming actions are dropped without dispatching
        // anything.
        if (payload == null || !isIncomingAction(payload)) {
            return
        }

        val brazeAction = payload.toBrazeIncomingAction()
        // An action with no inner payload is ignored rather than dispatched with empty parameters.
        if (brazeAction.payload.isNullOrEmpty()) {
            return
        }

        // Payload is a comma-separated list of "key:value" pairs; numeric values are stored as Int
        val payloadParams = HashMap<String, Any>()
        brazeAction.payload.split(",").forEach { it ->
            // Split at the first colon only, so a value such as a link keeps its own colons; an
            // entry without a colon is no pair and is skipped.
            val pair = it.split(":", limit = 2)
            val key = pair[0]
            val value = pair.getOrNull(1) ?: return@forEach
            // For example, "id:42,screen:news" gives {id=42, screen="news"}; "007" becomes 7, and
            // a repeated key keeps the last value.
            if (value.toIntOrNull() != null) {
                payloadParams[key] = value.toInt()
            } else {
                payloadParams[key] = value
            }
        }

        // The handler receives its own copy of the parsed map.
        val incomingAction = IncomingAction(brazeAction.action, brazeAction.authToken, HashMap(payloadParams))
        val innerIncomingAction = InnerIncomingAction(Actions.SILENT_PUSH, incomingAction)
        actionHandler.handle(innerIncomingAction)
    }
}
