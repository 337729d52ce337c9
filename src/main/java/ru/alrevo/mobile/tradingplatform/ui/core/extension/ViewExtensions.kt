/*
 * Helpers that resolve a color for a view and get an inflater from a context.
 */
package ru.alrevo.mobile.tradingplatform.ui.core.extension

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

@ColorInt
fun View.color(@ColorRes id: Int): Int = ContextCompat.getColor(context, id)

/**
 * On an Activity, the member getLayoutInflater wins over this extension.
 */
fun Context.getLayoutInflater(): LayoutInflater = LayoutInflater.from(this)
