/*
 * A one-method contract for objects that can supply an Android Context.
 */
package ru.alrevo.common.mvpir;

import android.content.Context;

/**
 * Declared in Java so that Kotlin callers can read {@code view.context} while the views override
 * {@code getContext()} as a function.
 */
public interface ContextOwner {
    Context getContext();
}
