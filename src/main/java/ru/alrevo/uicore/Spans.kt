/*
 * Colours a whole Spannable white or cyan with one foreground span; the exclusive ends leave text
 * later added at either edge uncoloured.
 */
package ru.alrevo.uicore

import android.graphics.Color
import android.text.Spannable
import android.text.Spanned
import android.text.style.ForegroundColorSpan

fun Spannable.setWhite() = setColor(Color.WHITE)

fun Spannable.setCyan() = setColor(Color.CYAN)

private fun Spannable.setColor(color: Int) =
    setSpan(ForegroundColorSpan(color), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
