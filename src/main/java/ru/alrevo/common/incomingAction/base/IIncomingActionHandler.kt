/*
 * Contract for handlers that receive routed InnerIncomingAction values; SdkActionHandler is one.
 */
package ru.alrevo.common.incomingAction.base

import ru.alrevo.mobile.commons.incomingActions.InnerIncomingAction

interface IIncomingActionHandler {
    fun handle(action: InnerIncomingAction)
}
