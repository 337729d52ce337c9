/*
 * A Gson factory that wraps every type's usual adapter. Each value is first read whole as a
 * JsonElement and then converted. A conversion error turns only that value into null. Writing goes
 * straight to the usual adapter.
 */
package ru.alrevo.mobile.commons

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Reads a value that does not fit its declared type as null instead of failing the whole parse,
 * e.g. a string where an object is declared. JSON null stays null.
 */
class NullableTypeAdapterFactory : TypeAdapterFactory {

    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T> {
        // getDelegateAdapter skips this factory, so the wrapped adapter is the one Gson would pick
        // otherwise, and there is no recursion.
        val delegate = gson.getDelegateAdapter(this, type)
        return object : TypeAdapter<T>() {
            override fun write(out: JsonWriter, value: T?) = delegate.write(out, value)

            override fun read(reader: JsonReader): T? {
                // A JSON null is consumed here so reading moves on; it never reaches the delegate.
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull()
                    return null
                }
                // Reading the whole element first leaves the reader at the next value even when
                // conversion then fails.
                val element = TypeAdapters.JSON_ELEMENT.read(reader)
                return try {
                    // For example, {"user":"x"} with user declared as an object gives null for
                    // user while the other fields still parse.
                    delegate.fromJsonTree(element)
                } catch (e: JsonParseException) {
                    null
                } catch (e: IllegalStateException) {
                    null
                } catch (e: NumberFormatException) {
                    null
                }
            }
        }
    }
}
