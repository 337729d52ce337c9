package ru.alrevo.mobile.commons.incomingActions

import ru.alrevo.common.incomingAction.IncomingAction

/**
 * An incoming action together with the way it reached the app.
 */
data class InnerIncomingAction(
    val type: Actions,
    val incomingAction: IncomingAction
)
