/*
 * Wraps the app's default-named preferences file. save writes a string as text and any other value
 * as Gson JSON. get reads the entry back as text, returning it directly for String and parsing it
 * with Gson otherwise. Writes use apply, so they reach disk in the background but are visible to
 * reads at once.
 */
package ru.alrevo.common.preference

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson

/**
 * Key-value store of the app on the default SharedPreferences file. Strings are kept as they are,
 * every other value as its Gson JSON.
 */
class PreferenceRepository(context: Context, private val gson: Gson) {

    /**
     * This is the file name the platform's default preferences use, so values written through the
     * default preferences are read here too.
     */
    private val prefs: SharedPreferences = context.applicationContext
        .getSharedPreferences("${context.packageName}_preferences", Context.MODE_PRIVATE)

    /**
     * A null value removes the key.
     */
    fun save(key: String, value: Any?) {
        when (value) {
            null -> remove(key)
            is String -> prefs.edit().putString(key, value).apply()
            else -> prefs.edit().putString(key, gson.toJson(value)).apply()
        }
    }

    /**
     * Reads through all, so a non-string entry such as a stored Int 5 gives "5" instead of
     * throwing ClassCastException.
     */
    fun getString(key: String): String? = prefs.all[key]?.toString()

    /**
     * The stored value as [cls]; null when absent or when it does not parse.
     */
    fun <T> get(key: String, cls: Class<T>): T? {
        val stored = getString(key) ?: return null
        // Strings go back as stored, since parsing plain text such as hello as JSON would fail.
        if (cls == String::class.java) {
            @Suppress("UNCHECKED_CAST")
            return stored as T
        }
        return try {
            // For example, a stored "5" asked for as Int parses to 5; text that is not valid JSON
            // ends in the catch and gives null.
            gson.fromJson(stored, cls)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Like [get], with [default] when nothing usable is stored.
     */
    fun <T> restore(key: String, cls: Class<T>, default: T): T? = get(key, cls) ?: default

    fun has(key: String): Boolean = prefs.contains(key)

    fun remove(key: String) {
        prefs.edit().remove(key).apply()
    }
}
