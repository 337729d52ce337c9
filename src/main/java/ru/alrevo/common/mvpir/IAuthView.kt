/*
 * The contract account presenters call on their views: a loader, messages, errors and hiding the
 * keyboard.
 */
package ru.alrevo.common.mvpir

/**
 * What the account presenters ask of any of their views.
 */
interface IAuthView : ContextOwner {
    fun showLoadingView(show: Boolean)
    fun showMessage(text: String, type: ViewMessageType = ViewMessageType.DIALOG)
    fun onError(text: String)
    fun hideKeyboard()
}
