/*
 * BaseAccountPresenter holds only this interface, and AccountRouter implements it over Conductor.
 * With the default addToBackStack, a plain routeTo pushes the new screen.
 */
package ru.alrevo.personal_account.common.router

import ru.alrevo.personal_account.common.mvpir.EnterPoint
import ru.alrevo.personal_account.components.authorization.captcha.OnSubmitListener

interface IPersonalAccountRouter {
    /**
     * Opens the screen of enterPoint with the flow's params; listener gets the answer of a screen
     * that gives one. Without addToBackStack the new screen replaces the current one.
     */
    fun routeTo(
        enterPoint: EnterPoint,
        params: MutableMap<String, Any>,
        listener: OnSubmitListener?,
        addToBackStack: Boolean = true
    )
}
