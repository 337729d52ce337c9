package ru.alrevo.common.network

import android.content.Context

/**
 * Error handling of the trading part; it is handed to the trading component, which calls none of
 * its members in this version.
 */
class ErrorHandler(context: Context)
