/*
 * Implemented by form models, so a screen can check required fields without knowing the model's
 * type.
 */
package ru.alrevo.common

/**
 * A form model that can tell whether its required fields are filled.
 */
interface Model {
    fun isEmpty(): Boolean
}
