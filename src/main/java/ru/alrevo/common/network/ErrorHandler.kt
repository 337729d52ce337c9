package ru.alrevo.common.network

import android.content.Context
import java.io.IOException
import retrofit2.HttpException
import ru.alrevo.common.log.Log

/**
 * Turns request failures into a text for the user and logs them.
 */
class ErrorHandler(private val context: Context) {

    fun handle(error: Throwable): String {
        Log.e(this, "request failed: $error")
        return when (error) {
            is HttpException -> "Server error ${error.code()}"
            is IOException -> "No connection to ${context.applicationInfo.loadLabel(context.packageManager)} server"
            else -> error.message ?: "Unknown error"
        }
    }
}
