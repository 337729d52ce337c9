/*
 * Small platform helpers for SDK screens: opening a URL, showing a long toast, and forcing
 * left-to-right layout.
 */
package ru.alrevo.common.injection.components

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast

/**
 * Opens the url in a browser; onError gets the failure when no activity can open it.
 */
fun openInBrowser(context: Context, url: String, onError: (Throwable?) -> Unit) {
    try {
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application context,
        // start the browser.
        context.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    } catch (e: Exception) {
        // Every exception is caught, ActivityNotFoundException when nothing handles the URL
        // included.
        onError(e)
    }
}

fun toast(context: Context, message: String) {
    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
}

/**
 * Lays the activity out left to right whatever the locale.
 */
fun Activity.setupLtr() {
    window.decorView.layoutDirection = View.LAYOUT_DIRECTION_LTR
}
