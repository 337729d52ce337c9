/*
 * Lets callers choose a message's form; IAuthView.showMessage defaults to DIALOG.
 */
package ru.alrevo.common.mvpir

/**
 * How a view shows a message: a dialog the user closes, or a short toast.
 */
enum class ViewMessageType {
    DIALOG,
    TOAST
}
